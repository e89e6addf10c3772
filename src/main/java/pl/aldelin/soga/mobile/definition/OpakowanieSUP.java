/*
 * Rules for adding an SUP package, stored as byte codes 0 to 3 and turned back into constants by
 * fromCode.
 */
package pl.aldelin.soga.mobile.definition;

/**
 * Rodzaj opakowania SUP
 */
public enum OpakowanieSUP {
    NIGDY(0, "Nigdy"),
    NA_WYNOS(1, "Gdy na wynos"),
    ZAWSZE(2, "Zawsze"),
    JAK_NA_POS(3, "Jak na POS");
    public final byte code;

    OpakowanieSUP(int value, String description) {
        code = (byte) value;
    }

    public static OpakowanieSUP fromCode(int code) {
        for (OpakowanieSUP opakowanieSUP : OpakowanieSUP.values()) {
            if (opakowanieSUP.code == code) {
                return opakowanieSUP;
            }
        }
        // Any code outside 0 to 3 is rejected.
        throw new IllegalArgumentException("No enum constant with value " + code);
    }
}
