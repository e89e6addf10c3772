/*
 * Click handler for a settlement choice: it dismisses the dialog, records the bound amount with
 * the clicked view's id through addChangePlat, then calls confirmPayment.
 */
package pl.aldelin.soga.mobile;

import android.view.View;

public final class SettlementClickListener implements View.OnClickListener {
    public final Rozliczenie rozliczenie;
    public final double amount;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Rozliczenie rozliczenie = this.rozliczenie;
        rozliczenie.dialog.dismiss();
        // Passing view.getId() lets one listener class serve several buttons, each identified by
        // its id.
        rozliczenie.addChangePlat(this.amount, view.getId());
        rozliczenie.confirmPayment();
    }

    public SettlementClickListener(Rozliczenie rozliczenie, double amount) {
        this.rozliczenie = rozliczenie;
        this.amount = amount;
    }
}
