package pl.aldelin.soga.mobile.deeplinkresponse.detail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Failed payment data from the response: the message the payment page showed.
 */
public final class PaymentFailedResult implements Serializable {

    @SerializedName("ScreenMessage")
    private final String ScreenMessage;

    public PaymentFailedResult(String screenMessage) {
        this.ScreenMessage = screenMessage;
    }

    public String getScreenMessageText() {
        return ScreenMessage == null ? "" : ScreenMessage;
    }
}
