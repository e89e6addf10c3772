/*
 * Loyalty handling modes; RetailerPaymentRequest stores this value as a String, not this enum.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment

internal enum class PaymentLoyaltyHandling {
    FORBIDDEN,
    PROCESSED,
    ALLOWED,
    PROPOSED,
    REQUIRED
}
