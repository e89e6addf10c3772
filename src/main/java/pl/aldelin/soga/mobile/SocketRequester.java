/*
 * Holds one TCP connection to the mobile server and exchanges line-based text over it. connect2
 * reads the host and optional port from Parametry.mobileServerIp, opens the socket and keeps its
 * streams in public fields. sendText or sendJson then write a request ending in an EOT: line, and
 * readResponse passes each reply line to an Executor. connect2 must succeed first, since the other
 * methods use the socket and streams it sets.
 */
package pl.aldelin.soga.mobile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.util.Wersje;

public class SocketRequester {
    public enum ConnectError {
        SOCKET_ERROR("Błąd połączenia z SOGA"),
        CONNECT_TIMEOUT("Błąd połączenie z Mobil Serwerem - przekroczono dopuszczalny czas"),
        CONNECT_SERVER_IS_OFF(Constans.connectionErrorMessage);

        public final String message;

        ConnectError(String message) {
            this.message = message;
        }
    }

    public Socket socket = null;
    public InputStream input;
    public OutputStream output;
    public int timeoutSeconds;
    /**
     * Reset to null by each connect2 call and set to the failure kind when the port can't be
     * parsed or connecting throws.
     */
    public ConnectError lastError;

    public SocketRequester() {}

    public final boolean connect2() {

        timeoutSeconds = 30;
        lastError = null;

        // Split on single spaces: "host" uses port 2924, "host 5000" uses 5000, and with three or
        // more parts the port stays 2924.
        String[] hostAndPortStrings = Parametry.mobileServerIp.split(" ");

        String host = (hostAndPortStrings.length < 1) ? "127.0.0.1" : hostAndPortStrings[0];
        int port = 2924;
        if (hostAndPortStrings.length == 2) {
            try {
                port = Integer.parseInt(hostAndPortStrings[1]);
            } catch (NumberFormatException nfe) {
                lastError = ConnectError.SOCKET_ERROR;
                return false;

            }
        }


        // Up to four attempts, each with a 5-second connect timeout; only a plain IOException such
        // as a refused connection leads to another try, while a timeout (caught first, though it
        // is an IOException too) or any other exception ends the method.
        for (int i = 0; i < 4; i++) {
            try {
                InetSocketAddress address = new InetSocketAddress(host, port);
                socket = new Socket();
                socket.connect(address, 5000);
                if (socket.isConnected()) {
                    input = socket.getInputStream();
                    output = socket.getOutputStream();
                    return true;
                }
            } catch (SocketTimeoutException ste) {
                lastError = ConnectError.CONNECT_TIMEOUT;
                return false;
            } catch (IOException elementError) {
                lastError = ConnectError.CONNECT_SERVER_IS_OFF;
            } catch (Exception e) {
                lastError = ConnectError.SOCKET_ERROR;
                return false;
            }
        }
        return false;
    }

    /**
     * Closes input, output, then socket; the first exception, including a null field when connect2
     * never succeeded, silently skips the rest.
     */
    public final void disconnect() {
        try {
            input.close();
            output.close();
            socket.close();
        } catch (Exception ignored) {}
    }

    /**
     * Returns true only on an EOT: line, which is not passed to who; a false from who.execute or
     * end of stream gives false, and a read timeout or error gives false after an alert.
     */
    public final boolean readResponse(Executor who) {
        AlertIcon type = AlertIcon.ICON_ERROR;
        boolean result = false;
        boolean more;
        String line;
        StringBuilder last = new StringBuilder();
        Charset encoding = StandardCharsets.UTF_8;

        // Versions "3.00" and above, "10.0" too, switch to CP1250.
        if (Wersje.isVersionNotOlder(Parametry.version, "3.00"))
            encoding = Charset.forName("CP1250");

        BufferedReader reader = new BufferedReader(new InputStreamReader(input, encoding), 8192);

        try {
            // timeoutSeconds is 30 after connect2, so each readLine waits at most 30 seconds.
            socket.setSoTimeout(timeoutSeconds * 1000);
            do
            {
                line = reader.readLine();
                if (line == null) break;
                // Lines are joined without separators and used only in the alert text.
                last.append(line);
                if(line.equals("EOT:")) {
                    result = true;
                    break;
                }
                more = who.execute(line);
            }
            while (more);
        }
        catch (SocketTimeoutException ste) {
            Constans.showAlert("Socket read TimeOut. Last data: [" + last + "]", type, false);
        } catch (IOException | RuntimeException e) {
            Constans.showAlert("Socket read: [" + last + "] " + e.getMessage(), type, true);
        }
        return result;
    }

    public final boolean sendJson(String requestBody) {
        return sendText("JSON:" + requestBody);
    }
    public final boolean sendText(String requestBody) {
        try {
            if (socket.isConnected()) {
                // The terminator matches the EOT: line readResponse waits for; getBytes uses the
                // platform default charset.
                byte[] data = (requestBody + "\nEOT:\n").getBytes();
                output.write(data);
                output.flush();
                return true;
            }
        } catch (Exception ignored) {}
        // Also reached when the socket is null, through the caught exception.
        return false;
    }
}
