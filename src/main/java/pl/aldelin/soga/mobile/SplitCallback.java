package pl.aldelin.soga.mobile;

/** On confirmation passes the amount to Rozliczenie and continues with confirmPayment. */
public final class SplitCallback implements DialogYesNo.DialogCallbackOK {
    public final Rozliczenie screen;
    public final double amount;

    public SplitCallback(Rozliczenie screen, double amount) {
        this.screen = screen;
        this.amount = amount;
    }

    @Override
    public final void onConfirmed() {
        // The amount is passed to addChangePlat before confirmPayment is called, so the payment is
        // confirmed with that amount already added.
        screen.addChangePlat(amount, 0);
        screen.confirmPayment();
    }
}
