/*
 * Wraps a dismissal of a MyProgressDialog in a Runnable so it can be posted to a handler or
 * thread. Mode 0 calls dismissNow and any other mode calls dismiss.
 */
package unnamed;

import pl.aldelin.soga.mobile.tools.MyProgressDialog;

public final class ProgressDialogRunnable implements Runnable {
    public final byte mode;
    public final MyProgressDialog progressDialog;

    public ProgressDialogRunnable(MyProgressDialog dialog, byte b) {
        this.mode = b;
        this.progressDialog = dialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte mode = this.mode;
        MyProgressDialog myProgressDialog = this.progressDialog;
        switch (mode) {
            case 0:
                myProgressDialog.dismissNow();
                return;
            // Every mode other than 0 lands here, so negative bytes and all values from 1 upward
            // behave alike.
            default:
                myProgressDialog.dismiss();
                return;
        }
    }
}
