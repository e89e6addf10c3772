/*
 * Builds once, at class load, a read-only lookup from three-digit numeric currency codes to
 * three-letter currency symbols. Entries are listed in an array, copied one by one into a HashMap
 * with a duplicate-key check, then wrapped as unmodifiable and published through a public static
 * field.
 */
package pl.aldelin.soga.mobile.definition;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;


public class CurrencyCodes {

    private CurrencyCodes() {
    }

    /**
     * Keyed by the numeric string; two keys, "985" and "616", both map to "PLN", so the values are
     * not unique.
     */
    public static final Map<String, String> currencyByCode;

    static {
        Map.Entry[] entries = {
                new AbstractMap.SimpleImmutableEntry<>("985", "PLN"),
                new AbstractMap.SimpleImmutableEntry<>("978", "EUR"),      // wspolna waluta
                new AbstractMap.SimpleImmutableEntry<>("840", "USD"),      // dolar amerykanski
                new AbstractMap.SimpleImmutableEntry<>("826", "GBP"),
                new AbstractMap.SimpleImmutableEntry<>("756", "CHF"),      // frank szwajcarski
                new AbstractMap.SimpleImmutableEntry<>("208", "DKK"),
                new AbstractMap.SimpleImmutableEntry<>("752", "SEK"),
                new AbstractMap.SimpleImmutableEntry<>("578", "NOK"),
                new AbstractMap.SimpleImmutableEntry<>("348", "HUF"),
                new AbstractMap.SimpleImmutableEntry<>("203", "CZK"),

                new AbstractMap.SimpleImmutableEntry<>("616", "PLN"),                // polski zloty

                new AbstractMap.SimpleImmutableEntry<>("191", "HRK"),                // Chorwacja
                new AbstractMap.SimpleImmutableEntry<>("933", "BYN"),                // Bialorus
                new AbstractMap.SimpleImmutableEntry<>("498", "MDL"),                // Moldawia
                new AbstractMap.SimpleImmutableEntry<>("960", "XDR")};               // Prawa szczegolne
        HashMap<String, String> map = new HashMap<>(15);
        // A non-null result from put is taken as an earlier entry under the same key.
        for (Map.Entry entry : entries) {
            Object key = entry.getKey();
            // a key may appear only once
            if (map.put((String) key, (String) entry.getValue()) != null) {
                throw new IllegalArgumentException("duplicate key: " + key);
            }
        }
        // Callers cannot alter the map; put or remove on it throws UnsupportedOperationException.
        currencyByCode = Collections.unmodifiableMap(map);
    }
}
