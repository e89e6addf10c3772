/*
 * Shows a yes/no question dialog on the app's current activity. The given CompletableFuture is
 * wrapped in a CompletableFutureCallback, which becomes the dialog's answer callback.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.datatype.AlertIcon;

public final class ConfirmQuestionRunnable implements Runnable {
    public final String title;
    public final String text;
    public final String message;
    public final CompletableFuture future;

    public ConfirmQuestionRunnable(String title, String text, String message, CompletableFuture future) {
        this.title = title;
        this.text = text;
        this.message = message;
        this.future = future;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CompletableFuture completableFuture = this.future;
        ExecutorService executor = MyActivity.executor;
        // The activity is read from MyApp.instance when run() executes, not at construction, so an
        // activity must be current at that moment.
        DialogYesNo dialogYesNo = new DialogYesNo(MyApp.instance.currentActivity);
        AlertIcon icon = AlertIcon.ICON_QUESTION;
        CompletableFutureCallback callback = new CompletableFutureCallback(completableFuture);
        // The question icon is always used; title, text and message are passed on in that order.
        dialogYesNo.show(this.title, this.text, this.message, icon, callback);
    }
}
