/*
 * Runs one of four jobs chosen by mode, casting activity, payload and extra to the types that job
 * expects. Mode 0 sends or tidies bills for a Rachunki screen and then dismisses its progress
 * dialog. Mode 1 builds a RachunkiPorzadkuj from a Rozliczenie screen's table and position, stores
 * it on that screen and runs it. Mode 2 posts a form-encoded error report and then restarts to
 * login, and any other mode shows an OK dialog; a mode paired with the wrong objects fails with a
 * ClassCastException when run.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.tools.PorzadkujCallback;

/**
 * Runnable for several tasks of Rachunki, Rozliczenie and CustomExceptionActivity:
 * sending or tidying up bills, sending an exception report and showing an alert.
 */
public final class BackgroundTaskRunnable implements Runnable
{
	/**
	 * Mode values read by run(); any value other than these three shows an alert dialog instead.
	 */
	private static final int SEND_BILL = 0;
	private static final int CLOSE_BILL = 1;
	private static final int SEND_EXCEPTION = 2;

	public final int mode;
	public final Activity activity;
	/**
	 * The meaning of payload and extra depends on mode, e.g. for SEND_EXCEPTION both are Strings
	 * holding the debug text and the stack trace.
	 */
	public final Object payload;
	public final Object extra;

	public BackgroundTaskRunnable(Activity activity, Object payload, Object extra, int mode)
	{
		this.mode = mode;
		this.activity = activity;
		this.payload = payload;
		this.extra = extra;
	}

	@Override
	public void run()
	{
		switch (mode)
		{
			case SEND_BILL:
			{
				Rachunki rach = (Rachunki) activity;
				CoWyslac coWyslac = (CoWyslac) payload;
				MyProgressDialog progressDialog = (MyProgressDialog) extra;

				// Chooses by CoWyslac ordinal: 0 sends every bill and then posts a
				// RachunkiRunnable with code 3 to the main looper so it runs on the main thread; 1
				// runs the cleanup; other ordinals do neither, but the dialog is still dismissed
				// below.
				switch (coWyslac.ordinal())
				{
					case 0:
						RachunkiWyslijJson wyslij = new RachunkiWyslijJson(rach, rach.targetIdR, false);
						wyslij.sendAllRachunki();
						new Handler(Looper.getMainLooper()).post(
							new unnamed.RachunkiRunnable(rach, (byte) 3));
						break;
					case 1:
						RachunkiPorzadkuj porzadkuj = new RachunkiPorzadkuj(new RachunkiPorzadkujCallback(rach));
						porzadkuj.runCleanup();
						break;
				}

				// Dismisses the dialog only if it is still showing, after whichever branch ran.
				if (progressDialog.dialog.isShowing())
					progressDialog.dismiss();
				break;
			}

			case CLOSE_BILL:
			{
				Rozliczenie rozliczenie = (Rozliczenie) activity;
				// The cleanup range comes from the settlement screen: stolikId becomes tableId and
				// pozSt becomes posId.
				String cleanupFrom = rozliczenie.stolikId;
				String cleanupTo = rozliczenie.pozSt;
				PorzadkujCallback callback = (PorzadkujCallback) payload;
				RachunkiPorzadkuj porzadkuj = new RachunkiPorzadkuj(callback);
				porzadkuj.tableId = cleanupFrom;
				porzadkuj.posId = cleanupTo;
				porzadkuj.callback = callback;
				// Stored on the screen before it runs, so the screen already holds this instance
				// while cleanup proceeds.
				rozliczenie.porzadkuj = porzadkuj;
				porzadkuj.runCleanup();
				break;
			}

			case SEND_EXCEPTION:
			{
				CustomExceptionActivity exHandler = (CustomExceptionActivity) activity;
				String fullDebug = (String) payload;
				String fullStackTrace = (String) extra;

				ArrayList<String> keys = new ArrayList<>();
				ArrayList<String> values = new ArrayList<>();
				// Stays empty if the PROGRAM query throws or returns no rows; the exception is
				// swallowed so the report is still built and sent.
				String licencja = "";

				try
				{
					String[] queryCols = {"NR_LIC"};
					try (Cursor c = MyLocalDB.database.query(true, "PROGRAM", queryCols, null, null, null, null, null, null))
					{
						if (c.moveToFirst())
							licencja = c.getString(0);
					}
				}
				catch (Exception ignored) {}

				keys.add("licencja");
				values.add(licencja);
				keys.add("plik");
				values.add("Android: " + Build.VERSION.RELEASE);
				// The debug text is cut to its first 3000 characters, and the stack trace below to
				// 1000, to bound the size of the POST body.
				if (fullDebug.length() > 3000) fullDebug = fullDebug.substring(0, 3000);
				keys.add("memo");
				values.add(fullDebug);
				keys.add("program");
				values.add("Bonownik");
				keys.add("version");
				values.add(Constans.appVersion);
				keys.add("windows_time");
				values.add(Functions.currentTimestamp());
				keys.add("dbversion");
				values.add(Constans.serverPort);
				keys.add("path");
				values.add("");
				keys.add("dbpath");
				values.add("");
				keys.add("tcpip");
				// The device address, followed by a slash and the Android id when that id is
				// known.
				values.add(Constans.ipAddress + (Constans.androidId != null ? "/" + Constans.androidId : ""));
				if (fullStackTrace.length() > 1000) fullStackTrace = fullStackTrace.substring(0, 1000);
				keys.add("exception");
				values.add(fullStackTrace);

				HttpURLConnection urlConnection = null;

				try
				{
					// Joins the pairs in the order they were added as key=value separated by '&',
					// with both sides URL-encoded as UTF-8.
					StringBuilder postData = new StringBuilder();
					for (int param = 0; param < keys.size(); param++)
					{
						if (postData.length() != 0) postData.append('&');
						postData.append(URLEncoder.encode(keys.get(param), "UTF-8"));
						postData.append('=');
						postData.append(URLEncoder.encode(values.get(param), "UTF-8"));
					}
					byte[] postDataBytes = postData.toString().getBytes("UTF-8");
					final String ADDRESS_OPROGRAMOWANIE = "https://reports.example/cgi/qualityagent.php";
					final int TIMEOUT_MS = 5000;

					// The address passes through Parametry.vendorUrl before use; connecting and
					// reading each time out after 5 seconds.
					URL url = new URL(Parametry.vendorUrl(ADDRESS_OPROGRAMOWANIE));
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(TIMEOUT_MS);
					urlConnection.setReadTimeout(TIMEOUT_MS);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);
					urlConnection.setUseCaches(false);
					urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					urlConnection.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
					try (OutputStream outputStream = urlConnection.getOutputStream())
					{
						outputStream.write(postDataBytes);
					}

					// The body is read only on a 200 response; a non-empty body is shown as an
					// error alert, and an empty one shows nothing.
					if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						InputStream inputStream = urlConnection.getInputStream();
						String utf8 = exHandler.getApplicationContext().getString(R.string.UTF8);
						try (BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, utf8)))
						{
							StringBuilder buffer = new StringBuilder();
							String line;
							while ((line = in.readLine()) != null)
								{ buffer.append(line).append("\n"); }
							String data = buffer.toString();
							if (!data.isEmpty())
								Constans.showAlert("Błąd strony: " + data, AlertIcon.ICON_ERROR, true);
						}
					}
				}
				catch (IOException e)
				{
					// Sending the report is best effort
				}
				finally
				{
					// Runs whether sending succeeds or throws, so a report attempt ends by
					// returning to login.
					exHandler.restartToLogin();
				}
				break;
			}

			// Any other mode shows payload as the message of an OK dialog on the Rachunki screen,
			// with extra as its icon.
			default:
			{
				Rachunki rach = (Rachunki) activity;
				String message = (String) payload;
				AlertIcon icon = (AlertIcon) extra;
				new DialogYesNo(rach).showOkDialog(message, icon, null);
				break;
			}
		}
	}

	/**
	 * Shortcut for CLOSE_BILL: extra holds the progress dialog and payload holds the cleanup callback.
	 */
	public BackgroundTaskRunnable(Rozliczenie activity, MyProgressDialog dialog, PorzadkujCallback receivedBill)
	{
		// Fixes the mode to CLOSE_BILL, so run() uses payload as the cleanup callback.
		this.mode = CLOSE_BILL;
		this.activity = activity;
		this.extra = dialog;
		this.payload = receivedBill;
	}
}
