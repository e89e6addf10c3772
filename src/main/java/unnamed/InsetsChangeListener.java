/*
 * Keeps a shared AtomicBoolean equal to whether the IME inset type is in the controllable mask.
 * The flag is rewritten on every change, and the AtomicBoolean lets other threads read it.
 */
package unnamed;

import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A listener that records whether the IME insets are currently controllable.
 */
public final class InsetsChangeListener implements WindowInsetsController.OnControllableInsetsChangedListener {
    public final AtomicBoolean flag;

    public InsetsChangeListener(final AtomicBoolean statusBool) {
        this.flag = statusBool;
    }

    @Override
    public final void onControllableInsetsChanged(final WindowInsetsController controller, final int mask) {
        // A mask holding ime() together with other types sets true; a mask without the ime bit,
        // including 0, sets false.
        flag.set((mask & WindowInsets.Type.ime()) != 0);
    }
}
