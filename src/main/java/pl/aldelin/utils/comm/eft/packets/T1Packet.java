/*
 * Defines the T1 packet type, passing only its code "T1" to Packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class T1Packet extends Packet {

    public T1Packet() {
        super("T1");
    }
    
}
