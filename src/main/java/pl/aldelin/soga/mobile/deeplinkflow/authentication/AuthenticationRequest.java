/*
 * Immutable login body whose two fields serialize under the JSON names ApplicationLoginID and
 * Password; it has no getters, so it is only written out.
 */
package pl.aldelin.soga.mobile.deeplinkflow.authentication;

import com.google.gson.annotations.SerializedName;

public final class AuthenticationRequest {

    @SerializedName("ApplicationLoginID")
    private final String ApplicationLoginID;

    @SerializedName("Password")
    private final String Password;

    public AuthenticationRequest(String applicationLoginID, String password) {
        this.ApplicationLoginID = applicationLoginID;
        this.Password = password;
    }
}
