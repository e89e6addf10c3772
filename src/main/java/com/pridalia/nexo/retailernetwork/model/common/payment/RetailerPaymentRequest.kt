/*
 * Holds one payment request; paymentType and loyaltyHandling are plain Strings, so their values
 * are not checked against RetailerPaymentType or PaymentLoyaltyHandling, and isTokenRequested
 * defaults to false but may be null.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment

internal data class RetailerPaymentRequest(
    val requestId: String?,
    val transactionData: RetailerTransactionData?,
    val saleItems: SaleItem?,
    val paymentType: String?,
    val loyaltyHandling: String?,
    val saleTransactionId: String?,
    val cardAcquisitionReference: String?,
    val saleReferenceId: String?,
    val isTokenRequested: Boolean? = false
)
