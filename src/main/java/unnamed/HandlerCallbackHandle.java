/*
 * Lets a coroutine cancel a task it posted: dispose removes that Runnable from the
 * HandlerContext's handler, so a pending run never happens, and disposing after it ran changes
 * nothing.
 */
package unnamed;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.android.HandlerContext;

// Disposing removes the posted task from the context's handler.
public final class HandlerCallbackHandle implements DisposableHandle {
    public final HandlerContext context;
    public final Runnable task;
    public HandlerCallbackHandle(HandlerContext context, Runnable task) {
  this.context = context;
  this.task = task;
}
    @Override
    public final void dispose() {
  this.context.handler.removeCallbacks(this.task);
}
}
