/*
 * Handles a click on a RachunekDialogFragment button. Mode 0 tells the fragment's listener to
 * confirm, and any other mode tells it to cancel. Both paths then call the fragment's Q(false,
 * false).
 */
package unnamed;

import android.view.View;

import org.json.JSONException;

import pl.aldelin.soga.mobile.order_view.RachunekDialogFragment;

public final class RachunekDialogButtonListener implements View.OnClickListener {
    public final byte mode;
    public final RachunekDialogFragment fragment;

    public RachunekDialogButtonListener(RachunekDialogFragment fragment, byte mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // One class serves both buttons through the mode fixed at construction. Only 0 means
        // confirm; every other value, not just 1, takes the cancel path.
        switch (mode) {
            case 0:
                RachunekDialogFragment.RachunekDialogListener listener0 = fragment.listener;

                // A null listener is allowed: the notification is skipped, but Q is still called
                // below.
                if (listener0 != null)
                    try {
                        listener0.onConfirm();
                    } catch (JSONException e) {
                        // onConfirm throws the checked JSONException, which onClick cannot
                        // declare, so it is rethrown unchecked; when that happens Q is never
                        // reached.
                        throw new RuntimeException(e);
                    }

                fragment.Q(false, false);
                return;
            default:
                RachunekDialogFragment.RachunekDialogListener listener1 = fragment.listener;

                if (listener1 != null)
                    listener1.onCancel();

                fragment.Q(false, false);
        }
    }
}
