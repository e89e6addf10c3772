/*
 * Order kinds with byte codes 0 and 2; code 1 has no constant.
 */
package pl.aldelin.soga.mobile.definition;

/**
 * Rodzaj zamówienia
 */

public enum  TypZamowienia {

    NA_MIEJSCU(0),
    NA_WYNOS(2);

    public final byte code;
    TypZamowienia(int value) {
        code = (byte) value;
    }
}
