/*
 * Forwards any cancel of the dialog, such as a back press, to the DialogYesNo's handleCancel,
 * whichever DialogInterface is passed in.
 */
package unnamed;

import android.content.DialogInterface;

import pl.aldelin.soga.mobile.DialogYesNo;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DialogYesNo dialog;
    public DialogCancelListener(DialogYesNo dialogYesNo) {
        this.dialog = dialogYesNo;
    }
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.dialog.handleCancel();
    }
}
