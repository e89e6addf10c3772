/*
 * Adds a trimmed value to an insertion-ordered parameter map only when the value is non-null and
 * not all whitespace.
 */
package pl.aldelin.soga.mobile.terminal;

import java.util.LinkedHashMap;

final class TerminalVivaLogic {
    private TerminalVivaLogic() {
    }

    public static void addIfNotBlank(LinkedHashMap<String, String> params, String key, String value) {
        if (value != null && !value.trim().isEmpty()) {
            params.put(key, value.trim());
        }
    }
}
