/*
 * Adapts either a plain Runnable or the EFT packet receive loop to Callable, always returning
 * null. The receive loop reconnects on every pass, reads packets through a Protocol over the
 * provider's connection and passes each one to the monitor's handlers. Protocol errors lead to a
 * delay that depends on the error kind before the next pass, and the loop ends only when the
 * thread is interrupted, after which the handlers' buffered entries are cleared.
 */
package unnamed;

import java.util.concurrent.Callable;

import pl.aldelin.utils.comm.Connection;
import pl.aldelin.utils.comm.InvalidPacketException;
import pl.aldelin.utils.comm.ProtocolError;
import pl.aldelin.utils.comm.eft.BasicEFTMonitor;
import pl.aldelin.utils.comm.eft.EFTMessageHandlers;
import pl.aldelin.utils.comm.eft.EFTServiceProvider;
import pl.aldelin.utils.comm.eft.Packet;
import pl.aldelin.utils.comm.eft.Protocol;

// Callable that runs a wrapped Runnable (modes 0 and 1) or the EFT receive loop (other modes).
public final class EftReceiveTask implements Callable {
    /**
     * 0 and 1 both run the target as a Runnable; any other value runs the receive loop.
     */
    public final byte mode;
    public final Object target;

    public EftReceiveTask(Object target, byte mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            // Modes 0 and 1 behave the same way.
            case 0:
                ((Runnable) this.target).run();
                return null;
            case 1:
                ((Runnable) this.target).run();
                return null;
            default: {
                // Reads packets until interrupted, retrying checksum errors and waiting after other protocol errors.
                EFTServiceProvider provider = (EFTServiceProvider) this.target;
                BasicEFTMonitor monitor = provider.monitor;
                Connection connection = provider.getConnection();
                EFTMessageHandlers handlers = monitor.handlers;
                // One Protocol instance is reused across all reconnects on the same connection.
                Protocol protocol = new Protocol(connection);

                receiveLoop:
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // connect3 is called at the start of every pass, including after each
                        // handled packet, followed by a 50 ms pause.
                        connection.connect3();
                        Thread.sleep(50L);
                        // Up to three reads per pass: only checksum errors use up an attempt, and
                        // any other protocol error ends the pass at once.
                        int attempts = 3;
                        ProtocolError lastError = null;

                        while (attempts > 0) {
                            Packet packet;
                            try {
                                packet = protocol.receive();
                            } catch (ProtocolError error) {
                                lastError = error;
                                if (error.what == ProtocolError.What.CHKSUM) {
                                    --attempts;
                                    continue;
                                }

                                break;
                            }

                            // The return value of handle is not otherwise used, and the packet
                            // type is read and discarded.
                            if (!handlers.handle(packet, protocol)) {
                                packet.getType();
                            }

                            // Each packet that is read starts a fresh pass with a full three
                            // attempts.
                            continue receiveLoop;
                        }

                        // lastError is set whenever this is reached; after three checksum errors
                        // it is the last checksum error, which gets the default delay.
                        throw lastError;
                    } catch (ProtocolError error) {
                        try {
                            ProtocolError.What what = error.what;
                            int delay;
                            // A timeout also closes the connection and waits 5000 ms; no
                            // connection and no response wait 2500 ms, disconnected 1000 ms, and
                            // any other kind 250 ms.
                            if (what == ProtocolError.What.TIMEOUT) {
                                connection.close();
                                delay = 5000;
                            } else {
                                delay = 250;
                            }

                            if (what == ProtocolError.What.NO_CONNECTION) {
                                delay = 2500;
                            }

                            if (what == ProtocolError.What.DISCONNECTED) {
                                delay = 1000;
                            }

                            if (what == ProtocolError.What.NO_RESPONSE) {
                                delay = 2500;
                            }

                            Thread.sleep((long) delay);
                            continue;
                        } catch (InterruptedException interrupted) {
                            Thread.currentThread().interrupt();
                        }
                    } catch (InterruptedException interrupted) {
                        Thread.currentThread().interrupt();
                    } catch (InvalidPacketException invalid) {
                        // An invalid packet starts the next pass immediately, with no delay.
                        continue;
                    }

                    break;
                }

                // Runs only after the loop has ended, so buffered entries are dropped once
                // receiving stops.
                handlers.buffer.entries.clear();
                return null;
            }
        }
    }
}
