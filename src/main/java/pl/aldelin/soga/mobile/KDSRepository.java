/*
 * Looks up one product's display text in TOWARY by ID_TW.
 */
package pl.aldelin.soga.mobile;

import android.database.Cursor;

public class KDSRepository {
    public static String getProductName(int id_tw) {
        // Parametry.longName chooses NAZWA_TW or KOD_TW; returns "" when no row matches, and
        // try-with-resources closes the cursor.
        try (Cursor c = MyLocalDB.database.query("TOWARY", new String[]{ (Parametry.longName ? "NAZWA_TW" : "KOD_TW") }, "ID_TW = ?", new String[]{String.valueOf(id_tw)}, null, null, null)) {
            return c.moveToNext() ? c.getString(0) : "";
        }
    }
}
