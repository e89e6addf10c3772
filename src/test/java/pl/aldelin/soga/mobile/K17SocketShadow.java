/*
 * Stands in for Android's LocalSocket under Robolectric by opening a plain TCP socket to a port of
 * the shared device object. An address name ending in ".kbd" goes to the keyboard port; any other
 * name goes to the printer port. Streams, the read timeout and closing all act on that one TCP
 * socket. The test must set the static device before the app connects, and clear it afterwards.
 */
package pl.aldelin.soga.mobile;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import stubs.K17Drukarka;

/** Test shadow: the K17 local sockets ("...ports.pc", "...ports.kbd") reach the K17 stand-in over TCP. */
@Implements(LocalSocket.class)
public class K17SocketShadow {
    /**
     * Static, so every shadowed socket shares it; while it is null, connect fails with IOException
     * instead of reaching a port.
     */
    public static K17Drukarka device;
    final Socket socket = new Socket();

    @Implementation
    protected void connect(LocalSocketAddress address) throws IOException {
        if (device == null) throw new IOException("no K17 device");
        socket.connect((address.getName().endsWith(".kbd") ? device.keyboardPort : device.printerPort).getLocalSocketAddress());
    }

    @Implementation
    protected boolean isConnected() {
        return socket.isConnected();
    }

    @Implementation
    protected InputStream getInputStream() {
        return new InputStream() {
            @Override public int read() throws IOException { return socket.getInputStream().read(); }
            @Override public int read(byte[] b, int off, int len) throws IOException { return socket.getInputStream().read(b, off, len); }
            // Reports 0 before connect rather than asking the unconnected socket for a stream,
            // which would throw.
            @Override public int available() throws IOException { return socket.isConnected() ? socket.getInputStream().available() : 0; }
            // Closing the stream closes the whole TCP socket, as the shadow's close does.
            @Override public void close() throws IOException { socket.close(); }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Implementation
    protected void setSoTimeout(int timeout) throws IOException {
        socket.setSoTimeout(timeout);
    }

    /**
     * Buffer sizes are accepted and ignored; the TCP socket keeps its own defaults.
     */
    @Implementation
    protected void setReceiveBufferSize(int size) {
    }

    @Implementation
    protected void setSendBufferSize(int size) {
    }

    @Implementation
    protected void close() throws IOException {
        socket.close();
    }
}
