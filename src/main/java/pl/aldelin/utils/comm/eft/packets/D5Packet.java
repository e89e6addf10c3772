/*
 * Builds a D5 packet with every field from 0 to 21 preset, each to the text "0" except field 16,
 * which starts empty. Fields are filled through setField or setTruncatedField, the latter with a
 * per-field limit of 1 to 100.
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class D5Packet extends Packet {

    public D5Packet() {
        super("D5");
        // Field 21 is set first, before fields 0 to 20.
        setField(21, "0");
        // Fields 0 to 3 each take the limit 3.
        setTruncatedField(String.valueOf(0), 0, 3);
        setTruncatedField(String.valueOf(0), 1, 3);
        setTruncatedField(String.valueOf(0), 2, 3);
        setTruncatedField(String.valueOf(0), 3, 3);
        setField(4, "0");
        setField(5, "0");
        setField(6, "0");
        setTruncatedField(String.valueOf(0), 7, 3);
        setTruncatedField(String.valueOf(0), 8, 4);
        setTruncatedField(String.valueOf(0), 9, 4);
        setTruncatedField(String.valueOf(0), 11, 4);
        setTruncatedField(String.valueOf(0), 10, 4);
        setTruncatedField(String.valueOf(0), 12, 4);
        // Field 13 takes the widest numeric limit here, 6.
        setTruncatedField(String.valueOf(0), 13, 6);
        setTruncatedField(String.valueOf(0), 14, 3);
        setTruncatedField(String.valueOf(0), 15, 3);
        // Field 16 is the only text field, starting empty with limit 100.
        setTruncatedField("", 16, 100);
        setTruncatedField(String.valueOf(0), 17, 1);
        setField(18, "0");
        setField(19, "0");
        setField(20, "0");
    }
    
}
