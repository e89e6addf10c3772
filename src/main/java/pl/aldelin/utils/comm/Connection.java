/*
 * Defines a byte-stream link to the terminal: it connects, writes raw bytes, reads up to a given
 * size, sets a timeout and closes.
 */
package pl.aldelin.utils.comm;

import java.io.IOException;

public interface Connection {
    Connection setTimeout(int timeout);

    byte[] read2(int size) throws IOException, ProtocolError;

    int write(byte[] buf) throws IOException;

    void close();

    void connect3();
}
