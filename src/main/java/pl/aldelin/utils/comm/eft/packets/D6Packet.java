/*
 * Builds a D6 packet with empty field 0 limited to 500, or wraps an existing packet with a
 * specification.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class D6Packet extends Packet {

    public D6Packet() {
        super("D6");
        setTruncatedField("", 0, 500);
    }

    public D6Packet(Packet original, String specification) {
        super(original, specification);
    }
    
}
