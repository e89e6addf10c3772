/*
 * Copies one cursor row into a JSONObject under the keys defined in RachunkiSendJsonKeys.
 * populateJson reads columns by fixed index, so the query feeding it must return at least 27
 * columns in the expected order, and the indexes are not read in sequence. The static method needs
 * no instance; an instance only stores a line index.
 */
package pl.aldelin.soga.mobile;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aldelin.soga.mobile.definition.zn_wagaType;

import unnamed.Checks;

public class RachunkiSendJsonBuilder {
    public final int lineIndex;

    public RachunkiSendJsonBuilder(Checks checks, int lineIndex) {
        this.lineIndex = lineIndex;
    }

    public static void populateJson(Cursor c, JSONObject json) throws JSONException {
        json.put(RachunkiSendJsonKeys.NR_POZ, c.getInt(0));
        json.put(RachunkiSendJsonKeys.NR_POZ_KOR, c.getInt(1));
        json.put(RachunkiSendJsonKeys.DOD, c.getInt(2));
        json.put(RachunkiSendJsonKeys.ID_TW, c.getInt(3));
        json.put(RachunkiSendJsonKeys.ID_TW_POP, c.getInt(4));
        double ilosc = c.getDouble(5);
        json.put(RachunkiSendJsonKeys.ILOSC, ilosc);

        json.put(RachunkiSendJsonKeys.WART_JN, c.getDouble(6));
        json.put(RachunkiSendJsonKeys.KOD_VAT, c.getString(7));

        // ID_VAT comes from column 23, not from the next index; the order of puts does not matter
        // to JSONObject, but the indexes do.
        json.put(RachunkiSendJsonKeys.ID_VAT, c.getInt(23));

        json.put(RachunkiSendJsonKeys.WART_JB, c.getDouble(8));
        json.put(RachunkiSendJsonKeys.WART_NOM_JB, c.getDouble(25));
        json.put(RachunkiSendJsonKeys.VAT_P, c.getDouble(9));
        json.put(RachunkiSendJsonKeys.UPUST_P, c.getDouble(10));

        // Column 13 is decoded here and is also written raw as ZN_WAGA below; column 22 holds
        // another zn_wagaType code.
        zn_wagaType zwe = zn_wagaType.fromCode(c.getInt(13));

        zn_wagaType znw = zn_wagaType.fromCode(c.getInt(22));

        // When column 13 is WAZONY and column 22 is WAZONY_USUNIETY, ILOSC_POP repeats the current
        // quantity: ILOSC 2.5 with column 11 at 1.0 sends ILOSC_POP 2.5, and otherwise 1.0 is
        // sent.
        if (zwe == zn_wagaType.WAZONY && znw == zn_wagaType.WAZONY_USUNIETY) {
            json.put(RachunkiSendJsonKeys.ILOSC_POP, ilosc);                         //ILOSC_POP
        } else {
            json.put(RachunkiSendJsonKeys.ILOSC_POP, c.getDouble(11));                         //ILOSC_POP
        }

        json.put(RachunkiSendJsonKeys.PRIORYTET, c.getInt(12));
        json.put(RachunkiSendJsonKeys.ZN_WAGA, c.getInt(13));
        json.put(RachunkiSendJsonKeys.ZN_CENA, c.getInt(14));

        json.put(RachunkiSendJsonKeys.POZIOM, c.getInt(15));
        json.put(RachunkiSendJsonKeys.TYP_TW, c.getString(16));
        json.put(RachunkiSendJsonKeys.KOD_TW, c.getString(17));
        json.put(RachunkiSendJsonKeys.NAZWA_TW, c.getString(18));
        json.put(RachunkiSendJsonKeys.ID_DR, c.getInt(19));
        json.put(RachunkiSendJsonKeys.PLU, c.getInt(20));

        json.put(RachunkiSendJsonKeys.ID_DR_2, c.getInt(24));

        json.put(RachunkiSendJsonKeys.INS_AUTO, c.getInt(26));
    }
}
