package pl.aldelin.soga.mobile.terminal;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import java.util.concurrent.Executors;

import pl.aldelin.soga.mobile.R;
import unnamed.WindowInsetsHelper;
import pl.aldelin.soga.mobile.eft.DialogManager;

/**
 * Runnable that shows the EFT progress dialog and starts the actual EFT transaction.
 * The dialog is set up via DialogManager, then a background task authorizes the payment.
 *
 * Runs on the main thread first (dialog creation), then spawns a background thread
 * for the blocking EFTService.authorize() call.
 */
public final class EftProgressDialogTask implements Runnable {

    public final TerminalEFT terminal;
    public final Handler handler;
    public final double amount;

    public EftProgressDialogTask(TerminalEFT terminal, Handler handler, double amount) {
        this.terminal = terminal;
        this.handler = handler;
        this.amount = amount;
    }

    @Override
    public void run() {
        // Step 1: Set up dialog (must run on UI thread)
        DialogManager dialogManager = new DialogManager(terminal.settlement);
        // The adapter is given the same dialog so updates from the EFT request reach the dialog
        // that is shown.
        DialogManager.ProgressAdapter adapter = dialogManager.new ProgressAdapter();
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogManager.activity);
        // The dialog cannot be cancelled, so it is closed only by EftCleanupTask.
        builder.setCancelable(false);
        builder.setView(R.layout.indefinite_progress_dialog);
        AlertDialog dialog = builder.create();
        dialogManager.dialog = dialog;
        adapter.dialog = dialog;
        Window window = dialog.getWindow();
        if (window != null) {
            // FLAG_NOT_FOCUSABLE is set before show so the system bars stay hidden, and it is
            // cleared once the dialog is shown.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            View decorView = window.getDecorView();
            // Hide the system bars while the dialog is shown
            if (Build.VERSION.SDK_INT >= 30) {
                WindowInsetsController insetsController = window.getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.systemBars());
                    WindowInsetsHelper.setTransientBarsBehavior(insetsController);
                }
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
        // A failure to show the dialog is ignored, and the transaction still starts.
        try {
            dialogManager.dialog.show();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } catch (Exception ignored) {
        }

        // Step 2: Start background transaction task
        // The blocking work runs on its own thread; UI updates go through the handler.
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        executor.execute(new EftTransactionTask(terminal, handler, adapter, amount, dialogManager));
        executor.shutdown();
    }
}
