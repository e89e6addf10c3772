/*
 * Card details with every field a nullable String, including brand and entry mode.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment.card

internal data class RetailerPaymentCardData(
    val brand: String?,
    val maskedPan: String?,
    val cardEntryMode: String?,
    val expirationDate: String?,
    val paymentToken: String?
)
