/*
 * Canvas shape kinds, each carrying a byte code that here equals its ordinal, 0 through 7.
 */
package pl.aldelin.soga.mobile.definition;

public enum CanvasRodzaj {
    ST_KWADRAT_ROUND(0),
    ST_PROSTOKAT_ROUND(1),
    ST_ELIPSA(2),
    ST_KWADRAT(3),
    ST_PROSTOKAT(4),
    ST_KOLO(5),
    ST_OSMIOKAT(6),
    ST_SZESCIOKAT(7);

    public final byte code;

    CanvasRodzaj(int value) {
        code = (byte) value;
    }
}
