/*
 * Runs on a worker thread, connects to the local socket "pl.aldelin.k17.ports.kbd", and decodes
 * the incoming bytes as CP1250 text. Each decoded character is passed to handler.onProgress. The
 * loop polls every 10 ms until another thread sets stopRequested. handler.onCancel runs whenever
 * the loop ends, whether it was stopped or failed.
 */
package pl.aldelin.soga.mobile;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NextKbdReader implements Runnable {

    public final ConnectionHandler handler;
    public final ExecutorService executor;
    /**
     * Volatile, so a write from another thread is seen promptly by this loop.
     */
    public volatile boolean stopRequested = false;

    public NextKbdReader(ConnectionHandler handler) {
        this.handler = handler;
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public final void run() {
        try (LocalSocket clientSocket = new LocalSocket(); BufferedReader socketReader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream(), "CP1250"), 1)) {

            // connect to socket
            final LocalSocketAddress address = new LocalSocketAddress("pl.aldelin.k17.ports.kbd");
            // The single-argument LocalSocketAddress uses the abstract namespace, so the name is
            // not a file path.
            clientSocket.connect(address);

            while (!stopRequested) {
                // Checking ready() first keeps read from blocking, so stopRequested is re-checked
                // on every pass.
                if (socketReader.ready()) {
                    // The value passed on is a decoded character code, not a raw byte.
                    int bytePrinter = socketReader.read();
                    handler.onProgress(bytePrinter);
                }
                try {
                    // At most one character is read per 10 ms pass, so input is handled at up to
                    // about 100 characters per second.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // With the flag restored, each later sleep throws at once. The loop then runs
                    // without its pause until stopRequested is set.
                    Thread.currentThread().interrupt();
                }
            }
        } catch (Exception e) {
            // connection errors just end the reader
        } finally {
            // This runs after a stop request, a failed connect or a read error alike.
            handler.onCancel();
        }
    }
}
