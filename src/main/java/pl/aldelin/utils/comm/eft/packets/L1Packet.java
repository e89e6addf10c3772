/*
 * Defines the L1 packet type, passing only its code "L1" to Packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class L1Packet extends Packet {

    public L1Packet() {
        super("L1");
    }
    
}
