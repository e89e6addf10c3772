/*
 * Reacts to the end of a cleanup run for the Rozliczenie screen; both outcomes first dismiss the
 * progress dialog if it is showing. onFinished, when cleanup is required and the app is online,
 * stops at a dialog unless activity.cleanup exists and did not fail. Otherwise it calls
 * completeSettlement directly when the screen is idle, or posts a SettlementUiTask to the UI
 * thread. onError saves an already paid settlement locally, shows the message and clears
 * processing.
 */
package pl.aldelin.soga.mobile.rozliczenie;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.RachunkiPorzadkuj;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.tools.MyProgressDialog;
import pl.aldelin.soga.mobile.tools.PorzadkujCallback;

class Rozliczenie$2 implements PorzadkujCallback {
    @Override
    public void onFinished(String msg, AlertIcon icon) {
        MyProgressDialog dialog = this.progressDialog;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Rozliczenie activity = this.activity;
        if (activity.cleanupRequired && !Parametry.offline) {
            // jeżeli jesteśmy ONLINE PORZĄDKOWANIE MUSI ZAKONCZYĆ SIĘ
            // POMYŚLNIE ABY KONTYNUOWAĆ
            RachunkiPorzadkuj cleanup = activity.cleanup;
            // A null cleanup counts as a failure. The dialog action then takes over, and
            // completeSettlement is not called from here.
            if (cleanup == null || cleanup.failed) {
                new DialogYesNo(dialogHost).showOkDialog(msg, icon, new SettlementDialogAction(this, (byte) 2));
                return;
            }
        }
        if (activity.isIdle()) {
            activity.completeSettlement();
        } else {
            activity.runOnUiThread(new SettlementUiTask(this, (byte) 0));
        }
    }

    @Override
    public void onError(String msg) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        } // if
        Rozlicz settlement = activity.settlement;
        // Only a settlement already marked paid is saved, so a confirmed payment is kept when
        // cleanup fails.
        if (settlement.paid) {
            // zapisz rozliczenie lokalnie
            settlement.saveLocally();
        } // if
        new DialogYesNo(dialogHost).showOkDialog(msg, AlertIcon.ICON_ERROR, null);
        activity.processing = false;
    }

    /** Rozliczenie (host). */
    public final Rozliczenie activity;
    /** Progress dialog. */
    public final MyProgressDialog progressDialog;
    /** Dialog host. */
    public final Rozliczenie dialogHost;

    public Rozliczenie$2(Rozliczenie activity, MyProgressDialog progressDialog, Rozliczenie dialogHost) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.dialogHost = dialogHost;
    }
}
