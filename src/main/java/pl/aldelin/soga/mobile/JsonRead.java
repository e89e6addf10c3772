/*
 * Collects text passed to execute into buffer and parses the whole buffer as one JSONObject on
 * demand. On a parse error it passes the buffer and message to Constans.showAlert, records the
 * message, sets errorCode to 1 and returns null.
 */
package pl.aldelin.soga.mobile;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

public class JsonRead extends Executor{

    public String buffer = "";
    public String errorMessage = "";
    public int errorCode = 0;

    @Override
    public final boolean execute(String text) {
        // Chunks accumulate and nothing here clears buffer, so a later parse sees every chunk
        // received so far.
        buffer += text;
        return true;
    }

    public final JSONObject parseJson(){
        JSONObject object = null;
        try {
            object = new JSONObject(buffer);
        } catch (JSONException e) {
            Constans.showAlert(buffer+". Błąd:"+e.getMessage(), AlertIcon.ICON_ERROR, true);
            errorMessage = e.getMessage();
            errorCode = 1;
        }
        return object;
    }
}
