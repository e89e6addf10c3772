/*
 * Thread factory whose byte mode picks a fixed thread name, so each executor built with it gets
 * recognisable threads. Every thread is a daemon, so none of them keeps the process alive on its
 * own.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class NamedDaemonThreadFactory implements ThreadFactory
{
    public final byte mode;

    @Override
    public final Thread newThread(Runnable runnable)
    {
        // Modes 0 to 4 each have their own name; 5 and every other value, including negatives,
        // give VirtualFiscalPoller. All threads from one factory share one name without numbering,
        // and they are returned unstarted.
        switch (mode)
        {
            case 0:
                final Thread thread = new Thread(runnable, "DeviceControl-bg");
                thread.setDaemon(true);
                return thread;
            case 1:
                final Thread thread2 = new Thread(runnable, "sensor-io");
                thread2.setDaemon(true);
                return thread2;
            case 2:
                final Thread thread3 = new Thread(runnable, "Rozliczenie-bg");
                thread3.setDaemon(true);
                return thread3;
            case 3:
                final Thread thread4 = new Thread(runnable, "SdfLease");
                thread4.setDaemon(true);
                return thread4;
            case 4:
                final Thread thread5 = new Thread(runnable, "TransactionService-bg");
                thread5.setDaemon(true);
                return thread5;
            default:
                final Thread thread6 = new Thread(runnable, "VirtualFiscalPoller");
                thread6.setDaemon(true);
                return thread6;
        }
    }

    public NamedDaemonThreadFactory(byte mode)
    {
        this.mode = mode;
    }
}
