/*
 * Holds the payment session token from the reply, alongside an error and an int code that default
 * to null and 0.
 */
package pl.aldelin.soga.mobile.deeplinkflow.createpaymentsessiontoken;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pl.aldelin.soga.mobile.deeplinkresponse.error_detail.ErrorCode;

public final class CreatePaymentSessionTokenResponse {

    @Expose
    public ErrorCode error;

    @Expose
    public int respose_code = 0;

    @SerializedName("PaymentSessionToken")
    private final String PaymentSessionToken;

    /**
     * The token is fixed at construction or set by Gson through reflection; no setter exists.
     */
    public CreatePaymentSessionTokenResponse(String paymentSessionToken) {
        this.PaymentSessionToken = paymentSessionToken;
    }

    public String getPaymentSessionToken() {
        return PaymentSessionToken;
    }
}
