/*
 * Hands its stored payment form to the settlement screen's terminal for processing; mode 0, mode 1
 * and any other value all make the same call.
 */
package pl.aldelin.soga.mobile;

/**
 * Passes the payment form to the Rozliczenie payment handler.
 * All modes do the same.
 */
public final class PaymentRunnable implements Runnable {
    public final int mode;
    public final Rozliczenie screen;
    public final Rozliczenie.FormaPlatP payment;

    public PaymentRunnable(Rozliczenie screen, Rozliczenie.FormaPlatP payment, int mode) {
        this.mode = mode;
        this.screen = screen;
        this.payment = payment;
    }

    @Override
    public final void run() {
        // The terminal is read from the screen when run executes, not when the runnable is
        // created, so the terminal in place at that moment is used.
        switch (mode) {
            case 0:
                screen.terminal.process(payment);
                break;
            case 1:
                screen.terminal.process(payment);
                break;
            default:
                screen.terminal.process(payment);
                break;
        }
    }
}
