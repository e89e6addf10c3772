/*
 * When a dialog is dismissed, stops the dialog's own keyboard reader if the K17 service is present
 * and restarts the reader of the activity that owns the dialog. Mode 0 expects a MyAlertDialog
 * owner and any other mode a MyDialogCustom.
 */
package pl.aldelin.soga.mobile;

import android.content.DialogInterface;

public final class DismissHandler implements DialogInterface.OnDismissListener {

    public final int mode;
    public final Object owner;

    public DismissHandler(int mode,Object o ){
        this.mode = mode;
        this.owner = o;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        switch ( mode ) {

            case 0:  // MyAlertDialog

                MyAlertDialog myAlertDialog = (MyAlertDialog) owner;
                // Setting stopRequested and shutting down the executor ends the dialog's reader
                // before the activity starts its own, so two readers do not run at once.
                if ( Constans.hasK17Service == true ) {myAlertDialog.kbdReader.stopRequested = true;myAlertDialog.kbdReader.executor.shutdownNow();}
                ((MyActivity) myAlertDialog.context).startKbdReader();

                break;

            default: // MyDialogCustom

                MyDialogCustom myDialogCustom = (MyDialogCustom) owner;
                if ( Constans.hasK17Service == true ) {myDialogCustom.kbdReader.stopRequested = true;myDialogCustom.kbdReader.executor.shutdownNow();}
                ((MyActivity) myDialogCustom.activity).startKbdReader();

                break;
        }
    }
}
