/*
 * Sends raw bytes and text frames to a device over one NextChannel and polls it for a Dle2Status.
 * pollStatus repeatedly sends CONTROL_SUB, reads the reply and parses it, while sendText wraps
 * text with PacketBuilder before sending it.
 */
package pl.aldelin.soga.mobile.next.transport;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.next.builder.PacketBuilder;
import pl.aldelin.soga.mobile.next.device.Dle2Status;
import pl.aldelin.soga.mobile.next.device.NextChannel;

public class NextTransport {

    public final NextChannel channel; //protokół niższego poziomu
    public final PacketBuilder packetBuilder;

    public NextTransport(PacketBuilder packetBuilder, NextChannel channel) {
        this.packetBuilder = packetBuilder;
        this.channel = channel;
    }

    /**
     * Returns the first parsed status without bit 3 straight away. Statuses with bit 3 set are
     * kept and polling continues every 150 ms for about 3 s, so the result is the last such
     * status. It is null if nothing parsed or the thread was interrupted first.
     */
    public final Dle2Status pollStatus() {
        long start = System.currentTimeMillis();
        Dle2Status lastReadStatus = null;

        do {
            if (Thread.currentThread().isInterrupted()) {
                break;
            }

            sendBytes(ProtocolConstants.CONTROL_SUB);
            byte[] responseData = channel.readResponse();
            Dle2Status status = Dle2Status.parse(responseData);

            if (status != null) {
                if (status.isBit3Set()) {
                    lastReadStatus = status;
                } else {
                    return status;
                }
            }

            try {
                Thread.sleep(150L);
            } catch (InterruptedException e) {
                // The flag is set again so callers still see the interrupt after the loop exits.
                Thread.currentThread().interrupt();
                break;
            }

        } while ((System.currentTimeMillis() - start) <= 3000L);

        return lastReadStatus;
    }

    public final void disconnect() {
        channel.disconnect();
    }

    public final void sendBytes(byte[] data) {
        channel.send(data);
    }

    /**
     * With withXon the text is framed with two 0x0D bytes; otherwise it uses the plain frame
     * overload.
     */
    public final void sendText(String text, boolean withXon) {

        // Użyj PacketBuilder do utworzenia paczki
        ArrayList frame;
        if (withXon) {
            frame = PacketBuilder.frame(text, (byte) 0x0D, (byte) 0x0D);
        } else {
            frame = PacketBuilder.frame(text);
        }

        byte[] packet = packetBuilder.buildPacket(frame);
        channel.send(packet);
    }
}
