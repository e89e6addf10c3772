/*
 * Builds the app's notification channels, a 400 ms vibration and a notification builder. The
 * builder targets "CHANNEL_03", the mobile channel's id, so that channel has to be registered
 * before its notifications can appear.
 */
package pl.aldelin.soga.mobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.VibrationEffect;

public abstract class NotificationFactory {
    public static NotificationChannel createFirebirdChannel() {
        // The last argument is the channel importance: 4 is IMPORTANCE_HIGH and 2 is
        // IMPORTANCE_LOW.
        return new NotificationChannel("soga", "SOGA_firebird", 4);
    }

    public static NotificationChannel createMobileChannel() {
        return new NotificationChannel("CHANNEL_03", "SOGA_mobile", 2);
    }

    public static VibrationEffect createVibrationEffect() {
        return VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static NotificationChannel createKdsChannel() {
        return new NotificationChannel("CHANNEL_04", "SOGA_kds", 4);
    }

    public static Notification.Builder createNotificationBuilder(Context context) {
        return new Notification.Builder(context, "CHANNEL_03");
    }
}
