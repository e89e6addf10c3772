/*
 * Task continuation that examines the Integer obtained from task.i(). In one case it replaces the
 * task with a second dispatch through FcmBroadcastProcessor, built from the stored context, intent
 * and fromBackground flag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FcmBroadcastProcessor;

public final class FcmTaskContinuation implements Continuation {
    public final Context context;
    public final Intent intent;
    public final boolean fromBackground;

    public FcmTaskContinuation(Context context, Intent intent, boolean fromBackground) {
        this.context = context;
        this.intent = intent;
        this.fromBackground = fromBackground;
    }

    @Override
    public final Object then(Task task) {
        // A result of 402 falls back to the processor's own handling
        if (PlatformVersion.a() && ((Integer) task.i()).intValue() == 402) {
            Task fallback = FcmBroadcastProcessor.a(this.context, this.intent, this.fromBackground);
            // The fallback task is chained through f() with a MainOrDirectExecutor and a
            // TypedFactory, and that chained task is what gets returned.
            task = fallback.f(new MainOrDirectExecutor((byte) 1), new TypedFactory((byte) 26));
        }

        // In every other case the incoming task is returned unchanged, so its value passes
        // straight through.
        return task;
    }
}
