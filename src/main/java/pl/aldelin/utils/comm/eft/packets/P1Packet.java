/*
 * Defines the P1 packet type, passing only its code "P1" to Packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class P1Packet extends Packet {
    public P1Packet() {
        super("P1");
    }
}
