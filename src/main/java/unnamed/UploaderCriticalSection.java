/*
 * Critical section, run under a SynchronizationGuard, that calls J or r on the uploader's c field
 * with the given transport context and hands the result back through the guard.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploaderCriticalSection implements SynchronizationGuard.CriticalSection
{
    /**
     * Fixed at construction: 0 selects J, and every other value selects r.
     */
    public final byte mode;
    public final Uploader uploader;
    public final TransportContext transportContext;

    @Override
    public final Object g()
    {
        return execute();
    }

    public final Object execute()
    {
        switch (mode)
        {
            case 0:
                return uploader.c.J(transportContext);
            default:
                return uploader.c.r(transportContext);
        }
    }

    public UploaderCriticalSection(Uploader uploader, TransportContext transportContext, byte b)
    {
        mode = b;
        this.uploader = uploader;
        this.transportContext = transportContext;
    }
}
