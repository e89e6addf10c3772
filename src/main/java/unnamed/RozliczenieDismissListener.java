/*
 * Dismiss listener whose callback ignores the dialog and does nothing.
 */
package unnamed;

import android.content.DialogInterface;

public final class RozliczenieDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Nothing to do when the dialog is dismissed.
    }
}
