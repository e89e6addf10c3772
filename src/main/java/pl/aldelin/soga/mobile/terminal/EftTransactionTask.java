/*
 * Runs the blocking part of an EFT sale on a background thread: it opens a service from the
 * provider singleton, posts two progress texts, builds the request through the terminal and
 * authorizes it. Every outcome is reported by posting to the handler, so callbacks and cleanup run
 * on the handler's thread in the order they were posted: the result or error first, then
 * EftCleanupTask.
 */
package pl.aldelin.soga.mobile.terminal;

import android.os.Handler;

import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.eft.DialogManager;
import pl.aldelin.utils.comm.eft.EFTException;
import pl.aldelin.utils.comm.eft.EFTService;
import pl.aldelin.utils.comm.eft.EFTServiceProvider;
import unnamed.ProgressTextUpdater;

public final class EftTransactionTask implements Runnable {

    public final TerminalEFT terminal;
    public final Handler handler;
    public final DialogManager.ProgressAdapter adapter;
    public final double amount;
    public final DialogManager dialogManager;

    public EftTransactionTask(TerminalEFT terminal, Handler handler,
                              DialogManager.ProgressAdapter adapter,
                              double amount, DialogManager dm) {
        this.terminal = terminal;
        this.handler = handler;
        this.adapter = adapter;
        this.amount = amount;
        this.dialogManager = dm;
    }

    @Override
    public void run() {
        EFTServiceProvider eftProvider = EFTServiceProvider.getInstance();
        EFTService eftService = null;

        try {
            eftService = eftProvider.openService();

            handler.post(new ProgressTextUpdater(adapter, terminal.settlement.getString(R.string.komunikacja_z_eft), (byte) 1));
            handler.post(new ProgressTextUpdater(adapter, terminal.settlement.getString(R.string.eft_inicjowanie_transakcji), (byte) 0));

            // Build and send the EFT authorization request.
            EFTService.Request eftRequest = terminal.buildRequest(amount, eftService, adapter);
            // A null request means no print buffer could be created; then no callback fires at all
            // and only the cleanup below runs.
            if (eftRequest != null) {
                EFTService.Response response = eftService.authorize(eftRequest);
                // An approved sale hands on the terminal's receipt text, a declined one its message.
                handler.post(() -> {
                    if (response.approved) terminal.callback.onSuccess(terminal.receiptText);
                    else terminal.callback.onFailure(response.message);
                });
            }
        } catch (EFTException e) {
            handler.post(() -> terminal.reportAuthError(e));
            // The return still lets the finally block post the cleanup, so the error is reported
            // before the dialog is dismissed.
            return;
        } finally {
            // Release the service and close the dialog on the handler's thread
            handler.post(new EftCleanupTask(terminal, eftProvider, eftService, dialogManager));
        }
    }
}
