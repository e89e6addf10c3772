/*
 * Builds a T5 packet whose field 0 starts empty with limit 4.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class T5Packet extends Packet {

    public T5Packet() {
        super("T5");
        setTruncatedField("", 0, 4);
    }
    
}
