/*
 * Defines the D2 packet type, passing only its code "D2" to Packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class D2Packet extends Packet {

    public D2Packet() {
        super("D2");
    }
    
}
