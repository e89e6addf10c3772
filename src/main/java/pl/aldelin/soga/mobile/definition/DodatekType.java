/*
 * Add-on states of an order line, each tagged with a byte code that fromCode resolves back to a
 * constant.
 */
package pl.aldelin.soga.mobile.definition;

public enum DodatekType {
    DODATEK_USUNIETY(0),
    DODATEK_NORMAL(1),
    DODATEK_DODANY(2),
    DODATEK_WYMIANA(3);
    public final byte code;

    DodatekType(int value) {
        code = (byte) value;
    }

    public static DodatekType fromCode(int code) {
        for (DodatekType dodatekType : DodatekType.values()) {
            if (dodatekType.code == code) {
                return dodatekType;
            }
        }
        // Reached for any unmatched code, for example 4 or 300.
        throw new IllegalArgumentException("No enum constant with value " + code);
    }
}
