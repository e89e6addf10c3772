/*
 * Payment terminal kinds, each with a byte code, a long display name, a short name and a virtual
 * flag.
 */
package pl.aldelin.soga.mobile.definition;

public enum TerminalType {
    NONE(0, "Brak", "Brak", false),

    PAYMAX(1, "Wirtualny PayMax", "PayMax", true),
    VIVA(2, "Wirtualny VIVA Wallet", "VIVA Wallet", true),
    PAYTEL(3, "Wirtualny PayTel", "PayTel", true),

    EFT(4, "EFT FROB", "EFT FROB", false),
    ESERVICE(5, "eService", "eService", false),
    PRIDALIA(6, "PolCard Go", "PolCard Go", true),
    CYNEBEX(7, "CyneBex", "CyneBex", true);

    public final byte code;
    public final String displayName;
    public final String shortName;
    /**
     * True for codes 1, 2, 3, 6 and 7; NONE and codes 4 and 5 are not virtual.
     */
    public final boolean isVirtual;

    TerminalType(int value, String displayName, String shortName, boolean isVirtual) {
        this.code = (byte) value;
        this.displayName = displayName;
        this.shortName = shortName;
        this.isVirtual = isVirtual;
    }
}
