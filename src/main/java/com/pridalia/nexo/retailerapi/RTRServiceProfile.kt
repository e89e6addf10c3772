/*
 * Lists the service profiles, each paired with the exact text used for it in JSON.
 */
package com.pridalia.nexo.retailerapi

enum class RTRServiceProfile(val label: String) {
    SYNCHRO("Synchro"),
    BATCH("Batch"),
    ONETIMERES("OneTimeRes"),
    RESERVATION("Reservation"),
    LOYALTY("Loyalty"),
    STOREDVALUE("StoredValue"),
    PIN("PIN"),
    CARDREADER("CardReader"),
    SOUND("Sound"),
    COMMUNICATION("Communication")
}
