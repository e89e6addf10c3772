/*
 * Lets KeyEventDispatcher route a key event back into an AppCompatDialog's own dispatch, returning
 * whatever that dialog call reports as handled.
 */
package unnamed;

import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.KeyEventDispatcher;

public final class DialogKeyEventComponent implements KeyEventDispatcher.Component {
    public final AppCompatDialog dialog;

    public DialogKeyEventComponent(AppCompatDialog appCompatDialog) {
        dialog = appCompatDialog;
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return dialog.f(keyEvent);
    }
}
