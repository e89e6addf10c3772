/*
 * Error set where each constant carries a numeric code, a Polish message and a boolean flag. The
 * FrobErrorCode interface exposes the message and the flag, so this set and FrobErrorPayTel can be
 * handled alike, while the code is read straight from the public field.
 */
package pl.aldelin.soga.mobile.eft;

public enum FrobError implements FrobErrorCode {
    PRINT_ALREADY_OPEN(1, "Wydruk jest już otwarty"),
    PRINT_NOT_OPEN(2, "Wydruk nie został otwarty"),
    PRINT_DATA_ERROR(3, "Błąd danych wydruku"),
    GRAPHIC_ALREADY_PROGRAMMED(5, "Grafika o podanym indeksie jest już zaprogramowana"),
    INVALID_GRAPHIC_INDEX(6, "Nieprawidłowy indeks grafiki"),
    CANNOT_DELETE_GRAPHIC(7, "Nie można usunąć grafiki"),
    CONSOLE_ALREADY_OPEN(8, "Konsola jest już otwarta"),
    CONSOLE_NOT_OPEN(9, "Konsola nie została otwarta"),
    /**
     * TIMEOUT, PRINTING_ERROR, UNKNOWN_CODE_997 and OUT_OF_MEMORY are the only flagged constants;
     * every other one goes through the two-argument constructor and gets false.
     */
    TIMEOUT(10, "Wystąpił timeout", true),
    OPERATION_CANCELED(11, "Operacja została anulowana"),
    CANNOT_MUTE_SOUND(12, "Nie można wyemitować dźwięku"),
    PRINT_BUFFER_FULL(13, "Bufor wydruku jest pełny"),
    GRAPHIC_TOO_LARGE(14, "Grafika jest zbyt duża"),
    GRAPHIC_FORMAT_UNSUPPORTED(15, "Nieobsługiwany format grafiki"),
    GRAPHIC_FORMAT_UNKNOWN(16, "Nieznany format grafiki"),
    INVALID_PARAMETER(17, "Nieprawidłowy parametr"),
    INVALID_PACKET_ORDER(18, "Nieprawidłowa kolejność pakietów"),
    PRINTING_ERROR(19, "Błąd podczas drukowania", true),
    INVALID_EFT_STATE(993, "Transakcja niezrealizowana (odmowa lub błąd EFT - szczegóły na wydruku)"),
    INVALID_ECR_STATE(994, "Nieprawidłowy stan ECR"),
    KEY_VERIFICATION_ERROR(995, "Błąd podczas weryfikacji klucza roboczego"),
    UNKNOWN_CODE_997(997, "Nieznany błąd", true),
    OUT_OF_MEMORY(998, "Zbyt mało pamięci", true),
    NOT_SUPPORTED(999, "Funkcja nie obsługiwana");

    /**
     * Narrowed to short in the constructor; the largest value here, 999, fits, so no constant
     * wraps.
     */
    public final short code;
    public final String message;
    public final boolean flag;

    /**
     * Default path for constants given no third argument: delegates with flag false.
     */
    FrobError(int code, String message) {
        this(code, message, false);
    }

    FrobError(int code, String message, boolean flag) {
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
