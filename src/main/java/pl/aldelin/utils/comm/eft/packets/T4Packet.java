/*
 * Holds a list of items that toString writes into field 0 before formatting the packet.
 */
package pl.aldelin.utils.comm.eft.packets;

import java.util.ArrayList;

import pl.aldelin.utils.comm.eft.Packet;

public final class T4Packet extends Packet {

    public final ArrayList items = new ArrayList<>();

    public T4Packet() {
        super("T4");
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        items.forEach(item -> {
            sb.append(item.toString()).append(UNIT_SEPARATOR);
        });

        setTruncatedField(sb.length() > 0 ? sb.toString() : "", 0, 100);

        return super.toString();
    }
}
