/*
 * Parcelable card entry modes; RetailerPaymentCardData stores cardEntryMode as a String, so
 * valueOf needs an exact name match.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment.card

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal enum class RetailerCardEntryMode : Parcelable {
    RFID,
    KEYED,
    MANUAL,
    FILE,
    SCANNED,
    MAGSTRIPE,
    ICC,
    SYNCHRONOUSICC,
    TAPPED,
    CONTACTLESS,
    MOBILE
}
