/*
 * Maps a device error code to a Polish description, with -1 reserved for a missing reply.
 */
package pl.aldelin.soga.mobile.next.device;

import unnamed.CommonUtils;

/** Opisy kodow bledow kasy. */
public final class LastErrorCode {

    private LastErrorCode() {}

    /**
     * Only the eight listed codes have fixed texts; any other, e.g. 7, falls back to the text that
     * CommonUtils.appendInt builds from the code and "kod ".
     */
    public static String describe(int code) {
        switch (code) {
            case -1:
                return "brak odpowiedzi na #n";
            case 0:
                return "brak kodu błędu";
            case 1:
                return "nie zainicjowany zegar drukarki";
            case 2:
                return "błąd bajtu kontrolnego";
            case 5:
                return "błąd odczytu zegara drukarki";
            case 33:
                return "błąd napisu Numer kasy";
            case 34:
                return "błąd napisu Kasjer (możliwe: złe hasło)";
            case 1123:
                return "błąd logowania (możliwe: złe hasło)";
            default:
                return CommonUtils.appendInt(code, "kod ");
        }
    }

}
