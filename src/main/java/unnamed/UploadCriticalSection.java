/*
 * One critical section run under the synchronization guard during an upload. It hands the captured
 * events to the uploader's event store, then schedules the transport context on that store. It
 * returns null because only these side effects matter.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadCriticalSection implements SynchronizationGuard.CriticalSection {
    public final Uploader uploader;
    public final Iterable events;
    public final TransportContext context;
    public final long backoffDelay;

    public UploadCriticalSection(Uploader uploader, Iterable iterable, TransportContext transportContext, long delay) {
        this.uploader = uploader;
        this.events = iterable;
        this.context = transportContext;
        this.backoffDelay = delay;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object g() {
        Uploader uploader = this.uploader;
        EventStore eventStore = uploader.c;
        // P receives the events before n is called, so both store updates run in one guarded
        // section.
        eventStore.P(this.events);
        // The time passed is uploader.g.a() plus backoffDelay; for example, 1000 plus a delay of
        // 500 gives 1500.
        eventStore.n(uploader.g.a() + backoffDelay, context);
        return null;
    }
}
