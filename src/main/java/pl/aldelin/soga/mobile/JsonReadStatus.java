/*
 * Accumulates response text through execute, and parseStatus reads it as a status reply. STATUS
 * becomes a jsonOdpowiedz value, POZ_ST the position, ERROR the errorCode and ERROR_MSG the
 * message. hasError then reports whether the last ERROR read was nonzero.
 */
package pl.aldelin.soga.mobile;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.definition.jsonOdpowiedz;

public class JsonReadStatus extends Executor{

    public String buffer = "";
    public String errorMessage = "";
    public int errorCode = 0;
    public int position = 0;
    /**
     * Stays ODP_OK until a parse assigns it.
     */
    public jsonOdpowiedz status = jsonOdpowiedz.ODP_OK;

    @Override
    public final boolean execute(String text) {
        buffer += text;
        return true;
    }

    public final boolean hasError(){
        return (errorCode != 0);
    }

    /**
     * For {"STATUS":3,"ERROR":0,"ERROR_MSG":"ok"}, status becomes ODP_RACHUNEK_PRZEJETY_PRZEZ_POS,
     * position 0, hasError false, and true is returned.
     */
    public final boolean parseStatus(){
        JSONObject pnObj;
        try {
            pnObj = new JSONObject(buffer);
            int i_status = pnObj.getInt("STATUS");
            // Only 1, 2, 3, 8 and 10 to 14 have their own values; any other number, such as 0 or
            // 9, becomes ODP_OK.
            switch (i_status) {
                case 1:
                    this.status = jsonOdpowiedz.ODP_RACHUNEK_READY_TO_SEND;
                    break;
                case 2:
                    this.status = jsonOdpowiedz.ODP_RACHUNEK_STOLIK_ZAJETY;
                    break;
                case 3:
                    this.status = jsonOdpowiedz.ODP_RACHUNEK_PRZEJETY_PRZEZ_POS;
                    break;
                case 8:
                    this.status = jsonOdpowiedz.ODP_RACHUNEK_BRAK_RACH_NA_POS;
                    break;
                case 10:
                    this.status = jsonOdpowiedz.ODP_PROBLEM_Z_DRUKARKA;
                    break;
                case 11:
                    this.status = jsonOdpowiedz.ODP_LICENCE_OK;
                    break;
                case 12:
                    this.status = jsonOdpowiedz.ODP_NO_LICENCE;
                    break;
                case 13:
                    this.status = jsonOdpowiedz.ODP_RACHUNEK_JUZ_ROZLICZONY;
                    break;
                case 14:
                    this.status = jsonOdpowiedz.ODP_ODPOWIEDZ_NIE_ISTNIEJE;
                    break;
                default:
                    this.status = jsonOdpowiedz.ODP_OK;
                    break;
            }
            // POZ_ST may be absent and then gives 0, but ERROR and ERROR_MSG are required. Fields
            // are set in order, so if ERROR is missing, status and position are already updated
            // while errorCode and errorMessage keep their old values.
            this.position = pnObj.optInt("POZ_ST", 0);
            this.errorCode = pnObj.getInt("ERROR");
            this.errorMessage = pnObj.getString("ERROR_MSG");
            return true;
        } catch (JSONException e) {
            // An unparsable buffer or a missing STATUS fails here before any field has changed.
            Constans.showAlert(buffer+". Błąd:"+e.getMessage(), AlertIcon.ICON_ERROR, true);
            return false;
        }
    }
}
