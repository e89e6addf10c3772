/*
 * Keeps the settlement screen, two strings and a flag from construction and hands them on in the
 * same order to setResultAndFinish when the OK button of a DialogYesNo fires.
 */
package pl.aldelin.soga.mobile;

/** Passes the stored arguments to Rozliczenie once the dialog is confirmed. */
public final class ConfirmActionCallback implements DialogYesNo.DialogCallbackOK {
    public final Rozliczenie screen;
    public final String first;
    public final String second;
    public final boolean flag;

    public ConfirmActionCallback(Rozliczenie screen, String first, String second, boolean flag) {
        this.screen = screen;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    public final void onConfirmed() {
        // No check is made here, so null strings reach setResultAndFinish exactly as they were
        // given.
        screen.setResultAndFinish(first, second, flag);
    }
}
