package pl.aldelin.utils.comm.eft;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import pl.aldelin.utils.comm.Connection;
import pl.aldelin.utils.comm.InvalidPacketException;
import pl.aldelin.utils.comm.LocalSocketConnection;
import pl.aldelin.utils.comm.ProtocolError;
import pl.aldelin.utils.comm.TcpSocketConnection;

/**
 * Zapewnia jednoczesny dostęp do kanału komunikacji tylko jednego obiektu EFTService, oraz pełni rolę
 * factory dla obiektów EFTService.
 */
public class EFTServiceProvider {
    /**
     * Shared provider created lazily by getInstance; the field is public, so code that assigns it
     * directly bypasses that single creation.
     */
    public static EFTServiceProvider instance;
    public static synchronized EFTServiceProvider getInstance() {
        if (instance == null) {
            instance = new EFTServiceProvider();
        }
        return instance;
    }
    
    /**
     * Must be set before the first getConnection call, which reads its type and address.
     */
    public EFTServiceConfig config;
    
    public int port = 9999;
    public Connection connection = null;
    public WeakReference<EFTService> serviceRef;
    public BasicEFTMonitor monitor = null;
    public Future monitorFuture = null;
    private final ReentrantLock listenLock = new ReentrantLock();

    /**
     * Udostępnia obiekt do obsługi pojedynczej sesji komunikacyjnej z terminalem EFT.
     * Więcej niż jedna sesja nie może być utrzymywana jednocześnie, więc kolejne wywołanie tej metody
     * wywoła wyjątek do póki wcześniej wygenerowany obiekt nie zostanie zwolniony.
     */
    public final synchronized EFTService openService() throws EFTException {
        // The session lock is a weak reference: a session counts as open until its EFTService is
        // garbage collected, not until it is explicitly released.
        if ( serviceRef != null && serviceRef.get() != null ) {
            throw new EFTException("Terminal EFT jest zajęty");
        } else {
            // A monitor task left from an earlier session is cancelled and awaited, so it stops
            // before the new session uses the same connection.
            if ( monitorFuture != null ) {
                monitorFuture.cancel(true);
                try {
                    // Collects the cancelled task's outcome; every outcome, including
                    // cancellation, is ignored.
                    EFTMonitor m = (EFTMonitor)monitorFuture.get();
                } catch ( CancellationException|ExecutionException|InterruptedException ex ) {}
                // Waits until a running listen() has actually returned.
                listenLock.lock();
                listenLock.unlock();
            }
            monitorFuture = null;
        }
        Connection conn = getConnection();
        EFTService proxy = new EFTService();
        // Each session gets a fresh cancel flag, so a cancellation from an earlier session does
        // not carry over.
        proxy.cancelled = new AtomicBoolean();
        proxy.provider = this;
        proxy.connection = conn;
        serviceRef = new WeakReference<>(proxy);

        return proxy;
    }

    /**
     * Zwraca połączenie z Terminalem EFT, tworząc je przy pierwszym wywołaniu.
     */
    public final Connection getConnection() {
        // The connection is built once and reused by every later session; changing config
        // afterwards has no effect on it.
        if ( connection == null ) {
            switch ( config.type ) {
                case SERIAL_PORT:
                    connection = new LocalSocketConnection(config.address);
                    break;
                case TCPIP_PORT:
                    // TCPIP_PORT address must be "host:port"; without a colon chunks[1] throws, and a
                    // non-numeric port throws NumberFormatException.
                    String[] chunks = config.address.split(":");
                    connection = new TcpSocketConnection(chunks[0], Integer.parseInt(chunks[1]));
                    break;
                default:
                    throw new RuntimeException("Nieobsługiwany typ połączenia z EFT");
            }
        }
        return connection;
    }
    
    /**
     * Serves, with the monitor's handlers, what the terminal sends between transactions
     * (printouts, console questions) until the task is cancelled. Reads never open the
     * connection, so it waits while no transaction has opened it yet.
     */
    public final EFTMonitor listen() throws InterruptedException {
        listenLock.lockInterruptibly();
        try {
            Protocol protocol = new Protocol(getConnection());
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    monitor.handlers.handlePacket(protocol.receive(), protocol);
                } catch (ProtocolError | InvalidPacketException err) {
                    Thread.sleep(100);
                }
            }
            return monitor;
        } finally {
            listenLock.unlock();
        }
    }

    /**
     * Cancels the running monitor task, if any, and runs listen() anew on a thread of its own.
     */
    public final void restartMonitor() {
        if (monitorFuture != null) monitorFuture.cancel(true);
        ExecutorService monitorExecutor = Executors.newSingleThreadExecutor();
        monitorFuture = monitorExecutor.submit(this::listen);
        monitorExecutor.shutdown();
    }

    /**
     * Prywatny konstruktor - class jest singletonem
     */
    private EFTServiceProvider() {}
}
