/*
 * Frame callback with two modes, fixed by the constructor used. Kind 0 runs an
 * androidx.dynamicanimation target on the frame. Kind 1 uses the frame only as a trigger to
 * schedule a ProfileInstallTask on the main looper. Each constructor sets kind and target
 * together, so the cast in doFrame always matches the stored object.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;

public final class ChoreographerFrameCallback2 implements Choreographer.FrameCallback {
    public final byte kind;
    public final Object target;

    public ChoreographerFrameCallback2(androidx.dynamicanimation.animation.a target) {
        kind = 0;
        this.target = target;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        switch (kind) {
            case 0:
                ((androidx.dynamicanimation.animation.a) target).run();
                break;
            default:

                Context context = (Context) target;
                // From API 28 an async Handler is created, so its messages are not held back by
                // synchronization barriers. Older versions fall back to a plain main-looper
                // Handler.
                final Handler mainHandler = Build.VERSION.SDK_INT >= 28
                        ? Handler.createAsync(Looper.getMainLooper())
                        : new Handler(Looper.getMainLooper());

                // Posts the task 5 to 6 seconds later
                int random = new Random().nextInt(1000);
                mainHandler.postDelayed(
                        new ProfileInstallTask(context, (byte) 0), random + 5000);

        }
    }

    public ChoreographerFrameCallback2(ProfileInstallerInitializer initializer, Context context) {
        kind = 1;
        target = context;
    }
}
