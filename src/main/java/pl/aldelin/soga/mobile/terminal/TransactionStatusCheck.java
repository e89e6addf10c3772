/*
 * Queries the terminal's current reference through the client's k method and searches the returned
 * records for one with that reference and status 0. A match is posted to the handler as a
 * UiActionTask carrying the receipt from TerminalCyneBex.buildReceipt. Without a match the message
 * goes to TerminalLaunch.deliverResult, with -1 when r.a holds and 0 otherwise.
 */
package pl.aldelin.soga.mobile.terminal;

import android.os.Handler;

import com.cynebex.integration.ImplementationClient;
import com.cynebex.integration.Result;
import com.cynebex.integration.TransactionRecord;

import java.util.Collections;

import unnamed.UiActionTask;

/** Sprawdza w aplikacji CyneBex status transakcji o bieżącej referencji. */
public final class TransactionStatusCheck implements TerminalCyneBex.ClientAction {
	public final TerminalCyneBex terminal;
	public final Handler handler;

	public TransactionStatusCheck(TerminalCyneBex terminal, Handler handler) {
		this.terminal = terminal;
		this.handler = handler;
	}

	@Override
	public final void execute(ImplementationClient c) {
		TerminalCyneBex t = terminal;
		String ref = t.reference;

		Result r = c.k(Collections.singleton(ref));
		TransactionRecord match = null;
		if (r.a && r.b != null)
			for (TransactionRecord rec : (TransactionRecord[]) r.b)
				// status 0 — transakcja zrealizowana
				if (ref.equals(rec.getTransactionReference())
						&& rec.getStatus() == 0) {
					// The first matching record wins; any later record with the same reference is
					// ignored.
					match = rec;
					break;
				}
		if (match != null)
			handler.post(new UiActionTask(t, TerminalCyneBex.buildReceipt(match), (byte) 23));
		else if (r.a)
			TerminalLaunch.deliverResult(t.callback, "Transakcja nie została zrealizowana", -1);
		else
			TerminalLaunch.deliverResult(t.callback, "Nie udało się ustalić statusu transakcji\n\nSpróbuj ponownie", 0);
	}
}
