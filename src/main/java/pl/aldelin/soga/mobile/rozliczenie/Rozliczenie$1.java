/*
 * Handles the payment terminal's outcome for the Rozliczenie screen. activity holds the shared
 * state and dialogOwner hosts the follow-up dialogs. onStatus stores the confirmation on
 * activity.settlement, marks it paid and closes the terminal, then either asks about printing
 * through PaymentDialogListener or calls finishSettlement. onResult always shows msg and clears
 * paid, then branches on the status code.
 */
package pl.aldelin.soga.mobile.rozliczenie;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.terminal.PaymentCallback;

import unnamed.ValueObject;

class Rozliczenie$1 implements PaymentCallback {
    @Override
    public void onResult(int status, String msg) {
        Rozliczenie activity = this.activity;
        new DialogYesNo(activity).showOkDialog(msg, AlertIcon.ICON_ERROR, null);
        activity.settlement.paid = false;
        // -1 closes the terminal and clears processing. 0 hands over to the status-check dialog
        // when the terminal supports it, leaving processing set; otherwise it behaves like -1. Any
        // other code shows the error code and clears processing without closing the terminal here.
        if (status == -1) {
            activity.terminal.close();
            activity.processing = false;
        } else if (status == 0) {
            if (activity.terminal.canCheckStatus()) {
                new DialogYesNo(dialogOwner).showYesNo(
                        "Brak potwierdzenia płatności.\nSprawdzić status transakcji?",
                        AlertIcon.ICON_QUESTION,
                        new PaymentDialogListener(this, (byte) 1));
            } else {
                activity.terminal.close();
                activity.processing = false;
            }
        } else {
            new DialogYesNo(dialogOwner).showOkDialog(
                    ValueObject.concatNumber(status, "Błąd terminala\n\nTransakcja nieudana.\nKod błędu FROB: "),
                    AlertIcon.ICON_INFO, null);
            activity.processing = false;
        }
    }

    /** The host component. */
    public final Rozliczenie activity;
    /** The dialog host component. */
    public final Rozliczenie dialogOwner;

    public Rozliczenie$1(Rozliczenie activity, Rozliczenie dialogOwner) {
        this.activity = activity;
        this.dialogOwner = dialogOwner;
    }

    @Override
    public void onStatus(String status) {
        Rozliczenie activity = this.activity;
        // An empty confirmation turns printing off. Since paid is already true, the question is
        // still asked when the terminal type is virtual.
        activity.settlement.printReceipt = !status.isEmpty();
        activity.settlement.confirmation  = status;
        activity.settlement.paid = true;
        activity.terminal.close();
        Rozlicz settlement = activity.settlement;
        boolean print = settlement.paid && (settlement.printReceipt ||
                Parametry.terminalType.isVirtual);
        if (print) {
            new DialogYesNo(dialogOwner).showYesNo(
                    "Drukować potwierdzenie?",
                    AlertIcon.ICON_QUESTION,
                    new PaymentDialogListener(this, (byte) 0));
        } else {
            activity.finishSettlement();
        } // if
    }
}
