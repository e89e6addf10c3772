/*
 * Defines the K1 packet type, passing only its code "K1" to Packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class K1Packet extends Packet {

    public K1Packet() {
        super("K1");
    }
    
}
