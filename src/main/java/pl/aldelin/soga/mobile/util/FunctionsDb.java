/*
 * Reads the current screen number, price level and replacement surcharge from the local database,
 * using settings in Parametry to decide whether a value comes from an hourly schedule table or is
 * fixed. The two schedule lookups share the same hour and weekday derivation and fall back to 1
 * when no row matches. Every cursor is closed in a finally block.
 */
package pl.aldelin.soga.mobile.util;

import android.database.Cursor;

import java.util.Calendar;
import java.util.Locale;

import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.Parametry;

public final class FunctionsDb {
    private FunctionsDb() {
    }

    public static int getScreenNr() {
        // A value of -2 means the schedule is looked up, 0 maps to screen 1, and any other value,
        // including other negatives, is used directly as the screen number.
        switch (Parametry.screensChange) {
            case -2:
                // numer ekranu z harmonogramu dla bieżącej godziny i dnia tygodnia (poniedziałek = 1)
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                // Field 11 is the hour of day and field 7 the weekday with Sunday as 1, so (day +
                // 5) % 7 + 1 turns Monday (2) into 1 and Sunday (1) into 7.
                String[] parameters = {String.valueOf(calendar.get(11)), String.valueOf(((calendar.get(7) + 5) % 7) + 1)};
                Cursor cursor = MyLocalDB.query("SELECT NR FROM SCREEN_HOURS WHERE GODZ = ? AND DT = ?", parameters);
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getInt(0);
                    }
                    // With no schedule entry for this hour and day, the result falls back to
                    // screen 1.
                    return 1;
                } finally {
                    cursor.close();
                }
            case 0:
                return 1;
            default:
                return Parametry.screensChange;
        }
    }

    public static int getHappyHourLevel() {
        // The mapping matches getScreenNr: -2 reads HAPPY_HOURS, 0 gives level 1, and anything
        // else is returned as the level.
        switch (Parametry.priceLevelChange) {
            case -2:
                // poziom cen z harmonogramu dla bieżącej godziny i dnia tygodnia (poniedziałek = 1)
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                String[] parameters = {String.valueOf(calendar.get(11)), String.valueOf(((calendar.get(7) + 5) % 7) + 1)};
                Cursor cursor = MyLocalDB.query("SELECT POZIOM FROM HAPPY_HOURS WHERE GODZ = ? AND DT = ?", parameters);
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getInt(0);
                    }
                    return 1;
                } finally {
                    cursor.close();
                }
            case 0:
                return 1;
            default:
                return Parametry.priceLevelChange;
        }
    }

    public static Double getReplacementSurcharge(int productId, int replacementId) {
        String[] parameters = {String.valueOf(productId), String.valueOf(replacementId)};
        // Column 0 is the surcharge of the product's replacement group and column 1 that of the
        // specific replacement product; only the first row is used.
        Cursor rawQuery = MyLocalDB.query("SELECT GRZA.WART_DOPL, ZAM.WART_DOPL FROM GRUPY_ZAMIANA GRZA INNER JOIN TOWARY TW ON GRZA.ID_GRZA = TW.ID_GRZA LEFT JOIN ZAMIENNIKI ZAM ON ZAM.ID_GRZA = GRZA.ID_GRZA WHERE TW.ID_TW = ? AND ZAM.ID_TW = ?", parameters);
        double d = 0.0d;
        try {
            if (rawQuery.moveToFirst()) {
                // Values may be stored with a decimal comma, so it is replaced before parsing; for
                // example "1,50" plus "0,75" gives 2.25, and a null column 1 adds nothing.
                double parseDouble = Double.parseDouble(rawQuery.getString(0).replace(",", "."));
                if (rawQuery.getString(1) != null) {
                    parseDouble += Double.parseDouble(rawQuery.getString(1).replace(",", "."));
                }
                d = parseDouble;
            }
            // With no matching row the surcharge is 0.0.
            return Double.valueOf(d);
        } finally {
            rawQuery.close();
        }
    }
}
