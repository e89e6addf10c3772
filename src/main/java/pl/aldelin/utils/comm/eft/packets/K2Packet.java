/*
 * Defines the K2 packet type, passing only its code "K2" to Packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class K2Packet extends Packet {

    public K2Packet() {
        super("K2");
    }
    
}
