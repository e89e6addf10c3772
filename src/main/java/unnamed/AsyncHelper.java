/*
 * Static one-line wrappers over platform and java.util.concurrent APIs: toolbar margin getters,
 * LocaleList comparison, executor shutdown, the default format locale, and completion of
 * CompletableFutures with a value, a Response or an exception. The two shutdown methods contain
 * identical code and block until the executor has terminated.
 */
package unnamed;

import android.os.Build;
import android.os.LocaleList;
import android.widget.Toolbar;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class AsyncHelper {

    public static void readTitleMarginEnd(final Toolbar toolbar) {
        toolbar.getTitleMarginEnd();
    }

    public static void readTitleMarginTop(final Toolbar toolbar) {
        toolbar.getTitleMarginTop();
    }

    public static void readTitleMarginBottom(final Toolbar toolbar) {
        toolbar.getTitleMarginBottom();
    }

    public static void readTitleMarginStart(final Toolbar toolbar) {
        toolbar.getTitleMarginStart();
    }

    /**
     * Equality is decided by b's equals method, so b must not be null, while a may be null.
     */
    public static boolean localeListEquals(final Object a, final LocaleList b) {
        return b.equals(a);
    }

    public static void shutdownAndAwaitTermination(final ExecutorService executorService) {
        // the common pool is never shut down on newer platforms
        if (Build.VERSION.SDK_INT <= 23 || executorService != ForkJoinPool.commonPool()) {
            boolean terminated = executorService.isTerminated();
            if (!terminated) {
                // shutdown stops new tasks from being accepted while queued ones finish. The loop
                // then waits in one-day slices until termination is reported.
                executorService.shutdown();
                boolean interrupted = false;
                while (!terminated) {
                    try {
                        terminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (final InterruptedException e) {
                        if (!interrupted) {
                            executorService.shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                // Interrupts caught while waiting cleared the thread's status, so it is restored
                // once termination is reached and callers still see it.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Follows the same steps as shutdownAndAwaitTermination, with the same common-pool exemption
     * and interrupt handling.
     */
    public static void awaitExecutorShutdown(final ExecutorService executorService) {
        // the common pool is never shut down on newer platforms
        if (Build.VERSION.SDK_INT <= 23 || executorService != ForkJoinPool.commonPool()) {
            boolean terminated = executorService.isTerminated();
            if (!terminated) {
                executorService.shutdown();
                boolean interrupted = false;
                while (!terminated) {
                    try {
                        terminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (final InterruptedException e) {
                        if (!interrupted) {
                            executorService.shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public static Locale getFormatLocale() {
        return Locale.getDefault(Locale.Category.FORMAT);
    }

    /**
     * The boolean returned by complete is discarded, so callers cannot tell whether this call
     * completed the future or it was already done.
     */
    public static void completeFuture(final CompletableFuture completableFuture, final Object receiver) {
        completableFuture.complete(receiver);
    }

    public static void unwrapCause(final CompletionException throwable) {
        throwable.getCause();
    }

    public static void completeFutureExceptionally(final CompletableFuture completableFuture, final Throwable throwable) {
        completableFuture.completeExceptionally(throwable);
    }

    public static void completeFutureWithResponse(final CompletableFuture completableFuture, final Response response) {
        completableFuture.complete(response);
    }

    public static void completeFutureWithHttpError(final CompletableFuture completableFuture, final HttpException httpException) {
        completableFuture.completeExceptionally(httpException);
    }
}
