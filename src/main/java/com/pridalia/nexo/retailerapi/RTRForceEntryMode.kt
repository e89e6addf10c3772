/*
 * Lists forcible entry modes; each wireValue, e.g. "MagStripe", is the exact text the transformers
 * match and emit.
 */
package com.pridalia.nexo.retailerapi

/// <summary>Entry modes that can be forced, with their wire values.</summary>
enum class RTRForceEntryMode(val wireValue: String) {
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
	CHECKREADER("CheckReader")
}
