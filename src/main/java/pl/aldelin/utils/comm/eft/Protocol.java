/*
 * Exchanges framed packets with the EFT terminal over a Connection. send() wraps a packet's text
 * as 0x02, payload, 0x03 and a checksum byte, writes it, then waits for a one-byte answer.
 * receive() gathers incoming bytes in receiveBuffer, cuts out the first complete frame with
 * findPacket() and extractPacketBytes(), and verifies it with extractPayload(). It then parses the
 * frame into a Packet and sends the answer byte itself. Bytes after an extracted frame stay in
 * receiveBuffer and are used by the next receive() call before any new read.
 */
package pl.aldelin.utils.comm.eft;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import pl.aldelin.utils.comm.Connection;
import pl.aldelin.utils.comm.InvalidPacketException;
import pl.aldelin.utils.comm.ProtocolError;

/**
 * Wysyła i odbiera pakiety określonego specyfikacją formatu.
 */
public final class Protocol {
    public final Connection connection;
    
    /**
     * Bufor danych, który jeszcze nie został skonsumowany.
     */
    public byte[] receiveBuffer = null;

    /**
     * Zwraca dane zawarte w pakiecie zgodnym z implementowaną specyfikacją i sprawdza sumę kontrolną.
     * 0x02 - 1 bajt
     * 0x03 - 1 bajt
     * suma kontrolna - 1 bajt - XOR wszystkich bajtów zakodowanych w body
     */
    public static byte[] extractPayload(byte[] data) throws ProtocolError {
        // A frame needs at least a start byte, an end byte and a checksum, so shorter input is
        // INVALID_PACKET before any slicing.
        if ( data.length < 3 ) {
            throw new ProtocolError(ProtocolError.What.INVALID_PACKET);
        }
        // Drops the first byte and the last two by position without comparing their values: 02 41
        // 42 03 00 gives the body 41 42.
        byte[] body = Arrays.copyOfRange(data, 1, data.length - 2);
        // Seeding with 0x03 folds the end byte into the XOR. For the body 41 42 the sum is
        // 03^41^42 = 00, which must equal the final byte.
        byte chksum = (byte)0x03;
        for ( byte b : body ) {
            chksum = (byte)(chksum ^ b);
        }
        if ( chksum != data[data.length - 1] ) {
            throw new ProtocolError(ProtocolError.What.CHKSUM);
        }
        return body;
    }
    
    /**
     * Oczekuj potwierdzenia otrzymania pakietu
     * @throws ProtocolError
     */
    public final void checkAck() throws IOException, ProtocolError {
        // Waits up to 3000 ms for a single answer byte; an empty result counts as NO_RESPONSE.
        byte[] ack = connection.setTimeout(3000).read2(1);
        if ( ack.length < 1 ) {
            throw new ProtocolError(ProtocolError.What.NO_RESPONSE);
        }
        // 0x06 accepts the frame, 0x15 rejects it (sendWithRetry() retries only this case), and
        // any other byte is INVALID_RESPONSE.
        switch ( ack[0] ) {
            case (byte)0x15: throw new ProtocolError(ProtocolError.What.NAK);
            case (byte)0x06: return;
            default: throw new ProtocolError(ProtocolError.What.INVALID_RESPONSE);
        }
    }
    
    /**
     * Pomocnicza klasa-pojemnik do "zwracania" z metody findPacket() kilku wartości zamiast jednej.
     */
    public class FindPacketInfo {
        public boolean found;
        /**
         * start is the index of the frame's 0x02 and end the index just past its 0x03; both stay
         * -1 when no frame is found.
         */
        public int start;
        public int end;
    }
    
    /**
     * Dekoduje dane w buforze, szuka przedziału zawierającego pakiet.
     */
    public final FindPacketInfo findPacket() {
        FindPacketInfo res = new FindPacketInfo();
        res.found = false;
        res.start = -1;
        res.end = -1;
        // Each 0x02 moves start forward, so the frame begins at the last 0x02 before the first
        // usable 0x03. A 0x03 counts only if a further byte, the checksum, is already buffered.
        // For 02 41 02 42 03 7F this gives start 2 and end 5.
        for ( int i = 0; i < receiveBuffer.length; i++ ) {
            if ( receiveBuffer[i] == (byte)0x02 ) {
                res.start = i;
            }
            if ( receiveBuffer[i] == (byte)0x03 && res.start > -1 && receiveBuffer.length > i + 1 ) {
                res.end = i + 1;
                break;
            }
        }
        if ( res.start > -1 && res.end > -1 && res.end > res.start ) {
            res.found = true;
        }
        return res;
    }
    
    /**
     * Wyciąga pakiet z bufora, jeżeli tam jest, i usuwa go z bufora wraz z poprzedzającymi danymi.
     */
    public final byte[] extractPacketBytes(FindPacketInfo packetInfo) throws InvalidPacketException {
        if (!packetInfo.found) {
            throw new InvalidPacketException("Nie odnaleziono pakietu");
        }
        // The pre-increment moves end past the checksum. With start 2 and end 5 the frame is the
        // four bytes 2..5, and packetInfo.end becomes 6.
        byte[] packet = new byte[++packetInfo.end - packetInfo.start]; //zwiększenie end obejmuje bajt sumy kontrolnej
        System.arraycopy(receiveBuffer, packetInfo.start, packet, 0, packet.length);
        // Everything before end, including any stray bytes ahead of the frame, is discarded; only
        // bytes after the checksum remain.
        byte[] newReceiveBuffer = new byte[receiveBuffer.length - packetInfo.end];
        System.arraycopy(receiveBuffer, packetInfo.end, newReceiveBuffer, 0, receiveBuffer.length - packetInfo.end);
        receiveBuffer = newReceiveBuffer;
        return packet;
    }
    
    /**
     * Czeka na pakiet, dekoduje go i zwraca,
     * @throws ProtocolError
     */
    public final Packet receive() throws ProtocolError, InvalidPacketException {
        // The answer byte starts as 0x06 and becomes 0x15 once a frame fails its checks.
        byte[] buf = new byte[]{0x06};
        connection.setTimeout(25);
        // The whole wait is bounded at 10 seconds of wall time, after which TIMEOUT is thrown.
        long stopAt = System.currentTimeMillis() + 10000; //Pętla nie może działać w nieskończoność
        while (System.currentTimeMillis() < stopAt) {
            try {
                // A packet already in the buffer is taken before anything more is read.
                boolean buffered = receiveBuffer != null && findPacket().found;
                byte[] newData = buffered ? new byte[0] : connection.read2(0);
                if ( newData.length > 0 || buffered ) {
                    byte[] newReceiveBuffer = new byte[(receiveBuffer != null ? receiveBuffer.length : 0) + newData.length];
                    int newDataStart = 0;
                    if ( receiveBuffer != null && receiveBuffer.length > 0 ) {
                        System.arraycopy(receiveBuffer, 0, newReceiveBuffer, 0, receiveBuffer.length);
                        newDataStart = receiveBuffer.length;
                    }
                    System.arraycopy(newData, 0, newReceiveBuffer, newDataStart, newData.length);
                    receiveBuffer = newReceiveBuffer;
                    FindPacketInfo packetInfo = findPacket();
                    if ( packetInfo.found ) {
                        try {
                            // The buffer is trimmed before the checks run, so a failing frame is
                            // already discarded. A ProtocolError (short frame or bad checksum) is
                            // answered with 0x15, while an InvalidPacketException from
                            // Packet.parse() propagates with no answer written.
                            Packet p = Packet.parse(extractPayload(extractPacketBytes(packetInfo)));
                            connection.write(buf);
                            return p;
                        } catch ( ProtocolError e ) {
                            buf = new byte[]{0x15};
                            connection.write(buf);
                            throw e;
                        }
                    } else {
                        try {
                            // With no complete frame yet, pauses 25 ms before reading again. An
                            // interrupt is re-flagged so that callers checking the thread's
                            // interrupted state still see it.
                            Thread.sleep(25);
                        } catch ( InterruptedException ignored ) { Thread.currentThread().interrupt(); }
                    }
                }
            } catch ( IOException ex ) {
                // I/O failures are rethrown as IOERROR and keep the original message.
                throw new ProtocolError(ProtocolError.What.IOERROR, ex.getMessage());
            }
        }
        throw new ProtocolError(ProtocolError.What.TIMEOUT);
    }
    
    /**
     * Wysyła pakiet, koduje dane i dekoduje odebrane potwierdzenie
     * @throws ProtocolError
     */
    public final void send(Packet packet) throws ProtocolError {
        try {
            byte[] data = packet.toString().getBytes(StandardCharsets.ISO_8859_1);
            // The frame must fit in 512 bytes, so the payload can be at most 509 bytes. A longer
            // one makes put() throw BufferOverflowException, which is not turned into a
            // ProtocolError.
            ByteBuffer buffer = ByteBuffer.allocate(512);

            buffer.put((byte)0x02);
            buffer.put(data);
            buffer.put((byte)0x03);

            // Same checksum as extractPayload(): 0x03 XORed with every payload byte.
            byte chksum = (byte)0x03;
            for ( byte b : data ) {
                chksum = (byte)(chksum ^ b);
            }
            buffer.put(chksum);

            ((Buffer) buffer).flip();
            // After flip(), remaining() equals exactly the bytes put, which is the payload length
            // plus three, so no unused capacity is written.
            byte[] bufBytes = new byte[buffer.remaining()];
            buffer.get(bufBytes);

            connection.write(bufBytes);

            // The send succeeds only when the terminal answers 0x06; a 0x15 surfaces as a
            // ProtocolError with reason NAK.
            checkAck();
            
        } catch ( IOException ex ) {
            throw new ProtocolError(ProtocolError.What.IOERROR, ex.getMessage());
        }
    }
    
    /**
     * Uruchamia metodę send do 3 razy, jeżeli odebrane zostanie negatywne potwierdzenie
     * @throws ProtocolError
     */
    public final void sendWithRetry(Packet packet) throws ProtocolError {
        // Allows three attempts in total, and only a NAK leads to another try. Any other
        // ProtocolError ends the loop at once, and after three NAKs the last NAK error is thrown.
        int retry = 3;
        ProtocolError thrown = null;
        while (retry > 0) {
            try {
                send(packet);
                return;
            } catch ( ProtocolError e ) {
                thrown = e;
                if ( e.reason != ProtocolError.What.NAK ) {
                    break;
                }
            }
            retry--;
        }
        throw thrown;
    }
    
    /**
     * receiveBuffer starts null, so the first receive() reads from the connection before
     * searching.
     */
    public Protocol(Connection connection) {
        this.connection = connection;
    }
    
}
