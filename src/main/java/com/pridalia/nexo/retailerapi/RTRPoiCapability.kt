/*
 * Lists the POI capabilities, each paired with the exact text used in XML and JSON.
 */
package com.pridalia.nexo.retailerapi

/**
 * Both transformers match on this value case-sensitively, so "icc" matches no constant while "ICC"
 * does.
 */
enum class RTRPoiCapability(val value: String) {
    CASHIERDISPLAY("CashierDisplay"),
    CASHIERERROR("CashierError"),
    CASHIERINPUT("CashierInput"),
    CUSTOMERDISPLAY("CustomerDisplay"),
    CUSTOMERERROR("CustomerError"),
    CUSTOMERINPUT("CustomerInput"),
    PRINTERRECEIPT("PrinterReceipt"),
    PRINTERDOCUMENT("PrinterDocument"),
    PRINTERVOUCHER("PrinterVoucher"),
    MAGSTRIPE("MagStripe"),
    ICC("ICC"),
    EMVCONTACTLESS("EMVContactless"),
    CASHHANDLING("CashHandling");
}
