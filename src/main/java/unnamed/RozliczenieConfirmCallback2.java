/*
 * The OK action of a yes/no dialog. On confirmation it applies the captured amount to the
 * settlement with 0 as the second argument, then refreshes the settlement.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.rozliczenie.Rozliczenie;

public final class RozliczenieConfirmCallback2 implements DialogYesNo.DialogCallbackOK {
    public final Rozliczenie rozliczenie;
    public final double amount;

    public RozliczenieConfirmCallback2(Rozliczenie rozliczenie, double amount) {
        this.rozliczenie = rozliczenie;
        this.amount = amount;
    }

    @Override // pl.aldelin.soga.mobile.DialogYesNo.DialogCallbackOK
    public final void onOk() {
        ExecutorService executorService = Rozliczenie.executor;
        rozliczenie.applyAmount(amount, 0);
        // Runs after applyAmount, so the refresh sees the amount already applied.
        rozliczenie.refresh();
    }
}
