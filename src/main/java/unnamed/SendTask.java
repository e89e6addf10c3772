/*
 * Sends data through a SendController, then always resets the sending flag, calls finishSending,
 * and posts a progress dialog runnable of kind 1 to the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import pl.aldelin.soga.mobile.rachunki.SendController;
import pl.aldelin.soga.mobile.tools.MyProgressDialog;

public final class SendTask implements Runnable {
    public final MyProgressDialog progressDialog;
    public final String text;
    public final SendController controller;
    public final SendController.WhatToSend whatToSend;

    public SendTask(SendController controller, SendController.WhatToSend whatToSend, String text, MyProgressDialog progressDialog) {
        this.controller = controller;
        this.whatToSend = whatToSend;
        this.text = text;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        // The finally block runs even if send throws, so a failed send still clears the flag and
        // reaches the dialog; the exception then propagates to the thread running this task.
        try {
            this.controller.runSend(this.whatToSend, this.text);
        } finally {
            this.controller.sending = false;
            this.controller.notifyUpdate();
            new Handler(Looper.getMainLooper()).post(new ProgressDialogRunnable(this.progressDialog, (byte) 1));
        }
    }
}
