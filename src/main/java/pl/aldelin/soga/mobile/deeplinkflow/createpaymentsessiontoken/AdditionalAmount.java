/*
 * Immutable extra amount made of a caption, an integration key and a value; every field carries
 * @Expose, so a Gson set to require that annotation still serializes all three.
 */
package pl.aldelin.soga.mobile.deeplinkflow.createpaymentsessiontoken;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class AdditionalAmount {
    @Expose
    @SerializedName("Caption")
    private final String Caption;

    @Expose
    @SerializedName("IntegrationKey")
    private final String IntegrationKey;

    @Expose
    @SerializedName("Amount")
    private final double Amount;

    public AdditionalAmount(String caption, String integrationKey, double amount) {
        Caption = caption;
        IntegrationKey = integrationKey;
        Amount = amount;
    }
}
