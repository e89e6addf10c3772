/*
 * Lists the payment types, each paired with the exact text used in XML and JSON.
 */
package com.pridalia.nexo.retailerapi

/**
 * Both transformers match and write the value string, never the constant name.
 */
enum class RTRPaymentType(val value: String) {
    NORMAL("Normal"),
    REFUND("Refund"),
    ONETIMERESERVATION("OneTimeReservation"),
    FIRSTRESERVATION("FirstReservation"),
    UPDATERESERVATION("UpdateReservation"),
    COMPLETION("Completion"),
    TOKENONLY("TokenOnly"),
    CASHADVANCE("CashAdvance"),
    CASHDEPOSIT("CashDeposit"),
    RECURRING("Recurring"),
    INSTALMENT("Instalment"),
    ISSUERINSTALMENT("IssuerInstalment"),
    PAIDOUT("PaidOut");
}
