/*
 * Single-byte control codes for the device; pollStatus sends CONTROL_SUB as its status query.
 */
package pl.aldelin.soga.mobile.next.transport;

public class ProtocolConstants {

    public static final byte[] CONTROL_ENQ = {0x05};
    public static final byte[] CONTROL_DLE = {0x10};
    public static final byte[] CONTROL_SUB = {0x1A};

    private ProtocolConstants() {
    }
}
