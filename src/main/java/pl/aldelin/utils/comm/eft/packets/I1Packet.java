/*
 * Builds an I1 packet whose field 0 starts as "0" with limit 4, or wraps an existing packet with a
 * specification.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class I1Packet extends Packet {

    public I1Packet() {
        super("I1");
        setTruncatedField(String.valueOf(0), 0, 4);
    }

    public I1Packet(Packet original, String specification) {
        super(original, specification);
    }
    
}
