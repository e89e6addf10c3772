/*
 * Immutable top-level reply read through Gson's @SerializedName keys Status, Transaction and
 * PaymentFailedResult, and exposed only through getters. Status is a plain int whose named values
 * live in StatusCode, so any other number can still arrive.
 */
package pl.aldelin.soga.mobile.deeplinkresponse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import pl.aldelin.soga.mobile.deeplinkresponse.detail.PaymentFailedResult;
import pl.aldelin.soga.mobile.deeplinkresponse.detail.Transaction;

public final class RootResponse implements Serializable {
    @SerializedName("Status")
    private final int Status;

    @SerializedName("PaymentFailedResult")
    private final PaymentFailedResult PaymentFailedResult;

    @SerializedName("Transaction")
    private final Transaction transaction;

    /**
     * Arguments come in the order status, transaction, failure result, which differs from the
     * field order, so check the position when calling.
     */
    public RootResponse(int status, Transaction transaction, PaymentFailedResult result) {
        this.Status = status;
        this.transaction = transaction;
        PaymentFailedResult = result;
    }

    public PaymentFailedResult getPaymentFailedResult() {
        return PaymentFailedResult;
    }

    public int getStatus() {
        return Status;
    }

    public Transaction getTransaction() {
        return transaction;
    }
}
