/*
 * Builds an empty S2 packet, or passes an existing packet and specification to Packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class S2Packet extends Packet {

    public S2Packet() {
        super("S2");
    }

    public S2Packet(Packet original, String specification) {
        super(original, specification);
    }
    
}
