/*
 * Runs caller-supplied SQL on the local database and maps each result row to an Artykul, returning
 * them in cursor order.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.database.Cursor;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.MyLocalDB;

class ArtykulyRepository {

    public ArtykulyRepository() {
    }

    public static ArrayList loadArtykuly(final String sql) {
        ArrayList result = new ArrayList<>();
        // The query must select columns 0 to 5 in the order of the fields set below;
        // try-with-resources closes the cursor, and no rows give an empty list.
        try (Cursor dataSet = MyLocalDB.rawQuery(sql, null)) {
            while (dataSet.moveToNext()) {
                Artykul artykul = new Artykul();
                artykul.id = dataSet.getInt(0);
                artykul.nazwa = dataSet.getString(1);
                artykul.kod = dataSet.getString(2);
                artykul.typ = dataSet.getInt(3);
                artykul.opis = dataSet.getString(4);
                artykul.status = dataSet.getInt(5);
                result.add(artykul);
            }
        }
        return result;
    }
}
