/*
 * Receives the outcome of the clear operation that SendController.runSend starts and reports it on
 * the receipts screen, either as an alert followed by a posted update or as an error dialog.
 */
package pl.aldelin.soga.mobile.rachunki;

import android.os.Handler;
import android.os.Looper;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.tools.PorzadkujCallback;

import unnamed.RachunkiCallback;
import unnamed.RachunkiRunnable;

class SendController$1 implements PorzadkujCallback {

    public final SendController controller;

    public SendController$1(SendController sendController) {
        controller = sendController;
    }

    @Override
    public final void showMessage(String message, AlertIcon icon) {
        Rachunki rachunki = controller.rachunki;
        // The selection is reset to -1 before the update runnable is posted, so no earlier row
        // index stays selected once the update runs.
        rachunki.selectedPos = -1;
        Constans.showAlert(message, icon, false);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new RachunkiRunnable(rachunki, (byte) 8));
    }

    @Override
    public final void showError(String errorMessage) {
        Rachunki rachunki = controller.rachunki;
        RachunkiCallback callback = new RachunkiCallback(rachunki, (byte) 7);
        AlertHelper alertHelper = new AlertHelper(rachunki);
        // Errors go to a yes/no dialog on the alert helper's context, with a RachunkiCallback
        // bound to the screen as its handler.
        new DialogYesNo(alertHelper.rachunki).showOkDialog(errorMessage, AlertIcon.ICON_ERROR, callback);
    }
}
