/*
 * Sends the activation code through the client's e method and shows one of three alerts, chosen in
 * execute from the returned Result.
 */
package pl.aldelin.soga.mobile.terminal;

import com.cynebex.integration.ConfigurationDeviceStatus;
import com.cynebex.integration.ImplementationClient;
import com.cynebex.integration.Result;

import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.util.Ui;

/** Aktywacja terminala CyneBex kodem aktywacyjnym; wynik pokazywany w alercie. */
public final class ActivationAction implements TerminalCyneBex.ClientAction, TerminalCyneBex.AbortHandler {
	/**
	 * Held as Object but cast to String in execute, so any other type fails there with
	 * ClassCastException.
	 */
	public final Object activationCode;

	public ActivationAction(Object activationCode) {
		this.activationCode = activationCode;
	}

	@Override
	public final void execute(ImplementationClient c) {
		Result r = c.e((String) activationCode);
		ConfigurationDeviceStatus s = (ConfigurationDeviceStatus) r.b;

		// The info alert needs r.a plus a non-null status whose a() is true; r.a alone gives the
		// warning, anything else the error text from problemMessage(r.c).
		if (r.a && s != null && s.a())
			Ui.showAlertLater("Terminal CyneBex aktywowany", AlertIcon.ICON_INFO);
		else if (r.a)
			Ui.showAlertLater("Skonfigurowano, ale terminal nie został aktywowany", AlertIcon.ICON_WARNING);
		else
			Ui.showAlertLater("Aktywacja nieudana: ".concat(TerminalCyneBex.problemMessage(r.c)), AlertIcon.ICON_ERROR);
	}
}
