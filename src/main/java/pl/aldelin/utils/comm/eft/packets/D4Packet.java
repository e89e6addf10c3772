/*
 * Defines the D4 packet type, passing only its code "D4" to Packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class D4Packet extends Packet {

    public D4Packet() {
        super("D4");
    }
    
}
