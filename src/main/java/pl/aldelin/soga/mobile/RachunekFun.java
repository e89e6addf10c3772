/*
 * Static helpers over the local RACHUNKI and POZRACH tables, keyed by bill id, plus a network
 * retry that asks the server to repeat an earlier response by its id. Bill ids are concatenated
 * directly into SQL text, so rachId must be a numeric string.
 */
package pl.aldelin.soga.mobile;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

public class RachunekFun {
    private RachunekFun() {}

    /**
     * Removes only this bill's rows whose position number is below zero.
     */
    public static void deleteNegativeItems(String rachId) {
        // Usunac pozycje ujemne
        MyLocalDB.execute("delete from POZRACH where NR_POZ<0 and ID_R="+rachId);
    }

    /**
     * Returns PROBNY from the first matching row, or 0 when the bill has no row.
     */
    public static int getProbny(String rachId) {
        String[] columns = new String[]{"PROBNY"};
        String where = "id_r=" + rachId;
        try (Cursor cursor = MyLocalDB.database.query("RACHUNKI", columns, where, null, null, null, null)) {
            if (cursor.moveToFirst()) return cursor.getInt(0);
        }
        return 0;
    }

    /**
     * Returns an empty string when no row matches; if the column is NULL, getString yields null.
     */
    public static String getUwagi(String rachId) {
        String uwagi="";
        String[] columns = new String[]{"UWAGI"};
        String where = "id_r=" + rachId;
        try (Cursor cursor = MyLocalDB.database.query("RACHUNKI", columns, where, null, null, null, null)) {
            if (cursor.moveToFirst()) uwagi = cursor.getString(0);
        }
        return uwagi;
    }

    /**
     * With skip_connect the open connection is reused; otherwise it disconnects and reconnects via
     * connect2. The response fields are cleared first so nothing from an earlier read remains.
     * Returns true only if both send and read succeed, and logs the outcome either way.
     */
    public static boolean requestStatusAgain(SocketRequester socketRequester, Long id_odp, JsonReadStatus respons, boolean skip_connect) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject json_poz   = new JSONObject();
        // lets prepare short request on get status;
        if (!skip_connect) socketRequester.disconnect();
        if (skip_connect || socketRequester.connect2()) {
            socketRequester.timeoutSeconds = 15;
            // przygotuj JSONA
            jsonObject.put("Powtorz_odpowiedz", json_poz);
            json_poz.put("ID",   String.valueOf(id_odp));
            json_poz.put("KOMP", Constans.androidId);

            respons.buffer = "";
            respons.errorMessage = "";
            respons.errorCode = 0;
            respons.position = 0;
            boolean ret = socketRequester.sendJson(jsonObject.toString());
            if (ret) ret = socketRequester.readResponse(respons);
            Constans.showAlert((ret ? "Udana" : "Nieudana") + " odpowiedz o ponowny status: " + id_odp, AlertIcon.ICON_ERROR, true);
            return ret;
        } else {
            // według pozycji błędu w SocketRequester.ConnectError
            switch (socketRequester.lastError.ordinal()) {
                // Cases 0 to 2 log a detailed alert and show a user warning; any other ordinal
                // only logs.
                case 0:
                    Constans.showAlert("GetStatusRetry SOCKET_ERROR", AlertIcon.ICON_ERROR, true);
                    Constans.showAlert("Błąd połączenia z SOGA", AlertIcon.ICON_WARNING, false);
                    return false;
                case 1:
                    Constans.showAlert("GetStatusRetry Błąd połączenie z Mobil Serwerem - przekroczono dopuszczalny czas", AlertIcon.ICON_ERROR, true);
                    Constans.showAlert("Błąd połączenie z Mobil Serwerem - przekroczono dopuszczalny czas", AlertIcon.ICON_WARNING, false);
                    return false;
                case 2:
                    Constans.showAlert("GetStatusRetry " + Constans.connectionErrorMessage, AlertIcon.ICON_ERROR, true);
                    Constans.showAlert(Constans.connectionErrorMessage, AlertIcon.ICON_WARNING, false);
                    return false;
                default:
                    Constans.showAlert("Nieznany błąd SOCKET", AlertIcon.ICON_ERROR, true);
                    return false;
            }
        }
    }

    public static int getNextPozycja(int stolikId) {
        // With retryCount 0 it searches all positions and defaults to 11. Otherwise it searches
        // only POZ_ST from retryCount to connectionType and defaults to retryCount. For example,
        // with retryCount 0 and a highest POZ_ST of 14 the result is 15; with no bills on the
        // table, max returns NULL and the result is 11.
        int poz = Constans.retryCount == 0 ? 11 : Constans.retryCount;
        String lquery = "select max(POZ_ST) from RACHUNKI where ID_ST=" + stolikId +
                (Constans.retryCount == 0  ? "" : " and POZ_ST between " + Constans.retryCount + " and " +  Constans.connectionType);
        try (Cursor cursor = MyLocalDB.database.rawQuery(lquery, null)) {
            if (cursor.moveToFirst()) {
                String poz_max = cursor.getString(0);
                if (poz_max != null) poz = Integer.parseInt(poz_max) + 1;
            }
        }
        return poz;
    }

    static public void setAwaria(String rachId, Long awaria) {
        // A null awaria is written as the SQL literal null, which clears the column.
        MyLocalDB.execute("update RACHUNKI set AWARIA="+awaria+" where ID_R="+rachId);
    }

    /**
     * Value 0 also marks the bill as sent; e.g. value 0 gives "update RACHUNKI set WYS=0,
     * wyslany=1 where ID_R=…".
     */
    static public void setWysylka(int value, String rachId) {
        // zmien stan
        MyLocalDB.execute("update RACHUNKI set WYS=" + value +
                (value == 0 ? ", wyslany=1" : "") + " where ID_R=" + rachId);
    }
}
