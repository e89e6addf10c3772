/*
 * Three states whose codes 0, 1 and 2 equal their declaration order.
 */
package pl.aldelin.soga.mobile.datatype;

public enum zn_wagaType {
    NIE_WAZONY(0),
    WAZONY(1),
    WAZONY_USUNIETY(2);

    public final int code;

    zn_wagaType(int code) {
        this.code = code;
    }
}
