/*
 * Shows a non-cancelable indefinite progress dialog for an EFT terminal operation, then starts the
 * terminal request in the background. The dialog is created once and stored in both the
 * DialogManager and its ProgressAdapter, so either can later close it. It exists before
 * EftRequestRunnable, which receives both, starts. The amount and silent flag pass through
 * unchanged to the request.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.eft.DialogManager;
import pl.aldelin.soga.mobile.terminal.TerminalEFT;

public final class TerminalProgressStarter implements Runnable {
    public final double amount;
    public final Handler handler;
    public final boolean silent;
    public final TerminalEFT terminal;

    public TerminalProgressStarter(TerminalEFT terminal, Handler handler, double amount, boolean silent) {
        this.terminal = terminal;
        this.handler = handler;
        this.amount = amount;
        this.silent = silent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TerminalEFT terminalEFT = this.terminal;
        DialogManager dialogManager = new DialogManager(terminalEFT.settlement);
        DialogManager.ProgressAdapter adapter = dialogManager.new ProgressAdapter();
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogManager.rozliczenie);
        builder.setCancelable(false);
        builder.setView(R.layout.indefinite_progress_dialog);
        AlertDialog create = builder.create();
        dialogManager.dialog = create;
        adapter.dialog = create;
        Window window = create.getWindow();
        // getWindow can return null. In that case the dialog keeps its default window settings.
        if (window != null) {
            window.setFlags(8, 8);
            View decorView = window.getDecorView();
            // Hide the system bars while the progress dialog is shown
            if (Build.VERSION.SDK_INT >= 30) {
                WindowInsetsController insetsController = window.getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.systemBars());
                    WindowInsetsHelper2.setBarsBehaviorTransient(insetsController);
                }
            } else {
                decorView.setSystemUiVisibility(5894);
            }
        }
        // A failure to show the dialog is ignored, so the terminal request below still starts
        // without a visible progress dialog.
        try {
            dialogManager.dialog.show();
        } catch (Exception e) {
        }
        if (window != null) {
            window.clearFlags(8);
        }
        // A new single-thread executor is created on every run and handed the request. run
        // therefore returns right after showing the dialog.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new EftRequestRunnable(terminalEFT, this.handler, adapter, this.amount, this.silent, dialogManager));
        executor.shutdown();
    }
}
