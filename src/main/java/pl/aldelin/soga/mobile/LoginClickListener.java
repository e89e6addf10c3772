/*
 * Routes a click by mode: mode 0 starts the settings download action, and any other mode opens the
 * activity's menu.
 */
package pl.aldelin.soga.mobile;

import android.view.View;

public final class LoginClickListener implements android.view.View.OnClickListener {
    public final int mode;
	public final LoginActivity activity;

	public LoginClickListener(LoginActivity a, int m) {
		mode = m;
		activity = a;
	}

	@Override public final void onClick(View v) {
		switch (mode) {
			case 0:
				activity.handleAction(Pobierz.POBIERZ_USTAWIENIA);
				return;
			default:
				activity.showMenu();
		}
	}
}
