/*
 * Card brand identifiers; GIROCARD_AND_ELV and ELV are distinct constants, so matching must treat
 * them separately.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment

internal enum class PaymentBrandIdentifier {
    GIROCARD_AND_ELV,
    MASTERCARD,
    VISA,
    VPAY,
    MAESTRO,
    DINERS,
    AMEX,
    ELV,
    VISA_ELECTRON,
    BCMC,
    UPI,
    JCB,
    CB,
    FLEXCASH,
    EFTPOS
}
