/*
 * Runs when the dialog appears and switches its window to sticky immersive full screen, hiding the
 * status and navigation bars. Focus is withheld from the window while the system UI flags are
 * applied and given back right after. A follow-up UiActionRunnable for the same window is then
 * posted to the main looper.
 */
package pl.aldelin.soga.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Applies immersive mode to the dialog window when it appears.
 * The window is made non-focusable while the system UI flags are set.
 */
public final class ImmersiveShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public ImmersiveShowListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface iface) {
        Window window = dialog.getWindow();
        // Nothing is done when the dialog has no window.
        if (window == null) return;
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The runnable is posted rather than run inline, so it executes only after this show
        // callback has returned.
        new Handler(Looper.getMainLooper()).post(new UiActionRunnable(8, window));
    }
}
