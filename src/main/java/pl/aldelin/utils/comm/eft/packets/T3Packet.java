/*
 * Defines the T3 packet type, passing only its code "T3" to Packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class T3Packet extends Packet {
    
    public T3Packet() {
        super("T3");
    }
    
}
