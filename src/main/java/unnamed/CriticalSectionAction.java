/*
 * One object that implements two unrelated callbacks over three untyped fields, whose meaning
 * depends on which interface method is called. As a dialog callback, the fields are a
 * CustomExceptionActivity and two strings. As a datatransport critical section, they are a
 * DefaultScheduler, a TransportContext and an EventInternal. Building it with one set of types and
 * then invoking the other method ends in a ClassCastException.
 */
package unnamed;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.aldelin.soga.mobile.CustomExceptionActivity;
import pl.aldelin.soga.mobile.DialogYesNo;

public final class CriticalSectionAction implements DialogYesNo.DialogCallback, SynchronizationGuard.CriticalSection {
    public final Object activity;
    public final Object message;
    public final Object title;

    public CriticalSectionAction(Object activity, Object message, Object title) {
        this.activity = activity;
        this.message = message;
        this.title = title;
    }

    @Override
    public final void onResult(boolean confirmed) {
        CustomExceptionActivity exceptionActivity = (CustomExceptionActivity) this.activity;
        String messageText = (String) this.message;
        String titleText = (String) this.title;
        if (confirmed) {
            // A new single-thread executor is created for each confirmation. Calling shutdown
            // right after execute still lets the queued task run, and the thread is released once
            // it finishes.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            MultiTaskRunnable task = new MultiTaskRunnable(exceptionActivity, messageText, titleText, (byte) 2);
            executor.execute(task);
            executor.shutdown();
        } else {
            exceptionActivity.restartToLogin();
        }

    }

    @Override
    public final Object execute() {
        DefaultScheduler scheduler = (DefaultScheduler) activity;
        TransportContext transportContext = (TransportContext) message;
        EventInternal event = (EventInternal) title;
        scheduler.d.w(transportContext, event);
        // scheduler.d.w is called before scheduler.a.a, both with the same transport context, and
        // execute always returns null.
        scheduler.a.a(transportContext, 1);
        return null;
    }
}
