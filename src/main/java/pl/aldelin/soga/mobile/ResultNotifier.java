/*
 * Finishes a bill take-over: picks the text and icon and passes them, with savedBillId, to the
 * messenger of the RachunekPrzejmij held in task.owner.
 */
package pl.aldelin.soga.mobile;

import pl.aldelin.soga.mobile.definition.AlertIcon;

public final class ResultNotifier implements Runnable {
    public final RachunekPrzejmij$1 task;
    public final String message;
    public final boolean success;

    public ResultNotifier(RachunekPrzejmij$1 param1, String msg, boolean p3) {
        task = param1;
        message = msg;
        success = p3;
    }

    @Override
    public final void run() {
        RachunekPrzejmij rachunekPrzejmij = task.owner;
        String description;
        // An empty message falls back to errorMessage; for example a successful save with no
        // message shows errorMessage with ICON_OK. message must not be null, because isEmpty is
        // called on it.
        if (message.isEmpty())
            description = rachunekPrzejmij.errorMessage;
        else
            description = message;

        rachunekPrzejmij.messenger.showResult(description, success ? AlertIcon.ICON_OK : AlertIcon.ICON_ERROR, rachunekPrzejmij.savedBillId);
    }
}
