/*
 * Holds the factory that maps a terminal type to a strategy, plus the helpers that the
 * broadcast-based terminals share for reading and formatting the confirmation map.
 */
package pl.aldelin.soga.mobile.terminal;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;

import java.util.HashMap;
import java.util.Map;

import unnamed.ExtrasHelper;
import pl.aldelin.soga.mobile.Rozliczenie;
import pl.aldelin.soga.mobile.datatype.TerminalType;

public class TerminalFaktory {
    // ---------- Factory ----------
    public static TerminalStrategy createTerminal(TerminalType type, Rozliczenie activity, String arg,
                                                   ActivityResultLauncher<Intent> launcher, PaymentCallback cb) {
        // Dispatch is by enum position, so reordering the TerminalType constants changes which
        // strategy each type gets; any other ordinal throws.
        switch (type.ordinal()) {
            case 1:
                return new TerminalPayMax(arg, launcher, cb);
            case 5:
                return new TerminalEservice(activity, arg, launcher, cb);
            default:
                throw new IllegalArgumentException("Unknown terminal type");
        }
    }

    // ---------- Shared Helpers ----------
    public static HashMap<String, String> extractExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        // Missing extras give an empty map, but on the older path a bundle without the
        // confirmation entry gives null, which is why callers check the result with
        // requireNonNull.
        if (extras == null) return new HashMap<>();
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> result = (HashMap<String, String>) ExtrasHelper.getTerminalPotwierdzenie(extras);
            return result;
        }
        @SuppressWarnings("unchecked")
        HashMap<String, String> result = (HashMap<String, String>) extras.getSerializable("terminal_potwierdzenie");
        return result;
    }

    public static String formatEntries(HashMap<String, String> entries) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : entries.entrySet()) {
            // Each entry becomes L"key: value", so {AUTH=123} gives L"AUTH: 123"; HashMap
            // iteration order is unspecified, so the order of the lines can vary.
            sb.append("L\"").append(e.getKey()).append(": ").append(e.getValue()).append("\"");
        }
        return sb.toString();
    }
}
