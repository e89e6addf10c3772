/*
 * Handles a press on a DialogYesNo button. It clears the shared static queueBusy flag, dismisses
 * the dialog, stops the dialog's keyboard reader and reports to whichever callback the dialog
 * holds, then asks DialogYesNo to show the next queued dialog. The action number chooses between
 * the yes/no callback, given true or false, and the OK callback.
 */
package pl.aldelin.soga.mobile;

import android.content.DialogInterface;

/**
 * Unified OnClickListener for DialogYesNo buttons.
 * Action 0 = YES, 1 = NO, any other = OK.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int action;
    public final DialogYesNo dialog;

    public DialogButtonListener(DialogYesNo dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface iface, int which) {
        DialogYesNo d = dialog;
        switch (action) {
            case 0: // YES
                // The flag is cleared first, so it is already false when the callback and
                // showNextQueued run.
                DialogYesNo.queueBusy = false;
                iface.dismiss();
                d.stopKbdReader();
                // A dialog without a callback is skipped, but the queue still advances.
                if (d.dialogCallback != null)
                    d.dialogCallback.onResult(true);
                DialogYesNo.showNextQueued();
                break;
            case 1: // NO
                DialogYesNo.queueBusy = false;
                iface.dismiss();
                d.stopKbdReader();
                if (d.dialogCallback != null)
                    d.dialogCallback.onResult(false);
                DialogYesNo.showNextQueued();
                break;
            default: // OK
                DialogYesNo.queueBusy = false;
                // In the OK branch the keyboard reader is stopped before dismissing, the reverse
                // of the YES and NO branches; the callback still runs only after both steps.
                d.stopKbdReader();
                iface.dismiss();
                if (d.dialogCallbackOk != null)
                    d.dialogCallbackOk.onConfirmed();
                DialogYesNo.showNextQueued();
                break;
        }
    }
}
