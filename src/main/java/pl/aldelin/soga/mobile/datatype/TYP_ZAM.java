/*
 * Two constants with int codes 0 and 2; no constant has code 1.
 */
package pl.aldelin.soga.mobile.datatype;

public enum TYP_ZAM {
    NA_MIEJSCU(0),
    NA_WYNOS(2);

    public final int code;

    TYP_ZAM(int code) {
        this.code = code;
    }
}
