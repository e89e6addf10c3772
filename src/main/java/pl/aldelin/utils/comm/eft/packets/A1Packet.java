/*
 * Defines the A1 packet type, passing only its code "A1" to Packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class A1Packet extends Packet {
    public A1Packet() {
        super("A1");
    }
}
