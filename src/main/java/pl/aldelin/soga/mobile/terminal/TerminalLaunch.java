/*
 * Sends a payment result back to the caller on the main thread. It wraps the callback, the message
 * and the code in a DispatchRunnable. That runnable is posted to the main looper's queue, so the
 * call returns at once and the work runs later on the main thread.
 */
package pl.aldelin.soga.mobile.terminal;

import android.os.Handler;
import android.os.Looper;

import unnamed.DispatchRunnable;

/**
 * Wspólny pomocnik strategii terminali.
 */
final class TerminalLaunch {

    private TerminalLaunch() {
        // klasa statycznych pomocników
    }

    /**
     * Przekazuje wynik do wywołującego na głównym wątku — bezpiecznie z dowolnego wątku.
     */
    public static void notifyCallback(PaymentCallback callback, String message, int resultCode) {
        // A new Handler is bound to the main looper on each call, so callers need no Looper of
        // their own. Posting also means the callback never runs inside the caller's stack.
        new Handler(Looper.getMainLooper()).post(new DispatchRunnable(callback, message, resultCode, (byte) 3));
    }
}
