/*
 * Runs the send and clear operations for receipts off the calling thread. startSend either refuses
 * in demo mode, or shows a progress dialog, sets sending and starts a thread running SendRunnable.
 * runSend does the work and notifies the screen by posting RachunkiRunnable codes to the main
 * looper.
 */
package pl.aldelin.soga.mobile.rachunki;

import android.os.Handler;
import android.os.Looper;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.RachunkiPorzadkuj;
import pl.aldelin.soga.mobile.RachunkiWyslijJson;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.tools.MyProgressDialog;

import unnamed.RachunkiRunnable;
import unnamed.SendTask;

/**
 * Controls sending and clearing receipts, managing the 'sending' state and progress dialog.
 */
public class SendController {

    public final Rachunki rachunki;
    /**
     * Volatile, so a write made on one thread is seen by notifyUpdate on another. While it is
     * true, notifyUpdate does nothing.
     */
    public volatile boolean sending = false;
    public long timestamp = 0L;

    public enum WhatToSend {
        SEND_RACHUNKI,
        CLEAR_RACHUNKI
    }

    public SendController(Rachunki rachunki) {
        this.rachunki = rachunki;
    }

    /**
     * Notifies the UI of an update.
     * If sending is in progress, the call is ignored.
     */
    public final void notifyUpdate() {
        if (sending) return;

        // Posting to the main looper lets this method be called from a background thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new RachunkiRunnable(rachunki, (byte) 9));
    }

    /**
     * Initiates the send process for the current receipts.
     * The process is executed in a background thread.
     * In demo mode only a message is shown.
     */
    public final void startSend(WhatToSend action, String lastReceipt) {
        // If the app is in demo mode - show "operation not available" and finish
        if (Parametry.demo) {
            Constans.showAlert(rachunki.getString(R.string.demo_nie_moze_wykonac), AlertIcon.ICON_INFO, false);
            // Demo mode never sets sending, so this notification is not suppressed.
            notifyUpdate();
            return;
        }

        MyProgressDialog dialog = new MyProgressDialog(rachunki, "Rachunki",
                action == WhatToSend.SEND_RACHUNKI ? "Wysyłanie rachunków..." : "Czyszczenie rachunków");
        // Set before the thread starts, so every notifyUpdate call from this point on is ignored.
        sending = true;

        new Thread(new SendTask(this, action, lastReceipt, dialog)).start();
    }

    /**
     * Performs the send or clear operation.
     */
    public final void runSend(WhatToSend action, String lastReceipt) {
        switch (action) {
            case SEND_RACHUNKI:
                // The send runs to completion on the current thread before the update is posted to
                // the main looper. Clearing reports through SendController$1 instead.
                new RachunkiWyslijJson(rachunki, lastReceipt, false).sendAllRachunki();
                new Handler(Looper.getMainLooper()).post(new RachunkiRunnable(rachunki, (byte) 8));
                break;
            case CLEAR_RACHUNKI:
                new RachunkiPorzadkuj(new SendController$1(this)).runCleanup();
                break;
        }
    }
}
