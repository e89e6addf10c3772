/*
 * Runs one poll step: it calls tick() on its poller, then schedules a new copy of itself after the
 * returned delay in seconds, or stops the whole poller when tick returns -1. Each run creates the
 * next task, so only one is pending at a time.
 */
package pl.aldelin.soga.mobile.next.device;

import java.util.concurrent.TimeUnit;

import pl.aldelin.soga.mobile.Constant;

public final class PollTask implements Runnable {

    public final VirtualFiscalStatusPoller.Impl impl;

    public PollTask(VirtualFiscalStatusPoller.Impl impl) {
        this.impl = impl;
    }

    @Override
    public final void run() {
        VirtualFiscalStatusPoller.Impl poller = impl;
        long delay;
        try {
            delay = poller.tick();
        } catch (Throwable t) {
            Constant.log("VirtualFiscalPoller exception: " + t.getMessage());
            delay = 3;
        }
        if (delay == -1) {
            VirtualFiscalStatusPoller.stop();
        } else if (!poller.stopped) {
            poller.deps.scheduler.schedule(new PollTask(poller), delay, TimeUnit.SECONDS);
        }
    }

}
