/*
 * Cancelling a dialog clears the shared DialogYesNo.queueBusy flag, the same flag
 * DialogDismissListener2 clears on dismiss.
 */
package pl.aldelin.soga.mobile;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        DialogYesNo.queueBusy = false;
    }
}
