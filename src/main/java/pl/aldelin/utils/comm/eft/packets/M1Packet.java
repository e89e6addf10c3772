/*
 * Builds an M1 packet whose field 0 starts as "20" with limit 3.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class M1Packet extends Packet {

    public M1Packet() {
        super("M1");
        setTruncatedField(String.valueOf(20), 0, 3);
    }
    
}
