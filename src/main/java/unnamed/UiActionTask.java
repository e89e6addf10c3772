/*
 * Runs one of 27 small deferred actions on whichever thread executes it: UI updates, dialogs,
 * toasts, network progress, EFT progress text, job completion, and the bill send-and-settle
 * sequence. The kind byte picks the branch in run(), and target and arg are then cast to whatever
 * that branch expects. Instances carry no state beyond their three final fields, so the same task
 * could be run more than once. Several branches do blocking work (socket connects, database
 * queries, a one-second sleep), so the caller must pick a suitable thread for each kind.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.DispatchQueue;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.ImageDownload;
import com.cynebex.integration.ImplementationClientImpl;

import org.json.JSONException;

import pl.aldelin.soga.mobile.BackgroundTask;
import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.ConnectNetwork;
import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.CustomExceptionActivity;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.KDSService;
import pl.aldelin.soga.mobile.KelnerSummaryCallback;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.PobierzAktualizacje;
import pl.aldelin.soga.mobile.PobierzUstawienia;
import pl.aldelin.soga.mobile.PodliczenieKelnera;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.RachunekFun;
import pl.aldelin.soga.mobile.RachunkiWyslijJson;
import pl.aldelin.soga.mobile.RozliczDialogCallback;
import pl.aldelin.soga.mobile.archiwum.ArchiwumRepository;
import pl.aldelin.soga.mobile.SOGAImport;
import pl.aldelin.soga.mobile.SocketRequester;
import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.NetworkStatus;
import pl.aldelin.soga.mobile.definition.RachStatus;
import pl.aldelin.soga.mobile.eft.DialogManager;
import pl.aldelin.soga.mobile.next.device.DeviceControlService;
import pl.aldelin.soga.mobile.next.device.VirtualFiscalStatusPoller;
import pl.aldelin.soga.mobile.next.lease.SdfLeaseChecker;
import pl.aldelin.soga.mobile.next.transaction.TransactionService;
import pl.aldelin.soga.mobile.Rozliczenie.FormaPlatP;
import pl.aldelin.soga.mobile.Rozlicz;
import pl.aldelin.soga.mobile.Rozliczenie;
import pl.aldelin.soga.mobile.terminal.TerminalEFT;
import pl.aldelin.soga.mobile.terminal.TerminalCyneBex;
import pl.aldelin.soga.mobile.tools.MyProgressDialog;
import pl.aldelin.utils.comm.eft.EFTException;

// Runnable that performs one of several small deferred actions, selected by kind.
public final class UiActionTask implements Runnable {
    /**
     * Selects the branch in run(); any value not listed there, including negatives, falls through
     * to the default order-warning branch.
     */
    public final byte kind;
    /**
     * Cast in run() to the type the kind needs; a target of the wrong type fails with
     * ClassCastException only when the task runs.
     */
    public final Object target;
    public final Object arg;

    /**
     * General constructor; the caller must pair the kind with a matching target and arg.
     */
    public UiActionTask(Object target, Object arg, byte kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Fixes kind 3, which shows the yes/no consent dialog on the activity and passes the action to
     * it as the callback.
     */
    public UiActionTask(CustomExceptionActivity activity, DialogYesNo.DialogCallback action) {
        this.kind = 3;
        this.target = activity;
        this.arg = action;
    }

    // Runs the task with the status poller paused, unless the lease check reports an error.
    private void runGuarded() {
        TransactionService service = (TransactionService) this.target;
        Runnable task = (Runnable) this.arg;
        if (MyApp.isSdfDevice()) {
            String error = SdfLeaseChecker.checkLease();
            if (error != null) {
                Constant.showAlert(error, AlertIcon.ICON_ERROR, false);
                return;
            }
        }

        // The poller is paused before its lock is taken and resumed in the outer finally, so it
        // resumes even if the task throws or the transport lock is busy.
        VirtualFiscalStatusPoller.setPaused(true);
        try {
            synchronized (VirtualFiscalStatusPoller.lock) {
                // tryLock does not wait: if another thread holds the transport lock, the task is
                // silently skipped and nothing is reported.
                if (service.transport.lock.tryLock()) {
                    try {
                        task.run();
                    } finally {
                        service.transport.unlock();
                    }
                }
            }
        } finally {
            VirtualFiscalStatusPoller.setPaused(false);
        }
    }

    /**
     * Each case returns right after its own work, so exactly one action runs per call.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ComponentActivity activity = (ComponentActivity) this.target;
                OnBackPressedDispatcher dispatcher = (OnBackPressedDispatcher) this.arg;
                // Kind 0 only hands the dispatcher to the activity's own method; nothing else is
                // done here.
                dispatcher.setOnBackInvokedDispatcher(activity.getOnBackInvokedDispatcher());
                return;
            }
            case 1: {
                ConnectNetwork network = (ConnectNetwork) this.target;
                String message = (String) this.arg;
                // Replaces the network's progress dialog reference with a new one titled with the
                // fixed network caption and the given message; any earlier dialog is not closed
                // here.
                network.progressDialog = new pl.aldelin.soga.mobile.MyProgressDialog("Sieć", message);
                return;
            }
            case 2: {
                ConnectNetwork network = (ConnectNetwork) this.target;
                NetworkStatus status = (NetworkStatus) this.arg;
                // Forwards the new status to the listener on the current thread; a null listener
                // throws NullPointerException.
                network.callback.onStatusChanged(status);
                return;
            }
            case 3: {
                CustomExceptionActivity activity = (CustomExceptionActivity) this.target;
                AlertIcon icon = AlertIcon.ICON_ERROR;
                DialogYesNo.DialogCallback action = (DialogYesNo.DialogCallback) this.arg;
                (new DialogYesNo(activity)).askYesNo("Czy wyrażasz zgodę na wysłaniu danych o błędzie drogą elektroniczną do firmy Acme", icon, action);
                return;
            }
            case 4: {
                DeviceControlService service = (DeviceControlService) this.target;
                String command = (String) this.arg;
                // The command is appended to a fixed prefix and sent with false as the second
                // argument.
                service.transport.sendCommand("2;8$d".concat(command), false);
                return;
            }
            case 5: {
                DeviceControlService service = (DeviceControlService) this.target;
                Runnable task = (Runnable) this.arg;
                // Unlike runGuarded, the lease is checked on every device, but an error only
                // blocks the task on SDF devices; elsewhere the task runs whatever the check
                // returned.
                String error = SdfLeaseChecker.checkLease();
                if (error != null && MyApp.isSdfDevice()) {
                    Constant.showAlert(error, AlertIcon.ICON_ERROR, false);
                } else {
                    VirtualFiscalStatusPoller.setPaused(true);
                    try {
                        synchronized (VirtualFiscalStatusPoller.lock) {
                            if (service.transport.lock.tryLock()) {
                                try {
                                    task.run();
                                } finally {
                                    service.transport.unlock();
                                }
                            }
                        }
                    } finally {
                        VirtualFiscalStatusPoller.setPaused(false);
                    }
                }
                return;
            }
            case 6: {
                AlertDialog dialog = (AlertDialog) this.target;
                View content = (View) this.arg;
                // The window is only changed while the dialog is still showing, because the task
                // may run after the dialog has been dismissed.
                if (dialog.isShowing()) {
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.clearFlags(8);
                        content.requestLayout();
                    }
                }

                return;
            }
            case 7: {
                DispatchQueue queue = (DispatchQueue) this.target;
                Runnable runnable = (Runnable) this.arg;
                // The follow-up call on the queue is made only after offer accepts the runnable; a
                // full queue raises an illegal-state error instead.
                if (queue.c.offer(runnable)) {
                    queue.a();
                } else {
                    TypedFactory.throwIllegalState("cannot enqueue any more runnables");
                }

                return;
            }
            case 8: {
                ImageDownload download = (ImageDownload) this.target;
                TaskCompletionSource source = (TaskCompletionSource) this.arg;

                try {
                    // Any exception from the download call is caught and handed to the completion
                    // source, so this branch never throws out of run().
                    source.setResult(download.blockingDownload());
                } catch (Exception e) {
                    source.setException(e);
                }

                return;
            }
            case 9: {
                ImplementationClientImpl client = (ImplementationClientImpl) this.target;
                Context context = (Context) this.arg;

                try {
                    Log.i("ImplementationClient", "Reconnecting after 1s...");
                    // The one-second sleep blocks the executing thread, and every failure,
                    // including one from the sleep itself, is only logged and never retried.
                    Thread.sleep(1000L);
                    client.connect(context);
                } catch (Exception e) {
                    Log.e("ImplementationClient", "Re-connection failed", e);
                }

                return;
            }
            case 10: {
                JobService service = (JobInfoSchedulerService) this.target;
                JobParameters parameters = (JobParameters) this.arg;
                // false tells the scheduler that the job does not need to be rescheduled.
                service.jobFinished(parameters, false);
                return;
            }
            case 11: {
                KDSService service = (KDSService) this.target;
                String text = (String) this.arg;
                // A toast is shown only while the service has no callback set; otherwise the text
                // is dropped.
                if (service.callback == null) {
                    Toast previous = service.toast;
                    if (previous != null) {
                        previous.cancel();
                        service.toast = null;
                    }

                    // %n is the platform line separator, so "Ready" becomes two empty lines,
                    // "Ready", and two more empty lines, which pads the toast vertically.
                    String padded = String.format("%n%n%s%n%n", text);
                    // On API 31 and above a plain text toast is used and is not stored in
                    // service.toast, so a later call cannot cancel it; below 31 the custom layout
                    // toast is stored for that purpose.
                    if (Build.VERSION.SDK_INT >= 31) {
                        Toast.makeText(service, padded, 0).show();
                    } else {
                        View layout = LayoutInflater.from(service).inflate(R.layout.toast, null);
                        ((TextView) layout.findViewById(R.id.toast_text)).setText(padded);
                        service.toast = new Toast(service);
                        service.toast.setDuration(1);
                        service.toast.setView(layout);
                        service.toast.show();
                    }
                }

                return;
            }
            case 12: {
                PobierzAktualizacje activity = (PobierzAktualizacje) this.target;
                String message = (String) this.arg;
                ((TextView) activity.findViewById(R.id.ProgresMessage)).setText(message);
                return;
            }
            case 13: {
                PobierzUstawienia activity = (PobierzUstawienia) this.target;
                String message = (String) this.arg;
                ((TextView) activity.findViewById(R.id.ProgresMessage)).setText(message);
                return;
            }
            case 14: {
                PodliczenieKelnera activity = (PodliczenieKelnera) this.target;
                MyProgressDialog progress = (MyProgressDialog) this.arg;
                // A new requester is created on every run and closed on both the success and the
                // JSON-error path; on a failed connect it is left as it is.
                activity.requester = new SocketRequester();
                if (activity.requester.connect2()) {
                    try {
                        activity.loadSummary();
                        activity.requester.disconnect();
                    } catch (JSONException e) {
                        activity.requester.disconnect();
                        (new DialogYesNo(activity)).showOkDialog("Błąd przetwarzania JSON: " + e.getMessage(), AlertIcon.ICON_ERROR, new KelnerSummaryCallback(activity));
                    }
                } else {
                    (new DialogYesNo(activity)).showOkDialog("Błąd połączenia z Mobil Serwerem", AlertIcon.ICON_WARNING, new KelnerSummaryCallback(activity));
                }

                // The progress dialog is closed after both the connected and the failed-connection
                // paths, but only if it is still showing.
                if (progress.isShowing()) {
                    progress.dismiss();
                }

                return;
            }
            case 15:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.arg);
                return;
            case 16: {
                Rozlicz settlement = (Rozlicz) this.target;
                MyProgressDialog progress = (MyProgressDialog) this.arg;
                boolean success = true;
                RachStatus busy = RachStatus.ROZLICZ_BUSY;
                RachStatus tableTaken = RachStatus.STOLIK_ZAJETY;
                String billId = settlement.receiptId;
                // The bill id is recorded as pending before any work starts and is cleared only
                // after a successful non-trial settlement, so a failure leaves it set.
                settlement.errorText = billId;
                settlement.resultMessage = "";
                RachStatus current = RachStatus.fromCode(settlement.state);
                RachStatus sendStatus = RachStatus.READY_TO_SEND;
                String text;
                // A send is attempted only for the five statuses that mean not yet sent or busy;
                // any other status skips the send and goes straight to settlement with an empty
                // prefix text.
                if (current != sendStatus && current != RachStatus.NIGDY_NIE_WYSLANY && current != tableTaken && current != RachStatus.ROZLICZ_NIE_WYSLANY && current != busy) {
                    text = "";
                } else {
                    success = new RachunkiWyslijJson(Constans.appContext, billId, true).sendAllRachunki();
                    if (success) {
                        // After a successful send, the bill's WYS column is re-read because it
                        // holds the new status; if no row is found, the status becomes
                        // READY_TO_SEND.
                        Cursor cursor = MyLocalDB.database.query("RACHUNKI", new String[]{"WYS"}, CommonUtils.concatStrings("ID_R=", billId), null, null, null, null);

                        // Equivalent to try-with-resources: on failure the cursor is closed and
                        // any close error is attached as suppressed before rethrowing; on success
                        // it is closed below.
                        try {
                            if (cursor.moveToFirst()) {
                                sendStatus = RachStatus.fromCode(cursor.getInt(0));
                            }
                        } catch (Throwable error) {
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                            }

                            throw error;
                        }

                        cursor.close();
                        settlement.state = sendStatus.code;
                        // A table-taken or busy status after sending turns the whole result into
                        // failure, so settlement is skipped.
                        if (sendStatus != tableTaken && sendStatus != busy) {
                            // The position status defaults to "0" when the bill row is missing.
                            Cursor positionCursor = MyLocalDB.database.query("RACHUNKI", new String[]{"POZ_ST"}, CommonUtils.concatStrings("id_r=", billId), null, null, null, null);
                            String positionStatus = "0";

                            try {
                                if (positionCursor.moveToFirst()) {
                                    positionStatus = positionCursor.getString(0);
                                }
                            } catch (Throwable error) {
                                if (positionCursor != null) {
                                    try {
                                        positionCursor.close();
                                    } catch (Throwable closeError) {
                                        error.addSuppressed(closeError);
                                    }
                                }

                                throw error;
                            }

                            positionCursor.close();
                            settlement.positionId = positionStatus;
                            text = "Rachunek został wysłany i rozliczony";
                            settlement.resultMessage = "Rachunek został wysłany i rozliczony";
                        } else {
                            text = "Stolik zajęty";
                            settlement.resultMessage = "Stolik zajęty";
                            success = false;
                        }
                    } else {
                        // A failed send takes one of two messages, depending on whether the bill
                        // was already settled.
                        if (settlement.ready) {
                            text = "Rachunek został rozliczony ale nie wysłany";
                        } else {
                            text = "Błąd wysłania rachunku";
                        }

                        settlement.resultMessage = text;
                    }

                    // On success the displayed text becomes the sent prefix with a trailing
                    // newline, later prepended to whatever message settle() leaves.
                    if (success) {
                        text = "Rachunek został wysłany\n";
                    }
                }

                if (success) {
                    SocketRequester requester = new SocketRequester();
                    // Reached on success or when no send was needed, for example status
                    // READY_TO_SEND, send ok, WYS not busy: settle runs with a fresh requester
                    // that is closed right after.
                    success = settlement.settleWith(requester);
                    requester.disconnect();
                    if (success) {
                        if (settlement.trial) {
                            settlement.resultMessage = "Rachunek próbny został wydrukowany";
                        } else {
                            // A trial bill only gets a printed message; a real bill is finished
                            // and its pending id is cleared.
                            ArchiwumRepository.archiwizuj(billId, settlement.confirmation, ArchiwumRepository.platnosci(settlement.payments));
                            settlement.deleteReceipt();
                            settlement.resultMessage = (new StringBuilder(text)).append(settlement.resultMessage).toString();
                            settlement.errorText = "";
                        }
                    } else if (settlement.resultMessage.isEmpty()) {
                        if (settlement.ready) {
                            settlement.resultMessage = "Rachunek został rozliczony. Należy ponownie rozliczyć aby wysłać na POS";
                        } else {
                            settlement.resultMessage = "Błąd rozliczenia rachunku";
                        }
                    }
                } else {
                    settlement.resultMessage = text;
                }

                // finish always receives the final success flag, after the message has been
                // settled on every path.
                settlement.flag = !success;
                DialogYesNo.pendingCallback = new RozliczDialogCallback(settlement, success);
                DialogYesNo.showNextQueued();
                if (progress.isShowing()) {
                    progress.dismiss();
                }

                return;
            }
            case 17: {
                Rozliczenie activity = (Rozliczenie) this.target;
                FormaPlatP payment = (FormaPlatP) this.arg;
                // Adds the payment to the activity's payment adapter.
                activity.rozlicz.payments.add(payment);
                return;
            }
            case 18: {
                SOGAImport importer = (SOGAImport) this.target;
                String message = (String) this.arg;
                Toast previous = importer.toast;
                if (previous != null) {
                    // The previous toast is cancelled first so consecutive import messages replace
                    // each other instead of queuing.
                    previous.cancel();
                }

                // The application context is used so the toast does not depend on the importer's
                // lifecycle.
                importer.toast = Toast.makeText(MyApp.instance.getApplicationContext(), message, 0);
                importer.toast.show();
                return;
            }
            case 19: {
                FrameLayout frame = (FrameLayout) this.target;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.arg;
                // Hides the frame and gives the supplied params a weight of 1.0.
                frame.setVisibility(View.GONE);
                params.weight = 1.0F;
                return;
            }
            case 20: {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.target;
                View view = (View) this.arg;
                params.weight = 1.0F;
                // Reassigning the params makes the view take the new weight.
                view.setLayoutParams(params);
                return;
            }
            case 21: {
                TerminalEFT terminal = (TerminalEFT) this.target;
                DialogManager.ProgressAdapter adapter = (DialogManager.ProgressAdapter) this.arg;
                Activity activity = adapter.activity;
                // The EFT terminal's settlement field supplies the context used for both strings.
                Context context = terminal.settlement;
                String text = context.getString(R.string.komunikacja_z_eft);
                if (adapter.dialog != null) {
                    // Two progress texts are posted in order, with modes 1 then 0; each is posted
                    // only if the adapter still has a dialog at that moment.
                    activity.runOnUiThread(new ProgressTextUpdater(adapter, text, (byte) 1));
                }

                text = context.getString(R.string.eft_inicjowanie_transakcji);
                if (adapter.dialog != null) {
                    activity.runOnUiThread(new ProgressTextUpdater(adapter, text, (byte) 0));
                }

                return;
            }
            case 22:
                ((TerminalEFT) this.target).reportAuthError((EFTException) this.arg);
                return;
            case 23: {
                TerminalCyneBex terminal = (TerminalCyneBex) this.target;
                String message = (String) this.arg;
                terminal.callback.onMessage(message);
                return;
            }
            case 24:
                this.runGuarded();
                return;
            case 25:
                // Kind 25 carries the message in target and the icon in arg and shows a dialog
                // with no callback.
                new DialogYesNo(Constans.appContext).showOkDialog((String) this.target, (AlertIcon) this.arg, null);
                return;
            case 26:
                // The error dialog's callback wraps the background task with MultiCallback mode
                // 15.
                new DialogYesNo(Constans.appContext).showOkDialog((String) this.target, AlertIcon.ICON_ERROR, new MultiCallback((BackgroundTask) this.arg, (byte) 15));
                return;
            default: {
                // Default branch for every other kind: a warning on the current activity whose
                // callback wraps the order with MultiCallback mode 23.
                Zamowienie order = (Zamowienie) this.target;
                String message = (String) this.arg;
                new DialogYesNo(Constans.appContext).showOkDialog(message, AlertIcon.ICON_WARNING, new MultiCallback(order, (byte) 23));
            }
        }

    }
}
