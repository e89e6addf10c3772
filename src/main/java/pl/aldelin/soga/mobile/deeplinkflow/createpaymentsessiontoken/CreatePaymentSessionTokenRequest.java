/*
 * Mutable request body filled through setters and serialized under the JSON names in the
 * annotations. Fields left unset stay null, or 0.0 for Amount, and Gson leaves null fields out of
 * its output unless serializeNulls is configured. None of these fields carries @Expose, so a Gson
 * built with excludeFieldsWithoutExposeAnnotation would write none of them.
 */
package pl.aldelin.soga.mobile.deeplinkflow.createpaymentsessiontoken;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class CreatePaymentSessionTokenRequest {

    @SerializedName("AdditionalAmounts")
    private List<AdditionalAmount> AdditionalAmounts;

    /**
     * Stored as a double, so the amount is kept in binary floating point rather than as an exact
     * decimal.
     */
    @SerializedName("Amount")
    private double Amount;

    @SerializedName("CallBackURL")
    private String CallBackURL;

    @SerializedName("CurrencyCode")
    private String CurrencyCode;

    @SerializedName("OrderID")
    private String OrderID;

    @SerializedName("TransactionType")
    private String TransactionType;

    @SerializedName("UserHash")
    private String UserHash;

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setCallBackURL(String callBackURL) {
        CallBackURL = callBackURL;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setTransactionType(String transactionType) {
        TransactionType = transactionType;
    }

    public void setUserHash(String userHash) {
        UserHash = userHash;
    }
}
