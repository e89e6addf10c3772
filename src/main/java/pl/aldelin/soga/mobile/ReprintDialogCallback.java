package pl.aldelin.soga.mobile;

/**
 * Answer to the receipt reprint question: the choice goes on to the settlement screen.
 */
public final class ReprintDialogCallback implements DialogYesNo.DialogCallback {
    public final Rozliczenie.PrintCallback printCallback;

    public ReprintDialogCallback(Rozliczenie.PrintCallback printCallback) {
        this.printCallback = printCallback;
    }

    @Override
    public void onResult(boolean allow) {
        printCallback.onPrintResult(allow);
    }
}
