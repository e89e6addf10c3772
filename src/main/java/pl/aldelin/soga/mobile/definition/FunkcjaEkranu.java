/*
 * Screen functions keyed by a byte code; fromCode never fails and never returns null.
 */
package pl.aldelin.soga.mobile.definition;

/**
 * Funkcja ekranu
 * <p>
 * 0 - brak
 * 1 - wywołanie artykułu
 * 2 - zmiana ekranu
 * 3 - wywołanie artykułu + zmiana ekranu
 */

public enum  FunkcjaEkranu {

    BRAK(0),
    ARTYKUL(1),
    ZMIANA_EKRANU(2),
    ARTYKUL_ZMIANA_EK(3);
    public final byte code;
    FunkcjaEkranu(int value) {
        code = (byte) value;
    }

    public static FunkcjaEkranu fromCode(int code) {
        for (FunkcjaEkranu tab : FunkcjaEkranu.values()) {
            if (tab.code == code) {
                return tab;
            }
        }
        // Unknown codes such as 7 or -1 fall back to BRAK, the same result as code 0.
        return BRAK;
    }
}
