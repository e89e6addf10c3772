/*
 * Runs the given SQL statements one by one to build the local database, posting progress to the
 * dialog on the UI thread after each. It then applies fixed parameter updates, switches the
 * terminal type if a payment app is found, loads versions and closes the dialog. Last, it starts a
 * one-off cloud parameter sync and posts the next login step to the UI thread.
 */
package pl.aldelin.soga.mobile;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.aldelin.soga.mobile.datatype.TerminalType;

public final class DatabaseInitTask implements Runnable {
	public final LoginActivity activity;
	public final ArrayList<String> items;
	public final LoginActivity.ProgressDialog progressDialog;
	public final int total;
	
	public DatabaseInitTask(LoginActivity login, ArrayList<String> creationQueries, LoginActivity.ProgressDialog dialog, int enumerator) {
		activity = login;
		items = creationQueries;
		progressDialog = dialog;
		total = enumerator;
	}

	@Override public final void run() {
		int i = 0;
		LoginActivity loginActivity = activity;
		for (String query : items) {
			MyLocalDB.execute(query);
			// Pauses 10 ms on every fifth statement (i = 0, 5, 10, ...).
			if (i % 5 == 0) {
				SystemClock.sleep(10);
			}
			int percentProgress = i + 1;
			// The update gets the zero-based index before it is advanced, so with total 20 the
			// last update carries 19.
			loginActivity.runOnUiThread(new ProgressUpdateRunnable(progressDialog, i, total, 0));
			i = percentProgress;
		}
		MyLocalDB.database.execSQL("Update parametry set demo=1, skin=?", new Object[] { Parametry.skin });
		Constans.checkPackages();
		if (Constans.hasPaymentApp) {
			MyLocalDB.execute("Update parametry set EFT_TYP=5");
			Parametry.terminalType = TerminalType.ESERVICE;
		}
		MyLocalDB.execute("Update Rachunki set time=datetime('now', 'localtime')");
		MyLocalDB.loadVersions();
		progressDialog.alertDialog.dismiss();
		Constans.initialize();
		ExecutorService syncExecutor = Executors.newSingleThreadExecutor();
		syncExecutor.execute(new pl.aldelin.soga.mobile.tools.CloudParamsSync(loginActivity, null, 1));
		// shutdown lets the already queued sync run to completion but accepts no further tasks.
		syncExecutor.shutdown();
		loginActivity.runOnUiThread(new LoginActivityTask(loginActivity, 5));
		loginActivity.getSharedPreferences("app_prefs", 0).edit().putInt("version_code", -1).apply();
	}
}
