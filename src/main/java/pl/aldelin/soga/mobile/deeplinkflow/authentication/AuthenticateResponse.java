/*
 * Holds the token from an authentication reply, alongside an error and an int code that default to
 * null and 0.
 */
package pl.aldelin.soga.mobile.deeplinkflow.authentication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pl.aldelin.soga.mobile.deeplinkresponse.error_detail.ErrorCode;

public final class AuthenticateResponse {

    @Expose
    public ErrorCode error;

    @Expose
    public int respose_code = 0;

    /**
     * Gson fills this final private field by reflection, since there is no setter.
     */
    @SerializedName("Token")
    private final String Token;

    public AuthenticateResponse(String token) {
        this.Token = token;
    }

    public String getToken() {
        return Token;
    }
}
