/*
 * Turns a deeplink error response into one line of text for the user.
 */
package pl.aldelin.soga.mobile.terminal;

import java.util.List;

import pl.aldelin.soga.mobile.deeplinkresponse.error_detail.ErrorCode;

/**
 * Funkcje logiki integracji PayTel.
 */
final class TerminalPayTelLogic {

    private TerminalPayTelLogic() {
        // klasa statycznych funkcji
    }

    /**
     * Zwraca czytelny opis błędu: kod i opis pierwszego szczegółu (errors[0]),
     * jeśli jest, inaczej ogólny errorCode/description. Dla {@code null}
     * zwraca „Nieznany błąd”.
     */
    public static String describeError(ErrorCode errorCode) {
        // Fields left null still print as "null" through string concatenation. For example, a
        // missing description gives "Błąd: E1 null".
        if (errorCode == null) return "Nieznany błąd";

        String code = errorCode.getErrorCode();
        String description = errorCode.getDescription();
        List<ErrorCode> errorListList = errorCode.getErrors();
        // The first detail entry overrides the top-level code and description. For example,
        // top-level "E1"/"Bad" with errors[0] "E2"/"Card" gives "Błąd: E2 Card". A null first
        // entry keeps the top-level values.
        if (errorListList != null && !errorListList.isEmpty()) {
            ErrorCode detail = errorListList.get(0);
            if (detail != null) {
                code = detail.getErrorCode();
                description = detail.getDescription();
            }
        }

        return "Błąd: " + code + " " + description;
    }
}
