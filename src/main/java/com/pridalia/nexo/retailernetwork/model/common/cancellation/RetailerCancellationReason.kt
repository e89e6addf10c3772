/*
 * Cancellation reasons as a Parcelable enum, so values can be written into Android Bundles and
 * Intents.
 */
package com.pridalia.nexo.retailernetwork.model.common.cancellation

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal enum class RetailerCancellationReason : Parcelable {
    CUSTCANCEL,
    MERCHANTCANCEL,
    MALFUNCTION,
    UNABLE2COMPL
}
