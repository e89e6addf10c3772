/*
 * Loads the components of a set product from the local database. loadReceptura builds the query
 * for one assortment id and level, and queryZestawPozycje runs any query of that column shape,
 * turning each row into an immutable ZestawPoz.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Objects;

import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.util.FunctionsDb;

import unnamed.ValueObject;

public class RecepturyRepository {

    public static ArrayList loadReceptura(final int idAsort, final int poziom) {
        // The price column is chosen by suffix, e.g. a happy hour level of 2 reads TW.cena_sp_b_2;
        // both int arguments are concatenated into the SQL, and rows come back sorted by
        // TW.KOD_TW.
        return queryZestawPozycje("SELECT TW.NAZWA_TW, TW.cena_sp_b_" + FunctionsDb.getHappyHourLevel() +
                ", TW.zn_waga, TW.zn_cena, TW.id_tw, REC.ILOSC FROM RECEPTURY REC INNER JOIN TOWARY TW ON REC.ID_SKLAD = TW.ID_TW WHERE REC.ID_ASORT=" +
                idAsort + " AND REC.POZIOM=" + poziom + " ORDER BY TW.KOD_TW");
    }

    public static ArrayList queryZestawPozycje(final String sql) {
        ArrayList result = new ArrayList();
        // Expects columns in the order loadReceptura selects them: 0 NAZWA_TW, 1 the price column,
        // 2 zn_waga, 3 zn_cena, 4 id_tw, 5 ILOSC; try-with-resources closes the cursor.
        try (Cursor dataSet = MyLocalDB.rawQuery(sql, null)) {
            while (dataSet.moveToNext()) {
                String nazwa = dataSet.getString(0);
                String cena = dataSet.getString(1);
                String ilosc = dataSet.getString(5);
                // Any zn_waga of 1 or more marks the item as weighed, while zn_cena must be
                // exactly 1, so a value of 2 counts only for zn_waga.
                boolean wazona = dataSet.getInt(2) >= 1;
                boolean cenaZmienna = dataSet.getInt(3) == 1;
                int towarId = dataSet.getInt(4);
                result.add(new ZestawPoz(
                        nazwa,
                        cena,
                        ilosc,
                        wazona,
                        cenaZmienna,
                        towarId
                ));
            }
        }

        return result;
    }

    /**
     * Immutable row of a set's component list, with value equality over all six fields.
     */
    public static final class ZestawPoz extends ValueObject {
        public final String nazwa;
        public final String cena;
        public final String ilosc;
        public final boolean wazona;
        public final boolean cenaZmienna;
        public final int idTw;

        public ZestawPoz(String nazwa, String cena, String ilosc, boolean wazona, boolean cenaZmienna, int idTw) {
            this.nazwa = nazwa;
            this.cena = cena;
            this.ilosc = ilosc;
            this.wazona = wazona;
            this.cenaZmienna = cenaZmienna;
            this.idTw = idTw;
        }

        @Override
        public final boolean equals(Object o) {
            if (o instanceof ZestawPoz) {
                ZestawPoz other = (ZestawPoz) o;
                // Primitives are compared directly and the three strings null-safely, so two rows
                // are equal only when every field matches.
                if (wazona == other.wazona && cenaZmienna == other.cenaZmienna && idTw == other.idTw
                        && Objects.equals(nazwa, other.nazwa) && Objects.equals(cena, other.cena)
                        && Objects.equals(ilosc, other.ilosc)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // 1231 and 1237 are the values Boolean.hashCode uses for true and false; the booleans,
            // id and strings are folded with the 31 multiplier.
            int result = (((wazona ? 1231 : 1237) * 31 + (cenaZmienna ? 1231 : 1237)) * 31 + idTw) * 31;
            result = (Objects.hashCode(nazwa) + result) * 31;
            result = (Objects.hashCode(cena) + result) * 31;
            return Objects.hashCode(ilosc) + result;
        }

        @Override
        public final String toString() {
            Object[] values = {nazwa, cena, ilosc, wazona, cenaZmienna, idTw};
            String[] names = "a;b;c;d;e;f".length() == 0 ? new String[0] : "a;b;c;d;e;f".split(";");
            StringBuilder builder = new StringBuilder(ZestawPoz.class.getSimpleName());
            builder.append("[");
            for (int i = 0; i < names.length; i++) {
                builder.append(names[i]).append("=").append(values[i]);
                if (i != names.length - 1) {
                    builder.append(", ");
                }
            }
            return builder.append("]").toString();
        }
    }
}
