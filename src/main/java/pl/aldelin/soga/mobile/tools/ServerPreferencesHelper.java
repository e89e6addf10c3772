/*
 * Opens the private shared preferences file named servers once and keeps it in a final field.
 */
package pl.aldelin.soga.mobile.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerPreferencesHelper {
    public final SharedPreferences prefs;

    public ServerPreferencesHelper(Context context) {
        prefs = context.getSharedPreferences("servers", Context.MODE_PRIVATE);
    }
}
