/*
 * Builds an empty K4 packet, or passes an existing packet and specification to Packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class K4Packet extends Packet {

    public K4Packet() {
        super("K4");
    }

    public K4Packet(Packet original, String specification) {
        super(original, specification);
    }
    
}
