/*
 * Runs one deferred action on a view, chosen by mode: 0 re-enables the view, and any other value
 * asks the input method manager to show the soft keyboard for it.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

public final class ViewActionRunnable implements Runnable {
    public final byte mode;
    public final View view;

    public ViewActionRunnable(final View view, final byte mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0 -> this.view.setEnabled(true);
            default -> {
                final var context = this.view.getContext();
                // SHOW_IMPLICIT marks the request as not directly user-initiated.
                ContextCompat.getSystemService(context, InputMethodManager.class).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
