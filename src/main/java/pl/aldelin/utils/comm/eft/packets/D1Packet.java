/*
 * Defines the D1 packet type, passing only its code "D1" to Packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class D1Packet extends Packet {

    public D1Packet() {
        super("D1");
    }
    
}
