/*
 * Carries terminal traffic over a TCP socket to a fixed host and port, with the same lazy-connect
 * contract as the local-socket variant. Each write calls connect3, which opens a socket only when
 * there is none or it is not connected. Reads require an open socket and cache its input stream in
 * the input field until close clears it. A connect failure surfaces as an undeclared ProtocolError
 * with reason NO_CONNECTION.
 */
package pl.aldelin.utils.comm;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class TcpSocketConnection implements Connection {
    public final String host;
    public final int port;
    public int timeout = 5000;
    public Socket socket = null;
    /**
     * Input stream fetched on the first read2 and reused afterwards. close resets it to null
     * together with socket.
     */
    public InputStream input = null;

    public final byte[] buffer = new byte[4096];

    public TcpSocketConnection(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public final void connect3() {
        final int port = this.port;
        final String host = this.host;
        String msg = null;
        try {
            // A connected socket is kept as is. Only an absent or unconnected one leads to a fresh
            // Socket.
            if (socket == null || !socket.isConnected()) {
                socket = new Socket();
                // Turns off Nagle batching so short protocol packets go out immediately, and
                // enables keepalive probes on the idle link.
                socket.setTcpNoDelay(true);
                socket.setKeepAlive(true);
                socket.setReuseAddress(true);
                socket.setSoTimeout(timeout);
                // Here timeout limits the connect itself; the read timeout is also applied above
                // and updated through setTimeout.
                socket.connect(new InetSocketAddress(host, port), timeout);
                if (!socket.isConnected())
                    throw new IOException(String.format("TcpSocketConnection: Nie można nawiązać połączenia z %s:%d.", host, port));
            }
            return;
        }
        catch (IOException e) {
            msg = e.getMessage();
        }
        // Only IOException (including SocketTimeoutException from the bounded connect) is mapped
        // here. Because msg can be null, the ProtocolError text can end in ": null".
        throw sneakyThrow(new ProtocolError(ProtocolError.What.NO_CONNECTION, msg));
    }

    @Override
    public final void close() {
        if (socket != null) {
            try {
                socket.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
            // Clearing input ensures the next read2 fetches the stream of whatever socket replaces
            // this one.
            input = null;
        }
    }

    @Override
    public final int write(byte[] buf) throws IOException {
        // Lazily connects, so the first write both opens the link and sends.
        connect3();
        Log.d("EFT socket (TCP)", "EFT <- " + new String(buf, StandardCharsets.UTF_8));
        OutputStream wr = socket.getOutputStream();
        wr.write(buf);
        wr.flush();
        // Reports the full array length. write either sends everything or throws.
        return buf.length;
    }

    @Override
    public final Connection setTimeout(int timeout) {
        this.timeout = timeout;
        if (socket != null) {
            try {
                // Takes effect on reads already blocked and on later ones. A failure is only
                // printed, and the stored value still applies to the next new socket.
                socket.setSoTimeout(timeout);
            }
            catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    @Override
    public final byte[] read2(int size) throws IOException, ProtocolError {
        if (socket == null || !socket.isConnected())
            throw new ProtocolError(ProtocolError.What.NO_CONNECTION);
        // A size of 0 requests up to the buffer's 4096 bytes. Any explicit size must fit in the
        // buffer.
        if(size == 0) size = buffer.length;
        if(input == null) input = socket.getInputStream();
        // Blocks until data arrives or the socket timeout passes. A timeout throws
        // SocketTimeoutException, an IOException, to the caller.
        int cnt = input.read(buffer, 0, size);
        // End of stream (-1) returns an empty array instead of throwing.
        if(cnt < 1) return new byte[0];
        byte[] result = Arrays.copyOf(buffer, cnt);
        Log.d("EFT socket (TCP)", "EFT -> " + new String(result, StandardCharsets.UTF_8));
        return result;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast rethrows the checked exception unchanged. The declared RuntimeException
        // return type allows "throw sneakyThrow(...)" at call sites.
        throw (T) thrown;
    }
}
