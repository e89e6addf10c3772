/*
 * Maps each order keypad key to a one-byte code, with a lookup from a code back to its key.
 */
package pl.aldelin.soga.mobile.zamowienie;

public enum OrderKey {
    ILOSC((byte) 17),
    CENA((byte) 16),
    ESC((byte) 20),
    MENU((byte) 3),
    RAZEM((byte) 8),
    OK((byte) 4),
    KOD((byte) 12),

    KL_0((byte) 1),
    KL_1((byte) 5),
    KL_2((byte) 6),
    KL_3((byte) 7),
    KL_4((byte) 9),
    KL_5((byte) 10),
    KL_6((byte) 11),
    KL_7((byte) 13),
    KL_8((byte) 14),
    KL_9((byte) 15),
    KL_KROPKA((byte) 2);

    public final byte code;

    OrderKey(int code1) {
        code = (byte) code1;
    }

    /**
     * Linear scan over all keys; any unmatched code, e.g. 99, yields MENU, so callers cannot tell
     * an unknown code from the MENU key itself.
     */
    public static OrderKey fromCode(int code) {
        for (OrderKey k : OrderKey.values()) {
            if (k.code == code) {
                return k;
            }
        }
        return MENU;  // unknown codes fall back to MENU
    }
}
