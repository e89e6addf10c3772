/*
 * Builds an S1 packet with field 0 "S", empty fields 1 to 5, currency "PLN" and field 7 "0".
 */
package pl.aldelin.utils.comm.eft.packets;

import pl.aldelin.utils.comm.eft.Packet;

public final class S1Packet extends Packet {
    public S1Packet() {
        super("S1");
        setField(0, String.valueOf('S'));
        setTruncatedField("", 1, 20);
        setTruncatedField("", 2, 20);
        setTruncatedField("", 3, 12);
        setTruncatedField("", 4, 12);
        setTruncatedField("", 5, 12);
        // The format "%-3.3s" pads or cuts the text to exactly three characters.
        setField(6, String.format("%-3.3s", "PLN"));
        setTruncatedField("0", 7, 12);
    }
    
}
