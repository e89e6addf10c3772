/*
 * Runs one upload pass for a transport context. It first runs an event-store step under the
 * uploader's synchronization guard, then uploads if a network is connected and schedules a retry
 * if not.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Objects;

public final class UploadRunnable implements Runnable {
    public final TransportContext context;
    public final Uploader uploader;
    public final int attempt;
    public final Runnable onDone;

    public UploadRunnable(Uploader uploader, TransportContext transportContext, int i, Runnable runnable) {
        this.uploader = uploader;
        this.context = transportContext;
        this.attempt = i;
        this.onDone = runnable;
    }

    @Override
    public final void run() {
        Uploader uploader = this.uploader;
        SynchronizationGuard synchronizationGuard = uploader.f;
        try {
            EventStore eventStore = uploader.c;
            Objects.requireNonNull(eventStore);
            // This guarded step runs before the connectivity check; if the guard throws
            // SynchronizationException, neither the upload nor the retry happens.
            synchronizationGuard.c(new MultiCallback(eventStore, (byte) 17));

            ConnectivityManager connectivityManager = (ConnectivityManager) uploader.a.getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network, or one that is not connected, counts as offline, so the retry
            // task is scheduled with the same attempt number.
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                synchronizationGuard.c(new ScheduleRetryTask(uploader, context, attempt));
            } else {
                uploader.a(context, attempt);
            }

        } catch (SynchronizationException e) {
            // On a guard failure the attempt number is advanced by one (2 becomes 3, for example)
            // and passed on with the context.
            uploader.d.a(context, attempt + 1);
        } finally {
            // onDone runs on every path, including when an exception is thrown.
            onDone.run();
        }
    }
}
