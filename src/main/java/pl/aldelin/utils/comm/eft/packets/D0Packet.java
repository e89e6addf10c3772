/*
 * Defines the D0 packet type, passing only its code "D0" to Packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class D0Packet extends Packet {

    public D0Packet() {
        super("D0");
    }
    
}
