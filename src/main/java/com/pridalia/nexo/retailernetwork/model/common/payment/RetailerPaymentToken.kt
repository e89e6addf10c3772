/*
 * Wraps a single nullable token String; equality compares that String.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment

internal data class RetailerPaymentToken(
    val value: String?
)
