/*
 * Bill states keyed by an int code that parse, fromCode and toString convert to and from text;
 * every unknown or unreadable input collapses to NIGDY_NIE_WYSLANY.
 */
package pl.aldelin.soga.mobile.definition;

public enum RachStatus {
    NIGDY_NIE_WYSLANY(-1),
    WYSLANY(0),
    READY_TO_SEND(1),
    STOLIK_ZAJETY(2),
    PRZEJETY_PRZEZ_POS(3),
    PODZIELONY(4),
    POLACZONY(5),
    PRZENIESIONY(7),

    ROZLICZ_NIE_WYSLANY(20),
    ROZLICZ_WYSLANY(21),
    ROZLICZ_BUSY(22),

    AWARIA(99);

    public final int code;

    RachStatus(int value) {
        this.code = value;
    }

    public static RachStatus fromCode(int code) {
        for (RachStatus rachStatus : RachStatus.values()) {
            if (rachStatus.code == code) {
                return rachStatus;
            }
        }
        // Codes are not contiguous: 6 and 8 to 19 are undefined and end up here.
        return NIGDY_NIE_WYSLANY;
    }

    public static RachStatus parse(String statusTxt) {
        if (statusTxt == null || statusTxt.isEmpty()) {
            return NIGDY_NIE_WYSLANY;
        }
        try {
            return fromCode(Integer.parseInt(statusTxt));
        } catch (NumberFormatException e) {
            return NIGDY_NIE_WYSLANY;
        }
    }

    /**
     * toString returns the code, so parse(WYSLANY.toString()) gives WYSLANY back, whereas
     * valueOf("0") still expects the constant name and throws.
     */
    @Override
    public final String toString() {
        return String.valueOf(code);
    }
}
