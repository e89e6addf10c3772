/*
 * Runs a client action on the ImplementationClient taken from the Result of ImplementationApi.a
 * and closes the client afterwards with try-with-resources. The connection callback releases a
 * one-count latch, so the action runs at once if c.I() is true and otherwise waits up to 12
 * seconds for onConnected. A failed connection, a timeout, an interruption or any other Exception
 * sends a message to TerminalCyneBex.reportFailure together with the activation action. The
 * progress dialog is dismissed and the executor shut down in finally on each of these paths.
 */
package pl.aldelin.soga.mobile.terminal;

import android.content.Context;

import com.cynebex.integration.ImplementationApi;
import com.cynebex.integration.ImplementationClient;
import com.cynebex.integration.Result;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import pl.aldelin.soga.mobile.tools.MyProgressDialog;

/** Łączy się z aplikacją CyneBex, wykonuje na kliencie zadaną akcję i zamyka połączenie. */
public final class TerminalTask implements Runnable {
	public final Context context;
	public final ActivationAction activation;
	public final TerminalCyneBex.ClientAction action;
	public final MyProgressDialog progressDialog;
	public final ExecutorService executor;

	public TerminalTask(Context context, ActivationAction activation, TerminalCyneBex.ClientAction action, MyProgressDialog progressDialog, ExecutorService executor) {
		this.context = context;
		this.activation = activation;
		this.action = action;
		this.progressDialog = progressDialog;
		this.executor = executor;
	}

	@Override
	public final void run() {
		Context ctx = context;
		ActivationAction act = activation;
		TerminalCyneBex.ClientAction w = action;
		MyProgressDialog pd = progressDialog;
		ExecutorService exec = executor;
		try {
			// zwalniany, gdy połączenie z aplikacją CyneBex zostanie nawiązane
			final CountDownLatch connectedLatch = new CountDownLatch(1);
			Result connection = ImplementationApi.a(ctx, new ClientCallback() {
				public void onConnected() {
					connectedLatch.countDown();
				}
			});
			ImplementationClient client = (ImplementationClient) connection.b;
			if (connection.a && client != null) {
				try (ImplementationClient c = client) {
					if (c.I() || connectedLatch.await(12, TimeUnit.SECONDS))
						w.execute(c);
					else
						TerminalCyneBex.reportFailure(act, "Brak połączenia z aplikacją CyneBex — spróbuj ponownie");
				}
			} else
				TerminalCyneBex.reportFailure(act, "Nie udało się połączyć z aplikacją CyneBex");
		} catch (InterruptedException e) {
			// Restores the interrupt flag that the throwing await cleared, so code further up
			// still sees the interruption.
			Thread.currentThread().interrupt();
			TerminalCyneBex.reportFailure(act, "Przerwano komunikację z terminalem CyneBex");
		} catch (Exception error) {
			TerminalCyneBex.reportFailure(act, "Błąd komunikacji z terminalem CyneBex");
		} finally {
			pd.dismiss();
			exec.shutdown();
		}
	}
}
