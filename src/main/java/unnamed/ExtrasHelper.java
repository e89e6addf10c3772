/*
 * Static wrappers around the typed Intent and Bundle getters that take an expected class, plus
 * ordinal lookups for ICU hour cycles and a back-callback registration. Each getter reads one
 * fixed key and returns null when the key is absent or holds another type. The class argument
 * checks only the outer type, so list contents are not checked.
 */
package unnamed;

import android.content.Intent;
import android.icu.text.DateFormat;
import android.net.Uri;
import android.os.Bundle;
import android.window.OnBackInvokedDispatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import pl.aldelin.soga.mobile.rachunki.RachunekFunkcja;
import pl.aldelin.soga.mobile.rozliczenie.FormaPlatP;

public abstract class ExtrasHelper {
    public static int getHourCycle23() {
        // The value is the enum position of HOUR_CYCLE_23 in DateFormat.HourCycle, not an hour
        // count.
        return DateFormat.HourCycle.HOUR_CYCLE_23.ordinal();
    }

    public static Serializable getTodoExtra(Intent intent) {
        return intent.getSerializableExtra("todo", RachunekFunkcja.class);
    }

    public static Object getStreamExtra(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.STREAM", Uri.class);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, android.window.OnBackInvokedCallback callback) {
        // Registration uses a fixed priority of 1000000. Callbacks with higher priority are
        // invoked before lower ones.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, callback);
    }

    public static int getHourCycle11() {
        return DateFormat.HourCycle.HOUR_CYCLE_11.ordinal();
    }

    public static int getHourCycle12() {
        return DateFormat.HourCycle.HOUR_CYCLE_12.ordinal();
    }

    public static Serializable getTerminalPotwierdzenie(Bundle bundle) {
        return bundle.getSerializable("terminal_potwierdzenie", HashMap.class);
    }

    public static int getHourCycle24() {
        return DateFormat.HourCycle.HOUR_CYCLE_24.ordinal();
    }

    public static ArrayList getFormaPlatnosci(Bundle bundle) {
        return bundle.getParcelableArrayList("FormaPlatnosci", FormaPlatP.class);
    }

    public static Serializable getRachunekItems1(Bundle bundle) {
        return bundle.getSerializable("rachunek_items1", ArrayList.class);
    }

    public static Serializable getRachunekItems2(Bundle bundle) {
        return bundle.getSerializable("rachunek_items2", ArrayList.class);
    }
}
