package pl.aldelin.soga.mobile;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes back key presses (ACTION_DOWN) while the dialog is shown.
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface iface, int keyCode, KeyEvent event) {
        // Returning true consumes the event, so both the down and the up action must be matched
        // here; only ACTION_DOWN is consumed, and a null event is never consumed.
        return keyCode == KeyEvent.KEYCODE_BACK && event != null
                && event.getAction() == KeyEvent.ACTION_DOWN;
    }
}
