/*
 * Four constants whose int code runs 0 to 3, equal to each ordinal.
 */
package pl.aldelin.soga.mobile.datatype;

public enum DodatekType {
    DODATEK_USUNIETY(0),
    DODATEK_NORMAL(1),
    DODATEK_DODANY(2),
    DODATEK_WYMIANA(3);

    public final int code;

    DodatekType(int code) {
        this.code = code;
    }
}
