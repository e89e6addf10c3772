/*
 * Posts or replaces a single ongoing, low-priority notification whose tap reopens a given
 * activity, and shows a login-status text when no message is passed. It builds the tap intent
 * first, makes sure the notification channel exists on Android 8.0 and later, then builds the
 * notification with an icon chosen by screen size and posts it under a fixed id.
 */
package pl.aldelin.soga.mobile.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.R;

public class NotificationHelper {
    public static void showLastScreenNotification(Context context, Class<?> lastScreenClass, String message) {

        // An empty message is replaced by a not-logged-in text, or by a logged-in text followed by
        // the user's name; a null message or name would throw here.
        if(message.isEmpty()) {
            String login = Constans.userName;
            message = login.isEmpty() ?
                    context.getString(R.string.niezalogowany) :
                    context.getString(R.string.zalogowany) + ": " + login;
        }

        Intent intent = new Intent(context, lastScreenClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Setting the action to the class name makes the intents for different activities differ
        // in their action as well as in their target.
        intent.setAction(lastScreenClass.getName()); // unikalny dla każdej Activity

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "CHANNEL_03",
                    "Powiadomienia SOGA",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("Kanał powiadomień ostatniego otwartego ekranu");
            notificationManager.createNotificationChannel(channel);
        }

        // Wybór ikony zależnie od wielkości ekranu
        int smallIconRes = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
                ? R.drawable.ico_soga_googleplay
                : R.drawable.ico_soga;

        Notification notification = new NotificationCompat.Builder(context, "CHANNEL_03")
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(smallIconRes)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();

        // FLAG_NO_CLEAR, together with setOngoing, keeps the notification from being removed by a
        // clear-all.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // The fixed id 5 means each call replaces the previous notification rather than adding
        // another.
        notificationManager.notify(5, notification);
    }
}
