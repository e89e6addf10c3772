/*
 * Payment terminal kinds, each with an int code, a long display name, a short name and a flag for
 * virtual terminals.
 */
package pl.aldelin.soga.mobile.datatype;

public enum TerminalType {
    NONE(0, "Brak", "Brak", false),
    PAYMAX(1, "Wirtualny PayMax", "PayMax", true),
    VIVA(2, "Wirtualny VIVA Wallet", "VIVA Wallet", true),
    PAYTEL(3, "Wirtualny PayTel", "PayTel", true),
    EFT(4, "EFT FROB", "EFT FROB", false),
    ESERVICE(5, "eService", "eService", false);

    public final int code;
    public final String displayName;
    public final String shortName;
    /**
     * True only for codes 1, 2 and 3; codes 0, 4 and 5 are false.
     */
    public final boolean virtual;

    TerminalType(int code, String displayName, String shortName, boolean virtual) {
        this.code = code;
        this.displayName = displayName;
        this.shortName = shortName;
        this.virtual = virtual;
    }
}
