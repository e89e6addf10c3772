/*
 * Carries terminal traffic over an Android local (Unix-domain) socket named by an address string.
 * The connection is opened lazily: each write first calls connect3, which builds a new socket only
 * when there is none or it is no longer connected. A read does not connect and fails with
 * NO_CONNECTION before any write has opened the link. Read and write payloads are logged as UTF-8
 * text. connect3 reports failures as the checked ProtocolError even though it declares no
 * exceptions.
 */
package pl.aldelin.utils.comm;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class LocalSocketConnection implements Connection {
    /**
     * Read timeout in milliseconds. It is applied when a socket is created and pushed to a live
     * socket by setTimeout.
     */
    public int timeout = 5000;
    public LocalSocket socket = null;
    public final String address;

    /**
     * One shared receive buffer. read2 copies out only the bytes it got, so a returned array does
     * not change on later reads.
     */
    public final byte[] buffer = new byte[4096];

    public LocalSocketConnection(String addr) {
        address = addr;
    }

    @Override
    public final void connect3() {
        String msg = null;
        try {
            // An existing connected socket is reused unchanged, so repeated connect3 calls cost
            // nothing once the link is up.
            if (socket == null || !socket.isConnected()) {
                // Drops any stale, disconnected socket before a new one replaces it.
                close();
                socket = new LocalSocket();
                socket.connect(new LocalSocketAddress(address));
                socket.setReceiveBufferSize(8192);
                socket.setSendBufferSize(8192);
                socket.setSoTimeout(timeout);
                if (!socket.isConnected())
                    throw new IOException("TcpSocketConnection: Nie można nawiązać połączenia z " + address);
            }
            return;
        }
        catch (IOException e) {
            msg = e.getMessage();
        }
        catch (UnsupportedOperationException e) {
            msg = e.getMessage();
        }
        // Both IOException and UnsupportedOperationException end up here as NO_CONNECTION. A null
        // message becomes an empty string, so the error text ends in ": " rather than ": null".
        throw sneakyThrow(new ProtocolError(ProtocolError.What.NO_CONNECTION, msg != null ? msg : ""));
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
            // Nulling the field makes the next write reconnect, and makes read2 report
            // NO_CONNECTION until then.
            socket = null;
        }
    }

    @Override
    public final int write(byte[] buf) throws IOException {
        // Opens or reuses the link, so a write is the call that establishes the connection.
        connect3();
        Log.d("EFT socket (local)", "EFT <- " + new String(buf, StandardCharsets.UTF_8));
        OutputStream wr = socket.getOutputStream();
        wr.write(buf);
        wr.flush();
        return buf.length;
    }

    @Override
    public final Connection setTimeout(int timeout) {
        // The value is kept even with no socket, so a later connect3 applies it.
        this.timeout = timeout;
        if (socket != null) {
            try {
                socket.setSoTimeout(timeout);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    @Override
    public final byte[] read2(int size) throws IOException, ProtocolError {
        // Reads never trigger a connect, so a write must come first.
        if (socket == null || !socket.isConnected())
            throw new ProtocolError(ProtocolError.What.NO_CONNECTION);
        // A size of 0 means the whole 4096-byte buffer. Any other size must not exceed the buffer
        // length.
        if(size == 0) size = buffer.length;
        int cnt = socket.getInputStream().read(buffer, 0, size);
        // The end of the stream (-1) yields an empty array rather than an exception, so callers
        // see "nothing received".
        if(cnt < 1) return new byte[0];
        byte[] result = Arrays.copyOf(buffer, cnt);
        Log.d("EFT socket (local)", "EFT -> " + new String(result, StandardCharsets.UTF_8));
        return result;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original checked exception is thrown as is.
        // The RuntimeException return type lets callers write "throw sneakyThrow(...)" to satisfy
        // flow analysis.
        throw (T) thrown;
    }
}
