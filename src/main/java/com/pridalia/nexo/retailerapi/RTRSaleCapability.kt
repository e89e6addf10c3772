/*
 * Lists the capabilities a sale system can declare, each paired with the exact mixed-case text
 * used in messages, which both capability transformers match against.
 */
package com.pridalia.nexo.retailerapi

/**
 * wireName, not the constant name, is what gets serialized, so renaming a constant does not change
 * the wire format.
 */
enum class RTRSaleCapability(
    val wireName: String,
) {
    CASHIERSTATUS("CashierStatus"),
    CASHIERERROR("CashierError"),
    CASHIERDISPLAY("CashierDisplay"),
    POIREPLICATION("POIReplication"),
    CASHIERINPUT("CashierInput"),
    CUSTOMERASSISTANCE("CustomerAssistance"),
    CUSTOMERDISPLAY("CustomerDisplay"),
    CUSTOMERERROR("CustomerError"),
    CUSTOMERINPUT("CustomerInput"),
    PRINTERRECEIPT("PrinterReceipt"),
    PRINTERDOCUMENT("PrinterDocument"),
    PRINTERVOUCHER("PrinterVoucher"),
    MAGSTRIPE("MagStripe"),
    ICC("ICC"),
    EMVCONTACTLESS("EMVContactless"),
}
