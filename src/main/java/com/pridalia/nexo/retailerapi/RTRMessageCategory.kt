/*
 * Message categories, each paired with the exact string written in headers and references. Every
 * transformer here matches on wireValue, not on the constant name.
 */
package com.pridalia.nexo.retailerapi

enum class RTRMessageCategory(val wireValue: String) {
    ABORT("Abort"),
    ADMIN("Admin"),
    BALANCEINQUIRY("BalanceInquiry"),
    BATCH("Batch"),
    CARDACQUISITION("CardAcquisition"),
    CARDREADERAPDU("CardReaderAPDU"),
    CARDREADERINIT("CardReaderInit"),
    CARDREADERPOWEROFF("CardReaderPowerOff"),
    DIAGNOSIS("Diagnosis"),
    DISPLAY("Display"),
    ENABLESERVICE("EnableService"),
    EVENT("Event"),
    GETTOTALS("GetTotals"),
    INPUT("Input"),
    INPUTUPDATE("InputUpdate"),
    LOGIN("Login"),
    LOGOUT("Logout"),
    LOYALTY("Loyalty"),
    PAYMENT("Payment"),
    PIN("PIN"),
    RECONCILIATION("Reconciliation"),
    REVERSAL("Reversal"),
    SOUND("Sound"),
    STOREDVALUE("StoredValue"),
    /**
     * Unlike the other values this one contains a space, so only the exact text "Transaction
     * Report" reads back as TRANSACTION_REPORT.
     */
    TRANSACTION_REPORT("Transaction Report"),
    TRANSACTIONSTATUS("TransactionStatus"),
    TRANSMIT("Transmit")
}
