/*
 * Handles a tap on one bill in a take-over list. An inactive entry only raises an info alert.
 * Otherwise the index is stored on the shared RachunekPrzejmij and a yes/no question is shown,
 * whose answer goes to an ActivityResultHandler built with code 5.
 */
package pl.aldelin.soga.mobile;

import android.view.View;
import android.widget.AdapterView;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

public final class BillTakeOverItemClickListener implements AdapterView.OnItemClickListener {
	public final RachunekPrzejmij bill;
	public final MyDialog dialog;
	
	public BillTakeOverItemClickListener(RachunekPrzejmij p, MyDialog d) {
		bill = p;
		dialog = d;
	}

	@Override public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final RachunekPrzejmij p = bill;
		final MyDialog d = dialog;
		// The row is disabled before the active check, so a row rejected by the alert stays
		// disabled.
		view.setEnabled(false);
		int pozSt = p.bills.get(position).pozSt();
		final String stationNumber = Functions.formatPair(p.stationNumber, pozSt);
		if (!p.bills.get(position).active()) {
			Constans.showAlert("Taki numer już jest na bonowniku", AlertIcon.ICON_INFO, false);
			return;
		}
		p.selected_index = position;
		String message = "Przejąć rachunek: ".concat(stationNumber);
		new DialogYesNo(Constans.appContext).askYesNo(message, AlertIcon.ICON_QUESTION, new ActivityResultHandler(5, p, d));
	}
}
