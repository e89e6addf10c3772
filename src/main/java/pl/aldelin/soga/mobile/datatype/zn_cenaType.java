/*
 * Three states with int codes 0, 1 and 2 matching their ordinals.
 */
package pl.aldelin.soga.mobile.datatype;

public enum zn_cenaType {
    NIE_OTWARTA(0),
    OTWARTA(1),
    OTWARTA_USUNIETY(2);

    public final int code;

    zn_cenaType(int code) {
        this.code = code;
    }
}
