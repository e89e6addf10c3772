/*
 * Runs a fixed sequence on a freshly opened channel while the status poller is paused and its lock
 * is held. A cancel packet goes first, then the unique-number query, the general-information query
 * and the fiscal-parameters query. Each query is independent: a failed send or an unparsable reply
 * leaves that part null and logs the reply, and the result bundles whatever was read. The
 * transport is disconnected and the poller resumed in finally blocks, even when a call throws.
 */
package pl.aldelin.soga.mobile.next.device;

import java.util.regex.Matcher;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.next.builder.PacketBuilder;
import pl.aldelin.soga.mobile.next.transaction.TransactionPackets;
import pl.aldelin.soga.mobile.next.transport.NextTransport;

import unnamed.ValueObject;

/** Odczyt numeru unikatowego, informacji ogolnych i parametrow fiskalizacji kasy. */
public final class KasaInfoReader {

    private KasaInfoReader() {}

    /** Zwraca {@code null}, gdy kanal nie jest dostepny. */
    public static KasaInfo.Dane readKasaInfo() {
        // Odpytywanie statusu jest wstrzymane na czas odczytu, by nie wchodzilo miedzy zapytania.
        VirtualFiscalStatusPoller.setPaused(true);
        try {
            // Holding the lock serializes this read with any code synchronized on the same object.
            synchronized (VirtualFiscalStatusPoller.lock) {
                PacketBuilder builder = new PacketBuilder(MyApp.useByteChecksum());
                NextChannel channel = ValueObject.createChannel();
                NextTransport transport = new NextTransport(builder, channel);
                // This return comes before the inner try, so disconnect is skipped for a closed
                // channel, while the outer finally still clears the pause.
                if (!channel.isOpen()) return null;
                try {
                    // Sent before any query; nothing is read back for it in this method.
                    transport.sendBytes(new TransactionPackets(builder).buildCancelPacket());
                    String unique = null;
                    // A fixed prebuilt packet, not produced by PacketBuilder, sent straight on the
                    // channel; a false result skips the unique number and leaves it null.
                    if (channel.send(new byte[]{0x1B, 0x50, 0x32, 0x33, 0x23, 0x73, 0x1B, 0x5C})) {
                        String resp = channel.readResponse();
                        int markerIndex = resp.indexOf("#X");
                        if (markerIndex >= 0) {
                            String tail = resp.substring(markerIndex + 2);
                            int end = tail.indexOf(27);
                            String payload = end >= 0 ? tail.substring(0, end) : tail;
                            Matcher matcher = KasaInfo.UNIQUE_NUMBER_PATTERN.matcher(payload);
                            // Zostaje ostatnie dopasowanie.
                            while (matcher.find()) {
                                unique = matcher.group();
                            }
                        }
                        if (unique == null) {
                            // Control characters become middle dots so the logged reply stays
                            // printable and on one line.
                            String hex = resp.replaceAll("[\\p{Cntrl}]", "\u00B7");
                            Constant.log("KasaInfo: #s bez numeru unikatowego, odpowiedź: " + hex);
                        }
                    }
                    KasaInfo.InformacjeOgolne general = null;
                    if (transport.channel.send(TransactionPackets.frame("0"))) {
                        String resp = transport.channel.readResponse();
                        String[] parts = KasaInfo.splitResponse(resp);
                        // At least five fields are needed and extra fields are ignored; fewer
                        // leaves general null and logs the reply.
                        if (parts != null && parts.length >= 5) {
                            general = new KasaInfo.InformacjeOgolne(
                                    parts[0].trim(), parts[1].trim(), parts[2].trim(),
                                    parts[3].trim(), parts[4].trim());
                        }
                        if (general == null) {
                            Constant.log("KasaInfo: 0$i bez informacji ogólnych, odpowiedź: "
                                    + resp.replaceAll("[\\p{Cntrl}]", "\u00B7"));
                        }
                    }
                    KasaInfo.ParametryFiskalizacji fiskalizacja = null;
                    if (transport.channel.send(TransactionPackets.frame("11"))) {
                        String resp = transport.channel.readResponse();
                        fiskalizacja = KasaInfo.parseFiskalizacjaParams(resp);
                        if (fiskalizacja == null) {
                            Constant.log("KasaInfo: 11$i bez parametrów fiskalizacji, odpowiedź: "
                                    + resp.replaceAll("[\\p{Cntrl}]", "\u00B7"));
                        }
                    }
                    return new KasaInfo.Dane(unique, general, fiskalizacja);
                } finally {
                    transport.disconnect();
                }
            }
        } finally {
            VirtualFiscalStatusPoller.setPaused(false);
        }
    }

}
