/*
 * Routes a yes/no dialog answer back to the settlement held by a Rozliczenie$1, with kind choosing
 * what the answer means.
 */
package pl.aldelin.soga.mobile.rozliczenie;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.terminal.TerminalStrategy;

public final class RozliczenieDialogHandler implements DialogYesNo.DialogCallback {
    public final byte kind;
    public final Rozliczenie$1 callback;

    public RozliczenieDialogHandler(final Rozliczenie$1 callback, final byte kind){
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onResult(final boolean yes){
        switch(this.kind){
            // Kind 0 records the answer in options.confirmed and calls proceed whichever answer
            // was given.
            case 0:
                final Rozliczenie$1 cut = callback;

                (cut.activity).options.confirmed = yes;
                cut.activity.proceed();
                break;
            default:
                final Rozliczenie$1 handler = callback;
                final TerminalStrategy strategy = handler.activity.terminalStrategy;

                // For any other kind, yes re-checks the payment status on the terminal strategy.
                // No closes the strategy and clears paymentInProgress.
                if (yes) {
                    strategy.checkStatus();
                } else {
                    strategy.close();
                    handler.activity.paymentInProgress = false;
                }
                break;
        }
    }
}
