/*
 * Pairs a transport, built from a fresh channel and a checksum mode chosen by
 * MyApp.useByteChecksum, with one executor shared by every instance.
 */
package pl.aldelin.soga.mobile.next.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.next.builder.PacketBuilder;
import pl.aldelin.soga.mobile.next.transport.NextTransport;

import unnamed.DaemonThreadFactory;
import unnamed.ValueObject;

public class DeviceControlService {

    // Jeden wspolny watek dla wszystkich instancji - komendy wykonuja sie po kolei.
    public static final ExecutorService serialExecutor =
            Executors.newSingleThreadExecutor(new DaemonThreadFactory((byte) 0));

    /**
     * New per instance; instances share only the executor, not the transport.
     */
    public final NextTransport transport;
    public final ExecutorService executor;

    public DeviceControlService() {
        this.transport = new NextTransport(new PacketBuilder(MyApp.useByteChecksum()), ValueObject.createChannel());
        this.executor = serialExecutor;
    }
}
