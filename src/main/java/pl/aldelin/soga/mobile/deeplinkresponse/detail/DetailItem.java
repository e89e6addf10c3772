/*
 * One key/value entry of a receipt's detail list, read from JSON keys Key, Value, ShowCheck and
 * ShowTimes. The two flags are set only through the constructor or by Gson, and only key and value
 * have getters.
 */
package pl.aldelin.soga.mobile.deeplinkresponse.detail;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DetailItem implements Serializable {
    @SerializedName("Key")
    private final String Key;

    @SerializedName("Value")
    private final String Value;

    /**
     * The JSON key comes from the annotation, so renaming the field leaves the wire name ShowCheck
     * unchanged.
     */
    @SerializedName("ShowCheck")
    private final boolean ChowCheck;

    @SerializedName("ShowTimes")
    private final boolean ShowTimes;

    public DetailItem(String key, String value, boolean showCheck, boolean showTimes) {
        Key = key;
        Value = value;
        ChowCheck = showCheck;
        ShowTimes = showTimes;
    }

    public final String getKey() {
        return Key;
    }

    public final String getValue() {
        return Value;
    }
}
