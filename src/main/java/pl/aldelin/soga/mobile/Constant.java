/*
 * Static helpers shared across the app: error alerts that are also appended to log.txt, plain log
 * lines stamped with the app version, the server connection error text, and high-priority
 * notifications that reopen the app. All of them reach a context through MyApp.instance, so they
 * need the application to be running.
 */
package pl.aldelin.soga.mobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Date;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.util.Pliki;
import pl.aldelin.soga.mobile.util.Ui;

public class Constant {
	public static ZamowienieKontener orderContainer = null;
	/**
	 * Seeded from the current time in milliseconds; the int cast keeps only the low 32 bits, so
	 * the seed may be negative. It is incremented for each notification, so each one gets a new id
	 * and none replaces an earlier one.
	 */
	public static int notificationId = (int) new Date().getTime();

	private Constant() {
	}

	public static void showAlert(String message, final AlertIcon icon, final boolean nodialog) {
		if (!nodialog) {
			DialogYesNo dialog = new DialogYesNo(Constans.appContext);
			dialog.showOkDialog(message, icon, null);
		}
		// Errors are logged even when nodialog suppresses the dialog.
		if (icon == AlertIcon.ICON_ERROR) {
			String cDT = Pliki.getTimestamp();
			Pliki.appendLine("[" + cDT + "] " + message + "\n", "log.txt");
		}
	}

	public static void logMessage(String message) {
		String cDT = Pliki.getTimestamp();
		Pliki.appendLine("[" + cDT + "] " + Constans.appVersion + " " + message + "\n", "log.txt");
	}

	public static String connectionError() {
		return "Błąd połączenia z serwerem o adresie: " + Parametry.mobileServerIp;
	}

	public static void showNotification(String message) {
		NotificationManager notificationManager = ((NotificationManager) MyApp.instance.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE));
		// Notification channels exist only from Android 8 (API O); creating a channel that already
		// exists is allowed, so this runs on every call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("CHANNEL_04", "SOGA_kds_watch", NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(channel);
		}
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyApp.instance.getApplicationContext(), "CHANNEL_04")
				.setSmallIcon((Functions.hasNoInstallPermission(MyApp.instance.getApplicationContext())) ? R.drawable.ico_soga_googleplay : R.drawable.ico_soga)
				.setContentTitle("KDS")
				.setContentText(message);
		Class cls = MyApp.instance.mainClass;
		if (cls == null) {
			// Falls back to the login screen when no main activity class has been recorded.
			cls = LoginActivity.class;
		}
		Intent myIntent = new Intent(MyApp.instance.getApplicationContext(), cls);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
		// PendingIntent, which is updated on each call; FLAG_IMMUTABLE is required from Android
		// 12.
		notificationBuilder.setContentIntent(PendingIntent.getActivity(MyApp.instance.getApplicationContext(), 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setOnlyAlertOnce(true)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL);
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(message);
		notificationBuilder.setStyle(bigTextStyle);
		notificationManager.notify("KDS", notificationId++, notificationBuilder.build());
	}
}
