/*
 * Fifteen kinds of data item as plain constants, covering amounts, codes, currency, report options
 * and a reference id; no value is attached to any constant.
 */
package pl.aldelin.soga.mobile.eservice;

public enum DataType {
    AMOUNT,
    SLIP_NUMBER,
    AUTHORIZATION_CODE,
    TRANSACTION_CURRENCY,
    CARD_CURRENCY_AMOUNT,
    CURRENCY_EXCHANGE_RATE,
    TMS_CHANNEL,
    TRANSACTION_TITLE,
    BLIK_CODE,
    TIP_AMOUNT,
    CASHBACK_AMOUNT,
    REPORT_FILE_REQUEST,
    REPORT_TYPE,
    REPORT_RESET,
    REFERENCE_ID
}
