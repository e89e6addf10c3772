/*
 * Builds an empty K3 packet, or passes an existing packet and specification to Packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class K3Packet extends Packet {

    public K3Packet() {
        super("K3");
    }

    public K3Packet(Packet original, String specification) {
        super(original, specification);
    }
    
}
