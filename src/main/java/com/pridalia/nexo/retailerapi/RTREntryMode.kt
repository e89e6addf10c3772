/*
 * Entry modes, each bound to its wire string; ICC and SynchronousICC are separate values that
 * exact matching keeps apart.
 */
package com.pridalia.nexo.retailerapi

public enum class RTREntryMode(
    internal val wireValue: String
) {

    RFID("RFID"),

    KEYED("Keyed"),

    MANUAL("Manual"),

    FILE("File"),

    SCANNED("Scanned"),

    MAGSTRIPE("MagStripe"),

    ICC("ICC"),

    SYNCHRONOUSICC("SynchronousICC"),

    TAPPED("Tapped"),

    CONTACTLESS("Contactless"),

    MOBILE("Mobile")
}
