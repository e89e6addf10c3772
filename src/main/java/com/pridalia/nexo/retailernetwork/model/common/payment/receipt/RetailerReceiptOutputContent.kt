/*
 * Receipt content that defaults to the format "Text" and an empty list of output lines.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment.receipt

internal data class RetailerReceiptOutputContent(
    val outputFormat: String = "Text",
    val outputText: List<RetailerReceiptOutputText>? = emptyList()
)
