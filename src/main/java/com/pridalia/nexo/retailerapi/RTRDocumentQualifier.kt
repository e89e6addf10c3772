/*
 * Document qualifiers, each paired with the exact camel-case string used when serialising it.
 */
package com.pridalia.nexo.retailerapi

public enum class RTRDocumentQualifier(
    internal val wireValue: String
) {

    SALERECEIPT("SaleReceipt"),

    CASHIERRECEIPT("CashierReceipt"),

    CUSTOMERRECEIPT("CustomerReceipt"),

    DOCUMENT("Document"),

    VOUCHER("Voucher"),

    JOURNAL("Journal")
}
