/*
 * Drives the action dialog and message alerts for the receipts screen held in rachunki.
 * showActionMenu finds the selected row's receipt id and opens RachunkiActionHandler$1 with that
 * receipt's notes. showMessage routes text through alertHelper, together with a RachunkiRunnable
 * bound to the same screen.
 */
package pl.aldelin.soga.mobile.rachunki;

import androidx.activity.result.ActivityResultLauncher;

import pl.aldelin.soga.mobile.RachunekFun;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.datatype.AlertIcon;

import unnamed.RachunkiRunnable;

public class RachunkiActionHandler {

    public final Rachunki rachunki;
    public final AlertHelper alertHelper;
    public final ActivityResultLauncher listenerConfirm;
    public final ActivityResultLauncher listenerCancel;
    public final ActivityResultLauncher listenerPrint;
    public final ActivityResultLauncher listenerClear;

    public RachunkiActionHandler(Rachunki rachunki, AlertHelper alertHelper,
                          ActivityResultLauncher listenerConfirm,
                          ActivityResultLauncher listenerCancel,
                          ActivityResultLauncher listenerPrint,
                          ActivityResultLauncher listenerClear) {
        this.rachunki = rachunki;
        this.alertHelper = alertHelper;
        this.listenerConfirm = listenerConfirm;
        this.listenerCancel = listenerCancel;
        this.listenerPrint = listenerPrint;
        this.listenerClear = listenerClear;
    }

    /**
     * Shows the action dialog for the selected receipt.
     */
    public final void showActionMenu() {
        // The id is read from the row at rachunki.selectedPos, so the selection must be set
        // before this is called.
        String receiptId = rachunki.getItemField(rachunki.selectedPos, "id_r");
        if (receiptId.isEmpty()) return;

        // Notes are fetched by receipt id when the menu opens and are passed to the dialog with
        // this handler and the screen.
        new RachunkiActionHandler$1(this, rachunki, RachunekFun.getUwagi(receiptId)).show();
    }

    /**
     * Shows a message through the alert helper together with an action for the receipts screen.
     */
    public final void showMessage(String message, AlertIcon icon) {
        // A new runnable is built on every call and passed to showAlert as the action for this
        // alert.
        RachunkiRunnable action = new RachunkiRunnable(rachunki, (byte) 1);
        alertHelper.show(message, icon, action);
    }
}
