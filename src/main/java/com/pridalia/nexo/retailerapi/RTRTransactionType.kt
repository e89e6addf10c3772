/*
 * Enumerates transaction kinds, each paired with the exact string written to and read from XML and
 * JSON.
 */
package com.pridalia.nexo.retailerapi

/**
 * The transformers match wireName case-sensitively, so changing any string, spelling included,
 * stops messages carrying the old text from reading.
 */
enum class RTRTransactionType(val wireName: String) {
    DEBIT("Debit"),
    CREDIT("Credit"),
    REVERSEDEBIT("ReverseDebit"),
    REVERSECREDIT("ReverseCredit"),
    ONETIMERESERVATION("OneTimeReservation"),
    COMPLETEDDEFFERED("CompletedDeffered"),
    FIRSTRESERVATION("FirstReservation"),
    UPDATERESERVATION("UpdateReservation"),
    COMPLETEDRESERVATION("CompletedReservation"),
    CASHADVANCE("CashAdvance"),
    ISSUERINSTALMENT("IssuerInstalment"),
    DECLINED("Declined"),
    FAILED("Failed"),
    AWARD("Award"),
    REVERSEAWARD("ReverseAward"),
    REDEMPTION("Redemption"),
    REVERSEREDEMPTION("ReverseRedemption"),
    REBATE("Rebate"),
    REVERSEREBATE("ReverseRebate")
}
