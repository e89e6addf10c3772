/*
 * Sends the stored command over the TransactionService's connection with true as the second
 * argument. Kind 0 appends "#o" first and any other kind sends the command unchanged; for command
 * "X", kind 0 sends "X#o".
 */
package unnamed;

import pl.aldelin.soga.mobile.next.transaction.TransactionService;

public final class TransactionRunnable implements Runnable {
    public final byte kind;
    public final TransactionService service;
    public final String command;
    public TransactionRunnable(TransactionService transactionService, String str, byte b) {
        this.kind = b;
        this.service = transactionService;
        this.command = str;
    }
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.service.connection.send(this.command.concat("#o"), true);
                return;
            default:
                this.service.connection.send(this.command, true);
                return;
        }
    }
}
