/*
 * Holds an Uploader, a TransportContext and a delay, and runs as a SynchronizationGuard critical
 * section.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadScheduleSection implements SynchronizationGuard.CriticalSection {
    public final Uploader uploader;

    public final long retryDelayMillis;
    public final TransportContext transportContext;

    public UploadScheduleSection(Uploader uploader, TransportContext transportContext,
                                 long retryDelayMillis) {
        this.uploader = uploader;
        this.transportContext = transportContext;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public final Object g() {
        // The value passed with the context is uploader.g.a() plus retryDelayMillis; for example,
        // 1000 plus 30000 gives 31000.
        uploader.c.n(
                uploader.g.a() + retryDelayMillis, transportContext);
        // Returns null, so the guard gets no result from this section.
        return null;
    }
}
