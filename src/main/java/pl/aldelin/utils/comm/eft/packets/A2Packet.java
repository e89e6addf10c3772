/*
 * Defines the A2 packet type, passing only its code "A2" to Packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class A2Packet extends Packet {

    public A2Packet() {
        super("A2");
    }
    
}
