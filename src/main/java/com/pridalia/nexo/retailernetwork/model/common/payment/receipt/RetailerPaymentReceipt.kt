/*
 * One receipt: its qualifier, output content and a nullable signature-required flag.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment.receipt

internal data class RetailerPaymentReceipt(
    val qualifier: RetailerReceiptQualifier?,
    val content: RetailerReceiptOutputContent?,
    val requiredSignatureFlag: Boolean?
)
