/*
 * Encodes a text-line print command, command 200, into the inherited packet builder and sends it
 * over the shared socket connection. printText resets the builder, appends the fields and
 * checksum, then calls sendBuffer, which copies the written bytes and writes them after connect.
 * No reply is read from the input stream.
 */
package pl.aldelin.soga.mobile.printer;

import java.nio.ByteBuffer;

public class ProtocolPacketDefinition extends PrinterClientSocket implements IPrinterProtocol {
    public final void printText (byte font_flags, int line, String text) {
        // Null text sends nothing.
        if ( text == null ) return;

        packetCreator.reset();
        packetCreator.writeInt(200);

        packetCreator.writeSeparator();
        packetCreator.writeInt(line);

        packetCreator.writeSeparator();
        packetCreator.writeInt(0);

        packetCreator.writeSeparator();
        if ((font_flags & 2) > 0) {
            packetCreator.writeInt(1);
        } else {
            packetCreator.writeInt(0);
        }

        packetCreator.writeSeparator();
        packetCreator.writeInt(0);

        packetCreator.writeSeparator();
        if ((font_flags & 8) > 0) {
            packetCreator.writeInt(1);
        } else {
            packetCreator.writeInt(0);
        }

        // text size field chosen from the font flags
        packetCreator.writeSeparator();
        // Bit 1 wins over 0x10, which wins over 0x20.
        if ((font_flags & 1) > 0) {
            packetCreator.writeInt(1);
        } else if ((font_flags & 0x10) > 0) {
            packetCreator.writeInt(2);
        } else if ((font_flags & 0x20) > 0) {
            packetCreator.writeInt(4);
        } else {
            packetCreator.writeInt(0);
        }

        packetCreator.writeSeparator();
        packetCreator.writeString("$w");
        packetCreator.writeString(text);
        packetCreator.buffer.put((byte) 13);
        packetCreator.appendChecksum();
        sendBuffer();
    }
    public final void sendBuffer(){

        ByteBuffer buffer = packetCreator.buffer;
        byte[] result = new byte[buffer.position()];
        buffer.flip();
        /// copy the buffer into a byte array
        buffer.get(result, 0, buffer.limit());


        try {
            if (connect()) {
                outputStream.write(result);
                outputStream.flush();
            }
        } catch (java.io.IOException e) {
            // Close if closeable
            if (outputStream != null) {
                // With both streams cleared, the next connect calls disconnect and rebuilds the
                // whole connection.
                try { outputStream.close(); } catch (java.io.IOException ignored) { }
                outputStream = null;
            }
            // Close if closeable
            if (inputStream != null) {
                try { inputStream.close(); } catch (java.io.IOException ignored) { }
                inputStream = null;
            }
        } catch (Exception ignored) {
        }
    }
}
