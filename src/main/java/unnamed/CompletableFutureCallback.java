/*
 * Turns a yes/no dialog answer into a CompletableFuture result: a yes becomes 1 and a no becomes
 * 2. The result goes through ApiCompat.completeFuture, and only when ApiCompat.isFutureDone
 * reports the future as not yet done.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

import pl.aldelin.soga.mobile.DialogYesNo;

public final class CompletableFutureCallback implements DialogYesNo.DialogCallback {
    public final CompletableFuture future;

    public CompletableFutureCallback(final CompletableFuture future) {
        this.future = future;
    }

    @Override
    public final void onResult(final boolean ok) {
        final CompletableFuture futureToBeCompleted = future;
        if (!ApiCompat.isFutureDone(futureToBeCompleted)) {
            ApiCompat.completeFuture(futureToBeCompleted, ok ? 1 : 2);
        }
    }
}
