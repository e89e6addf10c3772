/*
 * One receipt text segment with a nullable flag marking the end of a line.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment.receipt

internal data class RetailerReceiptOutputText(
    val text: String?,
    val endOfLineFlag: Boolean?
)
