/*
 * Transaction details: a double amount, currency, a plain and an ISO date, record id,
 * authorization code, a status kept as a String, response code, screen message, Rrn and a nested
 * Receipt. Currency, ISO date, record id and status code are stored but have no getter.
 */
package pl.aldelin.soga.mobile.deeplinkresponse.detail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Transaction implements Serializable {

    @SerializedName("Receipt")
    private final Receipt receipt;

    /**
     * Kept as a double, so a decimal amount such as 12.34 is only approximated in binary; round or
     * format it before printing or comparing for equality.
     */
    @SerializedName("Amount")
    private final double Amount;

    @SerializedName("AuthorizationCode")
    private final String AuthorizationCode;

    @SerializedName("CurrencyCode")
    private final String CurrencyCode;

    @SerializedName("ScreenMessage")
    private final String ScreenMessage;

    @SerializedName("TransactionDate")
    private final String TransactionDate;

    @SerializedName("TransactionDateISO")
    private final String TransactionDateISO;

    @SerializedName("RecordId")
    private final String RecordId;

    @SerializedName("StatusCode")
    private final String StatusCode;

    @SerializedName("Rrn")
    private final String Rrn;

    @SerializedName("ResponseCodeValue")
    private final String ResponseCodeValue;

    /**
     * Nine of the eleven parameters are Strings given by position, so swapped arguments still
     * compile; their order (currency, two dates, record id, authorization code, status, response
     * code, message, rrn) does not follow the field declaration order.
     */
    public Transaction(Receipt receipt, double amount, String currencyCode, String transactionDate, String transactionDateISO, String recordId, String authorizationCode, String statusCode, String responseCodeValue, String screenMessage, String rrn) {
        this.receipt = receipt;
        Amount = amount;
        CurrencyCode = currencyCode;
        TransactionDate = transactionDate;
        TransactionDateISO = transactionDateISO;
        RecordId = recordId;
        AuthorizationCode = authorizationCode;
        StatusCode = statusCode;
        ResponseCodeValue = responseCodeValue;
        ScreenMessage = screenMessage;
        Rrn = rrn;
    }

    public double getAmount() {
        return Amount;
    }

    public String getAuthorizationCode() {
        return AuthorizationCode;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public String getResponseCodeValue() {
        return ResponseCodeValue;
    }

    public String getRrn() {
        return Rrn;
    }

    public String getScreenMessage() {
        return ScreenMessage;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }
}
