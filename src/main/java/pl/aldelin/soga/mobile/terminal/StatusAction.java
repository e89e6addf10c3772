/*
 * Runs one of two client operations chosen by the action byte: 0 reads the configuration status
 * and shows it as a multi-line info alert, and any other value calls deactivate and reports the
 * outcome. A failure in either branch shows a message built from
 * TerminalCyneBex.problemMessage(r.c).
 */
package pl.aldelin.soga.mobile.terminal;

import com.cynebex.integration.AcquirerInfo;
import com.cynebex.integration.ConfigurationStatus;
import com.cynebex.integration.ImplementationClient;
import com.cynebex.integration.Result;

import java.util.List;

import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.util.Ui;

/** Odczyt stanu terminala CyneBex (akcja 0) albo jego dezaktywacja (pozostałe wartości). */
public final class StatusAction implements TerminalCyneBex.ClientAction {
	public final byte action;

	public StatusAction(byte action) {
		this.action = action;
	}

	@Override
	public final void execute(ImplementationClient c) {
		switch (action) {
			case 0: {
				Result r = c.N();
				ConfigurationStatus s = (ConfigurationStatus) r.b;
				// The text is built only when r.a holds and r.b is a non-null ConfigurationStatus;
				// otherwise a warning alert is shown.
				if (r.a && s != null) {
					StringBuilder sb = new StringBuilder();
					sb.append("Skonfigurowany: ").append(s.c() ? "tak" : "nie");
					sb.append("\nAktywowany: ").append(s.a() ? "tak" : "nie");
					sb.append("\nWaluty: ").append(s.e());
					// Adds one line per AcquirerInfo in s.d(): ai.c, then ai.b as MID and ai.a_2
					// as TID.
					for (AcquirerInfo ai : (List<AcquirerInfo>) s.d())
						sb.append("\n").append(ai.c).append("  MID=").append(ai.b).append("  TID=").append(ai.a_2);
					String id = s.b();
					// The ID line is appended only when s.b() is not blank.
					if (!id.trim().isEmpty())
						sb.append("\nID: ").append(id);
					Ui.showAlertLater(sb.toString(), AlertIcon.ICON_INFO);
				} else
					Ui.showAlertLater("Nie udało się pobrać stanu terminala: "
							.concat(TerminalCyneBex.problemMessage(r.c)), AlertIcon.ICON_WARNING);
				break;
			}
			default: {
				Result r = c.deactivate();
				if (r.a)
					Ui.showAlertLater("Terminal CyneBex zdezaktywowany (skasowano klucze i historię)", AlertIcon.ICON_INFO);
				else
					Ui.showAlertLater("Dezaktywacja nieudana: ".concat(TerminalCyneBex.problemMessage(r.c)), AlertIcon.ICON_ERROR);
				break;
			}
		}
	}
}
