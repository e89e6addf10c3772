/*
 * On each frame, touches static fields of HandlerDispatcherKt, Dispatchers and
 * MainDispatcherLoader, which initialises those classes the first time it runs; the frame time
 * itself is ignored.
 */
package unnamed;

import android.view.Choreographer;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultScheduler;

public final class ChoreographerFrameCallback implements Choreographer.FrameCallback {
    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        int handlerValue = HandlerDispatcherKt.a;
        DefaultScheduler scheduler = Dispatchers.a;
        MainCoroutineDispatcher mainDispatcher = MainDispatcherLoader.a;
        // Always ends with a NullPointerException.
        throw null;
    }
}
