/*
 * Builds a T2 packet whose field 0 starts empty with limit 4.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class T2Packet extends Packet {

    public T2Packet() {
        super("T2");
        setTruncatedField("", 0, 4);
    }
    
}
