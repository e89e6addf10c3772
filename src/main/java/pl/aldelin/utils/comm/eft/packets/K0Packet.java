/*
 * Builds a K0 packet whose field 0 starts as "0" with limit 6.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class K0Packet extends Packet {

    public K0Packet() {
        super("K0");
        setTruncatedField(String.valueOf(0), 0, 6);
    }
    
}
