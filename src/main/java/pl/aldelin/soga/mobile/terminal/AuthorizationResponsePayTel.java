/*
 * Maps two-character authorization response codes to Polish messages for display. A static
 * initializer fills the table once when the class loads, and the class itself cannot be
 * instantiated.
 */
package pl.aldelin.soga.mobile.terminal;

import java.util.HashMap;

final class AuthorizationResponsePayTel {
    /**
     * The map is public and mutable, so any caller can add or replace entries and everyone sees
     * the change. HashMap keeps no order, so iteration follows no defined sequence. A get for a
     * code not listed returns null, so callers need their own fallback text.
     */
    public static final HashMap<String, String> responseMessages;

    static {
        responseMessages = new HashMap<>();
        // Keys are exact, case-sensitive strings, and some mix digits and letters, such as 6P or
        // N3. A code must stay text with its leading zero, so "05" matches and "5" does not.
        responseMessages.put("00", "Zaakceptowano");
        responseMessages.put("05", "Odmowa");
        responseMessages.put("03", "Nieprawidłowy sprzedawca");
        responseMessages.put("06", "Ogólny błąd");
        responseMessages.put("12", "Nieprawidłowa transakcja");
        responseMessages.put("14", "Nieprawidłowy numer konta");
        responseMessages.put("15", "Nieznany wydawca");
        responseMessages.put("17", "Anulowano przez klienta");
        responseMessages.put("19", "Wykonaj ponownie transakcję");
        responseMessages.put("30", "Błąd klucza, wykonaj rozliczenie");
        responseMessages.put("39", "Brak konta kredytowego");
        responseMessages.put("46", "Zamknięte konto");
        responseMessages.put("51", "Brak środków");
        responseMessages.put("54", "Karta przeterminowana");
        responseMessages.put("55", "Zły PIN");
        responseMessages.put("57", "Transakcja niedozwolona");
        responseMessages.put("59", "Podejrzenie oszustwa");
        responseMessages.put("61", "Przekroczono limit kwoty transakcji");
        responseMessages.put("62", "Karta zablokowana");
        responseMessages.put("65", "Przekroczona liczba wypłat");
        responseMessages.put("75", "Zbyt dużo prób wprowadzenia PINu");
        responseMessages.put("78", "Karta nieaktywna");
        responseMessages.put("82", "Odmowa: online CAM, dCVV, iCVV, CVV");
        responseMessages.put("86", "Nie można zweryfikować kodu PIN");
        responseMessages.put("91", "Wydawca lub pośrednik nie działa");
        responseMessages.put("92", "Błąd przełączenia");
        responseMessages.put("93", "Transakcja nie może być wykonana");
        responseMessages.put("96", "Awaria systemu");
        responseMessages.put("6P", "Weryfikacja nie powiodła się");
        responseMessages.put("N3", "Usługa gotówki niedostępna");
        responseMessages.put("N4", "Gotówka przekracza limit wydawcy lub akceptacji");
        responseMessages.put("N7", "Odmowa z powodu CVV2");
        responseMessages.put("R0", "Zatrzymaj polecenie zapłaty");
        responseMessages.put("R1", "Odwołanie zlecenia autoryzacji");
        responseMessages.put("R2", "Odwołanie zlecenia wszystkich autoryzacji");
    }

    private AuthorizationResponsePayTel() {
    }
}
