/*
 * Maps the numeric problem codes from the payment app to Polish messages. It also supplies the
 * blank-string test used when building receipts and results. Callers look codes up with get and
 * fall back to other text when it returns null.
 */
package pl.aldelin.soga.mobile.terminal;

import java.util.HashMap;

/**
 * Funkcje logiki integracji CyneBex.
 */
final class TerminalCyneBexLogic {

    private TerminalCyneBexLogic() {
        // klasa statycznych funkcji
    }

    /** Komunikaty po polsku dla kodów błędów CyneBex. */
    public static final HashMap<Integer, String> errorMessages = new HashMap<>();
    static {
        errorMessages.put(1,   "Problem z połączeniem");
        errorMessages.put(2,   "Błędne dane transakcji");
        errorMessages.put(3,   "Aplikacja CyneBex nie jest zainstalowana");
        errorMessages.put(4,   "Transakcja anulowana przez użytkownika");
        errorMessages.put(5,   "Transakcja przerwana — sprawdź status płatności");
        errorMessages.put(110, "Waluta nieobsługiwana");
        errorMessages.put(130, "Nieprawidłowa kwota");
        errorMessages.put(140, "Nie znaleziono transakcji");
        errorMessages.put(141, "Nieprawidłowy numer referencyjny");
        errorMessages.put(142, "Aplikacja już aktywowana");
        errorMessages.put(143, "Terminal nie jest aktywowany");
        errorMessages.put(200, "Typ transakcji nieobsługiwany");
        errorMessages.put(300, "Brak dostępu do internetu");
        errorMessages.put(301, "Brak modułu NFC");
        errorMessages.put(310, "Brak wymaganych uprawnień aplikacji CyneBex");
        errorMessages.put(410, "Błąd komunikacji z serwerem");
        errorMessages.put(420, "Błąd autoryzacji na serwerze");
        errorMessages.put(430, "Nieprawidłowe dane logowania");
        errorMessages.put(440, "Błąd logowania");
        errorMessages.put(450, "Nieznany tenant/sprzedawca (merchant)");
        errorMessages.put(460, "Brak dostępnych identyfikatorów TID");
        errorMessages.put(500, "Błąd anulowania transakcji");
        errorMessages.put(510, "Błąd odczytu karty");
        errorMessages.put(600, "Transakcja anulowana przez użytkownika");
        errorMessages.put(610, "Logowanie anulowane przez użytkownika");
        errorMessages.put(700, "Nieudana atestacja aplikacji");
        errorMessages.put(701, "Terminal nieaktywny");
        errorMessages.put(900, "Błąd ogólny");
    }

    // ── Pomocnicze ────────────────────────────────────────────────────────────

    public static boolean isBlank(String s) { return s == null || s.trim().isEmpty(); }
}
