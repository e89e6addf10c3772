/*
 * Answers terminal-initiated packets during a transaction. handlePacket picks a reply by packet
 * type and sends it with retry through the given Protocol. Print packets (D*) build a document in
 * the shared PrintBuffer: D2 opens current, D6 appends text, and a final D3 moves it into lines
 * and hands it to the print callback. Console packets (K3, K4) show a prompt through the client's
 * CallbackAdapter and send back the answer. The boolean result tells whether the type was
 * recognised.
 */
package pl.aldelin.utils.comm.eft;

import pl.aldelin.soga.mobile.CallbackAdapter;
import pl.aldelin.utils.comm.ProtocolError;
import pl.aldelin.utils.comm.eft.packets.A2Packet;
import pl.aldelin.utils.comm.eft.packets.D0Packet;
import pl.aldelin.utils.comm.eft.packets.D3Packet;
import pl.aldelin.utils.comm.eft.packets.D5Packet;
import pl.aldelin.utils.comm.eft.packets.D6Packet;
import pl.aldelin.utils.comm.eft.packets.K0Packet;
import pl.aldelin.utils.comm.eft.packets.K3Packet;
import pl.aldelin.utils.comm.eft.packets.K4Packet;
import pl.aldelin.utils.comm.eft.packets.T2Packet;
import pl.aldelin.utils.i18n.Latin2CharsetConverter;

public class EFTMessageHandlers {
    /**
     * Print state shared across calls. current is non-null only between D2 and the final D3.
     */
    public final PrintBuffer buffer;
    /**
     * May be null. Finished documents then stay in buffer.lines, because only the callback path
     * clears them.
     */
    public final PrintCallback callback;

    public EFTMessageHandlers(PrintBuffer buffer, PrintCallback callback) {
        this.buffer = buffer;
        this.callback = callback;
    }

    /**
     * Returns true once a reply has been sent (or, for L1, when none is needed). It returns false,
     * sending nothing, for any type it does not recognise.
     */
    public final boolean handlePacket(Packet packet, Protocol proto) throws ProtocolError {
        // L1 is accepted without any reply.
        if(packet.getType().equals("L1")) return true;

        // T1 is answered with T2, echoing the packet code and reporting the versions held by the
        // EFTServiceClientInfo singleton.
        if(packet.getType().equals("T1")) {
            Packet response = new T2Packet();
            response.setCode(packet.getCode());
            EFTServiceClientInfo cfg = EFTServiceClientInfo.getInstance();
            response.setTruncatedField(cfg.posVersion, 1, 20);
            response.setTruncatedField(cfg.protocolVersion, 3, 20);
            response.setTruncatedField(cfg.terminalVersion, 2, 20);
            response.setTruncatedField("160", 0, 4);
            proto.sendWithRetry(response);
            return true;
        }

        // Every D* packet except D4 is acknowledged with a single D0. Field 0 is the status, which
        // starts as "0" and is replaced on errors or print rejection.
        if(packet.getType().startsWith("D")) {
            Packet response = new D0Packet();
            response.setTruncatedField("0", 0, 6);
            try {
                switch(packet.getType()) {
                    // An unknown D type is turned into PrintBufferException NOT_SUPPORTED, which
                    // the catch below maps to status "999".
                    default: {
                        throw new PrintBufferException(PrintBufferException.What.NOT_SUPPORTED);
                    }

                    // D1 gets a plain D0 acknowledgement with no change to the buffer.
                    case "D1": {
                    } break;

                    // Rozpoczęcie wydruku
                    case "D2": {
                        // A second D2 while a print is open keeps adding to the same builder
                        // instead of starting over.
                        if (buffer.current == null)
                            buffer.current = new StringBuilder();
                    } break;

                    // Zakończenie wydruku
                    case "D3": {
                        String fmt = new D3Packet(packet, "D3").getField(0);
                        // A null or empty format field counts as "more data follows", so nothing
                        // is finished.
                        boolean data_left = true;
                        if(fmt != null && !fmt.isEmpty())
                            data_left = (fmt.charAt(0) == '1');
                        // The document is closed only when field 0 does not start with '1'.
                        if(buffer.current != null && !data_left) {
                            // Segments collect in current, which D2 keeps; the final D3 stores
                            // the whole document as one line.
                            buffer.lines.add(buffer.current);
                            buffer.current = null;
                        }
                        // Trace: D2, D6 "AB", D6 "C", then D3 "0" stores "ABC" as one line and
                        // calls handlePrint. A false return sets status "19". lines is then
                        // cleared either way.
                        if(!data_left && callback != null) {
                            if(!callback.handlePrint(buffer))
                                response.setTruncatedField("19", 0, 6);
                            buffer.lines.clear();
                        }
                    } break;

                    // Parametry drukarki, odsyłane w pakiecie D5 zamiast potwierdzenia D0
                    case "D4": {
                        // D4 is answered with D5 carrying the printer description instead of a D0.
                        Packet control = new D5Packet();
                        control.setCode(packet.getCode());
                        final PrintBufferDescription desc = buffer.description;
                        control.setTruncatedField(String.valueOf(desc.receiptWidth), 0, 3); // Szerokość paragonu (liczba zn. w wierszu)
                        control.setTruncatedField(String.valueOf(desc.fontWidth), 1, 3); // Szerokość czcionki (w pix)
                        control.setTruncatedField(String.valueOf(0), 2, 3); // Wysokość czcionki (w pix)
                        control.setTruncatedField(String.valueOf(desc.incrementUnit), 3, 3); // Jednostka inkrementacji (w pix)
                        // Sends "1" for any positive imageFlag and "0" otherwise.
                        control.setDataField(4, desc.imageFlag > 0 ? "1" : "0"); // Bit obrazu
                        control.setDataField(5, "0"); // Bit kreskowania
                        control.setDataField(6, "0"); // Bit kodów QR
                        control.setTruncatedField(String.valueOf(desc.largeFontWidth), 7, 3); // Liczba zn. w wierszu dla fontu 21x21 pix
                        control.setTruncatedField(String.valueOf(desc.imageWidth), 8, 4); // Szerokość obrazu (w pix)
                        control.setTruncatedField(String.valueOf(0), 9, 4); // Wysokość obrazu (w pix)
                        control.setTruncatedField(String.valueOf(0), 10, 4); // Szerokość zeskanowanego kodu kreskowego (w mm)
                        control.setTruncatedField(String.valueOf(0), 11, 4); // Wysokość zeskanowanego kodu kreskowego (w mm)
                        control.setTruncatedField(String.valueOf(0), 12, 4); // Szerokość zeskanowanego kodu QR (w mm)
                        control.setTruncatedField(String.valueOf(desc.throttle), 13, 4); // Znak throttle'a
                        control.setTruncatedField(String.valueOf(4), 14, 3); // Maksymalna liczba wczytywanych plików
                        control.setTruncatedField(String.valueOf(20), 15, 3); // Maksymalna liczba bloków danych w pliku
                        control.setTruncatedField("\37\37\37\37\37\37\37\37\37", 16, 100); // Litery dostępnych plików
                        control.setTruncatedField(String.valueOf(0), 17, 1); // Znacznik udostępnienia plików
                        control.setDataField(18, "0"); // Rozmiar bufora wejściowego (w bytes, minus 1)
                        control.setDataField(19, "0"); // Liczba plików wysłanych do drukarki
                        control.setDataField(20, "0"); // Liczba plików wykorzystywanych kolejnych wydruków
                        control.setDataField(21, "0"); // Rozmiar danych, które mogą być wysłane do drukarki,
                        // w formacie PrintBitmap (pole opcjonalne, w bytes)

                        proto.sendWithRetry(control);
                        // Returns before the shared D0 send, so D4 gets exactly one reply.
                        return true;
                    }

                    // Wydruk tekstu
                    case "D6": {
                        // Text is kept only while a print is open. A D6 that arrives before D2 is
                        // acknowledged but its text is dropped.
                        D6Packet frame = new D6Packet(packet, "D6");
                        String line = frame.getField(0);

                        if(buffer.current != null)
                            buffer.current.append(line);
                    } break;
                }
            }
            catch(PrintBufferException err) {
                // OVERFLOW becomes status "13", and any other PrintBufferException becomes "999".
                if(err.what == PrintBufferException.What.OVERFLOW)
                    response.setTruncatedField("13", 0, 6);
                else
                    response.setTruncatedField("999", 0, 6);
            }
            response.setCode(packet.getCode());
            // Field 1 tells the terminal whether a print is still open. It is "1" after D2 and "0"
            // after the final D3.
            response.setTruncatedField(Integer.toString(buffer.current != null ? 1 : 0), 1, 1);
            // Every D0 repeats the throttle value from the buffer description.
            response.setTruncatedField(Integer.toString(buffer.description.throttle), 2, 6);
            proto.sendWithRetry(response);
            return true;
        }

        // Each K* packet gets one K0 with the echoed code. The answer goes in field 1.
        if(packet.getType().startsWith("K")) {
            Packet response = new K0Packet();
            response.setCode(packet.getCode());
            switch(packet.getType()) {
                default: {
                    // Unknown K types are answered with "999".
                    response.setTruncatedField("999", 1, 100);
                    proto.sendWithRetry(response);
                } break;

                case "K1": case "K2": {
                    // K1 and K2 are confirmed with "0" and no user interaction.
                    response.setTruncatedField("0", 1, 100);
                    proto.sendWithRetry(response);
                } break;

                case "K3": {
                    // K3 is answered with an empty field whether or not a prompt could be shown.
                    response.setTruncatedField("", 1, 100);
                    CallbackAdapter dlg = EFTServiceClientInfo.getInstance().callback;
                    if(dlg != null) {
                        K3Packet query = new K3Packet(packet, "K3");
                        // Field 2 has its '\37' separators turned into spaces and is decoded as
                        // Latin-2 before being shown.
                        final String message = query.getField(2).replace('\37', ' ');
                        final String decoded_message = new Latin2CharsetConverter().decodeString(message);
                        dlg.askQuestion(decoded_message, "OK", "");
                    }
                    proto.sendWithRetry(response);
                } break;

                case "K4": {
                    // Without a callback the answer stays "999". Otherwise field 1 carries the
                    // number askQuestion returns, in decimal.
                    response.setTruncatedField("999", 1, 100);
                    CallbackAdapter dlg = EFTServiceClientInfo.getInstance().callback;
                    if(dlg != null) {
                        K4Packet query = new K4Packet(packet, "K4");

                        final String first_line = query.getField(1).replace('\37', ' ');
                        final String first_option = new Latin2CharsetConverter().decodeString(first_line);

                        final String second_line = query.getField(2).replace('\37', ' ');
                        final String second_option = new Latin2CharsetConverter().decodeString(second_line);

                        final String third_line = query.getField(3).replace('\37', ' ');
                        final String third_option = new Latin2CharsetConverter().decodeString(third_line);

                        response.setTruncatedField(String.valueOf(dlg.askQuestion(first_option, second_option, third_option)), 1, 100);
                    }
                    proto.sendWithRetry(response);
                } break;
            }

            return true;
        }

        // Every A* packet is answered with A2 status "999".
        if(packet.getType().startsWith("A")) {
            Packet response = new A2Packet();
            response.setCode(packet.getCode());
            response.setTruncatedField("999", 0, 6);
            proto.sendWithRetry(response);
            return true;
        }

        // S2, I1 and any other unmatched type end here.
        return false;
    }
}
