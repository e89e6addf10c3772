package pl.aldelin.soga.mobile;

/**
 * OK passes an empty result to Rozliczenie; YES prints the receipt and
 * both YES and NO close the receipt.
 */
public final class ReportCallback implements DialogYesNo.DialogCallbackOK, DialogYesNo.DialogCallback {
    public final RozliczenieMessages outer;

    public ReportCallback(RozliczenieMessages outer) {
        this.outer = outer;
    }

    @Override
    public void onConfirmed() {
        RozliczenieMessages rozliczenieMessages = outer;
        // OK finishes the screen with empty values and the flag set to false.
        rozliczenieMessages.screen.setResultAndFinish("", "", false);
    }

    @Override
    public void onResult(boolean confirmed) {
        Rozliczenie rozliczenie = outer.screen;
        if (confirmed) {
            rozliczenie.printReceipt();
        }
        // closeReceipt runs after both answers. printReceipt runs only after YES.
        rozliczenie.closeReceipt();
    }
}
