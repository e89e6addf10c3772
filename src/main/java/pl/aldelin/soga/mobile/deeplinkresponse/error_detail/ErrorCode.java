/*
 * Error entry mapped from JSON keys errorCode, description and errors. The errors list holds
 * further ErrorCode objects, so one entry can carry a tree of sub-errors of any depth.
 */
package pl.aldelin.soga.mobile.deeplinkresponse.error_detail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class ErrorCode implements Serializable {
    @SerializedName("errorCode")
    private final String errorCode;

    @SerializedName("description")
    private final String description;

    /**
     * Null when built with null or when Gson finds no errors key; recursive walks must check each
     * level for null before iterating.
     */
    @SerializedName("errors")
    private final List<ErrorCode> errors;

    public ErrorCode(String errorCode, String description, List<ErrorCode> errors) {
        this.errorCode = errorCode;
        this.description = description;
        this.errors = errors;
    }

    public String getDescription() {
        return description;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public List<ErrorCode> getErrors() {
        return errors;
    }
}
