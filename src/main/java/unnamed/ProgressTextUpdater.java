/*
 * Runnable that puts text into the dialog's Message view (kind 0) or Title view (any other kind).
 * The instanceof check skips the update when the view is missing or is not a TextView.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.eft.DialogManager;

public final class ProgressTextUpdater implements Runnable {

    public final byte kind;
    public final DialogManager.ProgressAdapter adapter;
    public final String text;

    /**
     * kind chooses the view once, at construction. The same text then goes to that view on every
     * run.
     */
    public ProgressTextUpdater(DialogManager.ProgressAdapter progressAdapter, String str, byte kind) {
        this.kind = kind;
        this.adapter = progressAdapter;
        this.text = str;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                View messageView = adapter.dialogManager.dialog.findViewById(R.id.Message);
                if (messageView instanceof TextView) {
                    ((TextView) messageView).setText(text);
                }

                return;
            default:
                View titleView = adapter.dialogManager.dialog.findViewById(R.id.Title);
                if (titleView instanceof TextView) {
                    ((TextView) titleView).setText(text);
                }

        }
    }
}
