/*
 * Lists payment instrument kinds, each paired with the label text that both transformers read and
 * write.
 */
package com.pridalia.nexo.retailerapi

enum class RTRPaymentInstrumentType(val label: String) {
    CARD(label = "Card"),
    CHECK(label = "Check"),
    MOBILE(label = "Mobile"),
    STOREDVALUE(label = "StoredValue"),
    CASH(label = "Cash")
}
