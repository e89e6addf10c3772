/*
 * Restarts keyboard reading in the owning activity when a `MyDialog` closes. Both `kind` branches
 * call `startKbdReader`, so `kind` currently has no effect. The cast requires the dialog's
 * `context` to be a `MyActivity`, or a `ClassCastException` is thrown.
 */
package pl.aldelin.soga.mobile;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final MyDialog dialog;
    public final int kind;

    public DialogDismissListener(final MyDialog dialog, final int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0: {
                ((MyActivity)this.dialog.context).startKbdReader();
                break;
            }
            default: {
                ((MyActivity)this.dialog.context).startKbdReader();
                break;
            }
        }
    }
}
