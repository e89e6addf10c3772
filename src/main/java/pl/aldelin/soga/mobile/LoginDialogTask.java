/*
 * Shows a message from the login service in a dialog whose kind is picked by dialogType, pinning
 * the activity with startLockTask while it is open. Types 0, 1, 2, 5 and 8 give an OK info dialog,
 * and 3 and 4 give a yes/no question; both kinds are answered through LoginDialogCallback. Types
 * 6, 7 and 10 give an error dialog handled by ActivityResultHandler.
 */
package pl.aldelin.soga.mobile;

import android.content.Context;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

/**
 * Shows a login service message in a dialog chosen by its type.
 */
public final class LoginDialogTask implements Runnable {

    public final LoginActivity.K17Callback callback;
    public final String message;
    public final int dialogType;

    public LoginDialogTask(LoginActivity.K17Callback callback, String message, int dialogType) {
        this.callback = callback;
        this.message = message;
        this.dialogType = dialogType;
    }

    @Override
    public void run() {
        LoginActivity.K17Callback owner = callback;
        Context appContext = Constans.appContext;

        // Null and the waiting message are skipped before the lock task starts, so there is
        // nothing to undo.
        if (message == null || "Proszę czekać...".equals(message)) return;

        LoginActivity activity = owner.activity;
        activity.startLockTask();

        switch (dialogType) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
                new DialogYesNo(appContext).showOkDialog(message, AlertIcon.ICON_INFO, new LoginDialogCallback(owner));
                break;
            case 3:
            case 4:
                new DialogYesNo(appContext).askYesNo(message, AlertIcon.ICON_QUESTION, new LoginDialogCallback(owner));
                break;
            case 6:
            case 7:
            case 10:
                new DialogYesNo(Constans.appContext).showOkDialog(message, AlertIcon.ICON_ERROR, new ActivityResultHandler(0, owner, message));
                break;
            default:
                // Unknown types show nothing, so the lock task that was just started is released
                // at once.
                activity.stopLockTask();
        }
    }
}
