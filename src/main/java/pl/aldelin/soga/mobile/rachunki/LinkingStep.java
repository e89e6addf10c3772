/*
 * Linking stages, each carrying a byte code from 0 to 2.
 */
package pl.aldelin.soga.mobile.rachunki;

public enum LinkingStep {
    NOTHING((byte) 0),
    ETAP1((byte) 1),
    ETAP2((byte) 2);

    public final byte code;

    LinkingStep(int code) {
        this.code = (byte) code;
    }
}
