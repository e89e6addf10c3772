/*
 * Three stages, each carrying the integer code 0, 1 or 2.
 */
package pl.aldelin.soga.mobile;

public enum LaczenieEtap {
    NOTHING(0),
    ETAP1(1),
    ETAP2(2);

    public final int code;

    LaczenieEtap(int code)
    {
        this.code = code;
    }
}
