/*
 * Builds a D3 packet whose field 0 starts as "1", or wraps an existing packet with a
 * specification.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class D3Packet extends Packet {

    public D3Packet() {
        super("D3");
        setField(0, String.valueOf('1'));
    }

    public D3Packet(Packet original, String specification) {
        super(original, specification);
    }
    
}
