/*
 * Parcelable receipt kinds used by RetailerPaymentReceipt.qualifier, so values can be written into
 * Android Bundles; reordering entries shifts their ordinals.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment.receipt

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal enum class RetailerReceiptQualifier : Parcelable {
    SALERECEIPT,
    CASHIERRECEIPT,
    CUSTOMERRECEIPT,
    DOCUMENT,
    VOUCHER,
    JOURNAL
}
