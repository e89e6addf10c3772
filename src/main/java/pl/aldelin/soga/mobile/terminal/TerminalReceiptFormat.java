/*
 * Builds the token string that TerminalPotwierdzeniePrinter prints, from plain receipt lines.
 * mapToLines turns a label-to-value map into lines, and formatLines tags each line. The exact
 * title gets N, lines starting with an amount prefix get H2, and everything else gets L.
 * formatConfirmation chains the two behind the title line.
 */
package pl.aldelin.soga.mobile.terminal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CommonUtils;

/**
 * Formatowanie tekstu potwierdzenia terminala w tokeny {@code FLAGI"tekst"}:
 * tytuł dostaje {@code N}, linie kwot {@code H2}, pozostałe {@code L}.
 */
final class TerminalReceiptFormat {

    /** Przedrostki linii kwot, które dostają flagę {@code H2}. */
    public static final String[] prefixes = {"Sprzedaż:", "Zwrot:", "Anulowanie:", "Preautoryzacja:",
            "Sprzedaż na bazie autoryzacji:", "Kwota:"};

    private TerminalReceiptFormat() {
        // klasa statycznych pomocników
    }

    /**
     * Składa tekst wydruku z listy linii; {@code null} traktowane jest jak pusta linia.
     */
    public static String formatLines(List lines) {
        StringBuilder result = new StringBuilder();
        // Elements must be Strings, or the cast throws ClassCastException. Tokens are joined with
        // no separator, since the printer's regex splits them apart again.
        for (Object lineObj : lines) {
            String line = (String) lineObj;
            if (line == null) line = "";
            String tag;
            // Only an exact match gets N. For example, ["Potwierdzenie transakcji", "Sprzedaż:
            // 12,34 PLN", "Data: x"] gives N"Potwierdzenie transakcji"H2"Sprzedaż: 12,34
            // PLN"L"Data: x".
            if ("Potwierdzenie transakcji".equals(line)) {
                tag = "N";
            } else {
                tag = "L";
                // Every prefix leads to the same H2 tag, so the first match ends the search.
                for (String prefix : prefixes) {
                    if (line.startsWith(prefix)) {
                        tag = "H2";
                        break;
                    }
                }
            }
            result.append(tag).append('"').append(line).append('"');
        }
        return result.toString();
    }

    /**
     * Tytuł „Potwierdzenie transakcji”, a po nim linie z mapy.
     */
    public static String formatConfirmation(HashMap result) {
        // Line order after the title follows the map's iteration order. A plain HashMap gives no
        // set order, while a LinkedHashMap keeps insertion order.
        ArrayList lines = new ArrayList();
        lines.add("Potwierdzenie transakcji");
        lines.addAll(mapToLines(result));
        return formatLines(lines);
    }

    /**
     * Zamienia mapę {@code etykieta → wartość} na linie „etykieta: wartość”;
     * puste wartości są pomijane, a przy pustej etykiecie zostaje sama wartość.
     */
    public static ArrayList mapToLines(HashMap result) {
        ArrayList lines = new ArrayList();
        // Both keys and values must be Strings, or the cast throws ClassCastException when they
        // are read.
        for (Map.Entry<String, String> entry : ((HashMap<String, String>) result).entrySet()) {
            String label = entry.getKey();
            String value = entry.getValue();
            // Null or whitespace-only values are dropped before the label is looked at, so a label
            // never appears alone.
            if (value == null || value.trim().isEmpty()) continue;
            String line;
            if (label == null || label.trim().isEmpty()) line = value;
            else line = CommonUtils.concatThreeStrings(label, ": ", value);
            lines.add(line);
        }
        return lines;
    }
}
