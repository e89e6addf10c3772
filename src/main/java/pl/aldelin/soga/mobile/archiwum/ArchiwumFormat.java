/*
 * Holds the pattern and record used to split POTWIERDZENIE into code-and-text pairs. The code may
 * be empty, and the quoted text cannot itself contain a quote.
 */
package pl.aldelin.soga.mobile.archiwum;

import java.util.regex.Pattern;

// Format pola POTWIERDZENIE rachunku z archiwum: ciąg par kod"treść".
final class ArchiwumFormat {

    // kod znacznikowy + zawartość w cudzysłowie (np. N"NAZWA LOKALU")
    public static final Pattern CONFIRMATION_PATTERN =
            Pattern.compile("([A-Za-z0-9]*)\"([^\"]*)\"");

    private ArchiwumFormat() {
    }

    // Jedna linia potwierdzenia (kod znacznikowy + treść)
    static final record LiniaPotwierdzenia(String kod, String linia) {
    }
}
