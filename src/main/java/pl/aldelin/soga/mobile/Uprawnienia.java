/*
 * Looks up a permission level in the BLOKADA table for this device's user (Constans.deviceMode as
 * ID_UZ) and an operation name. A missing row gives 0, and hasPermission treats any non-zero level
 * as granted.
 */
package pl.aldelin.soga.mobile;

import android.database.Cursor;

public class Uprawnienia {

    public static class SingletonHelper {
        public static final Uprawnienia INSTANCE = new Uprawnienia();

        private SingletonHelper() {
        }
    }

    public static boolean hasPermission(String permission) {
        return getPermission(permission) != 0;
    }

    // 0 - brak uprawnienia
    public static int getPermission(String permission) {
        int rv = 0;
        try (Cursor c = MyLocalDB.database.rawQuery("select UPR from BLOKADA where (ID_UZ=?) and (OPER=?)", new String[]{Integer.toString(Constans.deviceMode), permission})) {
            if (c.moveToFirst()) {
                rv = c.getInt(0);
            }
        }
        return rv;
    }
}
