/*
 * Handles a click on an amount button: it closes the payment dialog, applies the captured amount
 * with the clicked view's id, then refreshes the Rozliczenie.
 */
package unnamed;

import android.view.View;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.rozliczenie.Rozliczenie;

public final class RozliczenieClickListener implements View.OnClickListener {
    public final Rozliczenie rozliczenie;
    public final double amount;

    public RozliczenieClickListener(Rozliczenie rozliczenie, final double amount) {
        this.rozliczenie = rozliczenie;
        this.amount = amount;
    }

    @Override
    public final void onClick(View v) {
        final var rozliczenie = this.rozliczenie;
        final var amount = this.amount;
        // Dismissal comes first, so the dialog is closed before the amount is processed and the
        // screen redrawn.
        DialogYesNo.dismissOnMainThread(rozliczenie.paymentDialog);
        rozliczenie.handleAmountClick(amount, v.getId());
        rozliczenie.refresh();
    }
}
