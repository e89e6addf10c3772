/*
 * Result set for card transactions in which code 0 means acceptance and the rest are failures,
 * each paired with a Polish message and a boolean flag. Message and flag are exposed through
 * FrobErrorCode alongside FrobError. Values run 0 to 18 and 250 to 255, and the constructor
 * narrows them to short.
 */
package pl.aldelin.soga.mobile.eft;

public enum FrobErrorPayTel implements FrobErrorCode {
    SUCCESS(0, "Transakcja zaakceptowana"),
    CARD_DATA_ERROR(1, "Błędne dane karty (karta niemożliwa do odczytu)"),
    CARD_DECLINE(2, "Odmowa z karty"),
    SCA_ERROR(3, "Błąd SCA (nie nastąpił ponowny odczyt karty)"),
    NO_CARD(4, "Brak karty (karta wyjęta z czytnika przed końcem transakcji)"),
    CANCELED(5, "Anulowano: transakcja przerwana przez użytkownika"),
    /**
     * TERMINAL_ERROR, RESPONSE_PARSE_ERROR and RESTART are the only constants passed true, so
     * isFlagged is false for all others, SUCCESS included.
     */
    TERMINAL_ERROR(6, "Błąd terminala/pinpada", true),
    SETTLEMENT_FAILED(7, "Rozliczenie nieudane"),
    ONLINE_DECLINE(8, "Odmowa online (szczegóły na wydruku)"),
    CONNECTION_OPEN_ERROR(9, "Błąd otwarcia połączenia (medium komunikacyjne niedostępne)"),
    RESPONSE_PARSE_ERROR(10, "Błąd parsowania odpowiedzi hosta autoryzacyjnego", true),
    CONNECTION_RETRIES_EXHAUSTED(11, "Wyczerpane próby połączenia do hosta autoryzacyjnego"),
    AUTO_REVERSAL(12, "Automatyczne unieważnienie (błędny podpis posiadacza karty)"),
    MANUAL_REVERSAL(13, "Ręczne unieważnienie przez sprzedawcę"),
    RESTART(14, "Terminal zrestartowany podczas trwania transakcji", true),
    RESEND_ERROR(15, "Błąd dosyłania poprzedniej unieważnionej transakcji"),
    CARD_REJECTED(16, "Karta odrzucona"),
    UNSETTLED_TRANSACTIONS(17, "Nierozliczone transakcje (wykonano ponad 200 transakcji bez rozliczenia)"),
    TRANSACTION_NOT_ALLOWED(18, "Transakcja niedozwolona na tym terminalu"),
    CURRENCY_ERROR(250, "Błąd waluty (waluta z S1 nie jest walutą terminala)"),
    NO_TRANSACTION(251, "Brak transakcji (np. do sprawdzenia/unieważnienia)"),
    NOT_ALLOWED_SELF_SERVICE(252, "Operacja niedozwolona w trybie samoobsługowym"),
    TERMINAL_NOT_CONFIGURED(253, "Terminal nieskonfigurowany (brak poprawnej inicjalizacji)"),
    OPERATION_FAILED(254, "Operacja nie powiodła się (błąd techniczny)"),
    TERMINAL_BUSY(255, "Terminal zajęty (na terminalu otwarte podmenu)");

    /**
     * Stored as short; the top value 255 is inside its range, so the cast keeps every code
     * unchanged, e.g. TERMINAL_BUSY reads back as 255.
     */
    public final short code;
    public final String message;
    public final boolean flag;

    /**
     * Constants given only code and message land here and get flag false.
     */
    FrobErrorPayTel(int code, String message) {
        this(code, message, false);
    }

    FrobErrorPayTel(int code, String message, boolean flag) {
        this.code = (short) code;
        this.message = message;
        this.flag = flag;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }

    @Override
    public final boolean isFlagged() {
        return this.flag;
    }
}
