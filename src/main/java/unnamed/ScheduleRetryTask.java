/*
 * Critical section, run under a SynchronizationGuard, that asks the uploader's work scheduler to
 * schedule the given transport context again with the attempt number raised by one.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class ScheduleRetryTask implements SynchronizationGuard.CriticalSection
{
    public final Uploader uploader;
    public final TransportContext transportContext;
    public final int attempt;

    @Override
    public final Object execute()
    {
        // Attempt n schedules attempt n + 1, for example 2 gives 3; null is returned because the
        // section yields no value.
        uploader.workScheduler.schedule(transportContext, attempt + 1);
        return null;
    }

    public ScheduleRetryTask(Uploader uploader, TransportContext transportContext, int i)
    {
        this.uploader = uploader;
        this.transportContext = transportContext;
        attempt = i;
    }
}
