/*
 * Adapts a Runnable to a Callable. call runs the task on the caller's thread, then returns the
 * object fixed at construction, which may be null. Every mode value takes this same path.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class RunnableCallable implements Callable {
    public final byte mode;
    public final Object result;
    public final Runnable task;

    public RunnableCallable(Runnable task, Object obj, byte b) {
        this.mode = b;
        this.task = task;
        this.result = obj;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.mode) {
            case 0:
                this.task.run();
                return this.result;
            default:
                this.task.run();
                return this.result;
        }
    }
}
