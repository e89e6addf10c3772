/*
 * Reads one numeric field from the buffer inherited from JsonReadStatus, reparsing the whole
 * buffer on each call. When the text or the field is invalid, it shows an alert and returns 0.
 */
package pl.aldelin.soga.mobile;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

public class JsonReadPodliczenie extends JsonReadStatus {

    public final Double getDoubleValue(final String name){
        double value = 0;
        try {
            JSONObject pnObj = new JSONObject(buffer);
            value = pnObj.getDouble(name);
        } catch (JSONException e) {
            Constans.showAlert(buffer+". Błąd:"+e.getMessage(), AlertIcon.ICON_ERROR, true);
        }
        return value;
    }
}
