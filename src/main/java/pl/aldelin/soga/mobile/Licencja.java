/*
 * Checks this device's licence with the server over a SocketRequester. checkLicence sends a
 * Licencja request with the androidId, reads and parses the status reply, and passes it to
 * checkStatus, which accepts only ODP_LICENCE_OK. The silent flag, set on each checkLicence call,
 * suppresses the error alerts of both methods.
 */
package pl.aldelin.soga.mobile;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

public class Licencja {
    public boolean silent = false;

    /**
     * Returns true only when the request was sent, a response read and parsed, and the status is
     * ODP_LICENCE_OK; a disconnected socket gives false without a message.
     */
    public boolean checkLicence(SocketRequester sra, boolean s) {
        JsonReadStatus mdt;
        boolean result = false;
        silent = s;

        if(sra.socket.isConnected())
        {
            try
            {
                // Sends {"Licencja":{"KOMP":androidId}}.
                JSONObject tJson = new JSONObject(), tJ;

                tJ =  new JSONObject();
                tJ.put("KOMP", Constans.androidId);
                tJson.put("Licencja", tJ);

                mdt = new JsonReadStatus();

                if(!sra.sendJson(tJson.toString()))
                {
                    if(!silent)
                        Constans.showAlert("Błąd wysłania zapytania", AlertIcon.ICON_ERROR, false);
                }
                else
                {
                    if(sra.readResponse(mdt))
                    {
                        if(mdt.parseStatus())
                            result = checkStatus(mdt);
                        else
                        {
                            if(!silent)
                                Constans.showAlert("Błąd danych", AlertIcon.ICON_ERROR, false);
                        }
                    }
                    else if(!silent)
                        Constans.showAlert("Błąd danych", AlertIcon.ICON_ERROR, false);
                }
            }
            catch(JSONException ex)
            {
                if(!silent)
                {
                    // On a JSON error, two alerts are shown: the exception's message, then a
                    // generic one.
                    Constans.showAlert(ex.getMessage(), AlertIcon.ICON_ERROR, true);
                    Constans.showAlert("Błąd wewnętrzny", AlertIcon.ICON_ERROR, false);
                }
            }
        }

        return result;
    }

    /**
     * For ODP_NO_LICENCE errorCode carries the allowed terminal count rather than an error code.
     */
    public boolean checkStatus(JsonReadStatus mdt)
    {
        boolean result = false;
        String pom;

        switch(mdt.status)
        {
            case ODP_LICENCE_OK:
                result = true;
                break;

            default:
                // For example, errorCode 5 with message "x" shows "5: x".
                pom = mdt.errorCode + ": " + mdt.errorMessage;
                if(!silent)
                    Constans.showAlert(pom, AlertIcon.ICON_ERROR, false);
                break;

            case ODP_NO_LICENCE:
                // For example, errorCode 3 shows the count as "(3)" in the message.
                pom = "Dopuszczalna liczba terminali (" + mdt.errorCode + ") została przekroczona";
                if(!silent)
                    Constans.showAlert(pom, AlertIcon.ICON_ERROR, false);
                break;
        }

        return result;
    }
}
