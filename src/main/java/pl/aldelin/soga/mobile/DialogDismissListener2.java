/*
 * On dismiss, variant 0 clears the shared DialogYesNo.queueBusy flag, and every other variant does
 * nothing.
 */
package pl.aldelin.soga.mobile;

import android.content.DialogInterface;

public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    /**
     * Set once in the constructor; only the value 0 has an effect.
     */
    public final int variant;

    public DialogDismissListener2(int i) {
        this.variant = i;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.variant) {
            case 0:
                DialogYesNo.queueBusy = false;
                return;
            default:
                return;
        }
    }
}
