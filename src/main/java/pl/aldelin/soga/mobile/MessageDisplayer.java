/*
 * Shows a message in a dialog whose kind depends on type, after first putting the activity into
 * lock task mode. Types 0, 1, 2, 5 and 8 give an info dialog and types 3 and 4 a yes/no question.
 * Types 6, 7 and 10 give an error dialog unless the same text is already queued. Every other type
 * shows no dialog and stops lock task mode again. Dialogs are built on
 * MyApp.instance.currentActivity, while their results go to handlers bound to the login activity.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import pl.aldelin.soga.mobile.definition.AlertIcon;

import unnamed.LoginResultHandler;
import unnamed.TaggedCallback;

public final class MessageDisplayer implements Runnable {
    public final LoginActivity activity;
    public final int type;
    public final String message;

    public MessageDisplayer(LoginActivity loginActivity, int i, String message) {
        activity = loginActivity;
        type = i;
        this.message = message;
    }

    @Override
    public final void run() {
        // A null message, or one equal to this fixed text, returns before any lock task change or
        // dialog.
        if (message == null || message.equals("Prosz\u0119 czeka\u0107..."))
            return;

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        // wejście w tryb kiosku
        boolean inLockTaskMode;
        if (am != null) {
            // Below API 23 the boolean isInLockTaskMode is used; from API 23 any state other than
            // LOCK_TASK_MODE_NONE counts, so pinned mode also counts as locked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                inLockTaskMode = am.isInLockTaskMode();
            else
                inLockTaskMode = am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
        } else {
            inLockTaskMode = false;
        }
        if (!inLockTaskMode) {
            try {
                // startLockTask may be refused; the listed exceptions are swallowed so the message
                // is still shown.
                activity.startLockTask();
            } catch (IllegalStateException | SecurityException | IllegalArgumentException ignored) {
            }
        }

        Activity currentActivity = (Activity) Constans.appContext;

        switch (type) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
                new DialogYesNo(currentActivity).showOkDialog(message, AlertIcon.ICON_INFO, new LoginResultHandler(activity, (byte) 1));
                break;

            case 3:
            case 4:
                // pytaj o decyzję TAK/NIE
                new DialogYesNo(currentActivity).showYesNo(message, AlertIcon.ICON_QUESTION, new LoginResultHandler(activity, (byte) 2));
                break;

            case 6:
            case 7:
            case 10:
                {
                    // komunikat błędu
                    if (DialogYesNo.isQueued(message)) {
                        break;
                    }

                    DialogYesNo dialogYesNo = new DialogYesNo(currentActivity);
                    dialogYesNo.showOkDialog(message, AlertIcon.ICON_ERROR, new TaggedCallback(activity, message, (byte) 3));
                }
                break;

            default:
                // wyjście z trybu kiosku
                ActivityManager am1 = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                if (am1 != null) {
                    boolean k;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                        k = am1.isInLockTaskMode();
                    else
                        k = am1.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;

                    if (k) {
                        try {
                            activity.stopLockTask();
                        } catch (IllegalArgumentException | NullPointerException ignored) {
                        }
                    }
                }
        }
    }
}
