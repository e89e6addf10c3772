/*
 * Executor whose mode picks the dispatch: 0 hands the runnable to an executor reached through
 * ArchTaskExecutor, and any other value runs it at once on the calling thread.
 */
package unnamed;

import androidx.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

public final class MainOrDirectExecutor implements Executor {
    public final byte mode;

    public MainOrDirectExecutor(final byte mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(final Runnable runnable) {
        switch (this.mode) {
            case 0 -> ArchTaskExecutor.a().a.b.execute(runnable);
            default -> runnable.run();
        }
    }
}
