/*
 * Keeps one connection to a local socket as static streams shared by every instance and subclass.
 * connect opens it only when the wrapper or either stream is missing, and disconnect closes and
 * clears all three, so callers may call connect before each write. Each instance also owns its own
 * packet builder.
 */
package pl.aldelin.soga.mobile.printer;

import android.app.Application;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.StrictMode;

import java.io.InputStream;
import java.io.OutputStream;

public class PrinterClientSocket extends Application {
    public static OutputStream outputStream = null;
    public static InputStream inputStream= null;
    public static SocketWrapper socketWrapper = null;

    public final PacketCreatePrinter packetCreator = new PacketCreatePrinter();

    public static boolean connect() {
        // Lets the connect and later writes run on the calling thread, including the main thread,
        // without a StrictMode violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // An existing connection is reused without checking that it is still open.
        if (socketWrapper == null || outputStream == null || inputStream == null) {
            try {
                PrinterClientSocket.disconnect();
                socketWrapper = new SocketWrapper();
                LocalSocketAddress localSocketAddress = new LocalSocketAddress("pl.aldelin.k17.ports.pc");
                socketWrapper.socket.connect(localSocketAddress);

                // Both buffers are 5*64*1024 = 327680 bytes; reads time out after 6000 ms.
                socketWrapper.socket.setReceiveBufferSize(5 * 64 * 1024);
                socketWrapper.socket.setSendBufferSize(5 * 64 * 1024);
                socketWrapper.socket.setSoTimeout(6000);

                if (socketWrapper.socket.isConnected()) {
                    inputStream = socketWrapper.socket.getInputStream();
                    outputStream = socketWrapper.socket.getOutputStream();
                }

            } catch (Exception ignored) {
                // Any failure, including a refused connection, is reported only as false.
                return false;
            }
        }
        return true;
    }

    public static void disconnect() {
        try {
            if (null != inputStream)
                inputStream.close();
            if (null != outputStream)
                outputStream.close();
            if (null != socketWrapper) socketWrapper.socket.close();

            inputStream = null;
            outputStream = null;
            socketWrapper = null;
        } catch (Exception ignored) {
        }
    }

    public static class SocketWrapper {
        public final LocalSocket socket;

        SocketWrapper() {
            socket = new LocalSocket();
        }
    }
}
