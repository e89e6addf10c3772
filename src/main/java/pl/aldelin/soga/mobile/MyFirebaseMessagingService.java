/*
 * Push message service that logs new tokens and turns incoming messages into a single
 * notification. Data fields are copied into a string map, and a versionCode entry picks one of two
 * extra info texts by comparing it with this build's number. Only messages with a notification
 * payload are shown; the text is built from the title and body, with any chosen info text
 * appended. Tapping the notification opens LoginActivity, and the large icon comes from the
 * message image or a bundled picture.
 */
package pl.aldelin.soga.mobile;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    @Override
    public void onNewToken(String token)
    {
        Log.d("SOGAmobile", "Nowy token:  " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage msg)
    {
        String infoMsg = null;
        Log.d("SOGAmobile", "From: " + msg.getFrom());
        if (!msg.getData().isEmpty()) {
            // The data map goes through a Gson round-trip into a plain Map of strings.
            String json = new Gson().toJson(msg.getData());
            Log.e("SOGAmobile", "Received JSON: " + json);
            Map<String, String> map = new Gson().fromJson(json, new TypeToken<Map<String, String>>(){}.getType());
            String versionCode = map.get("versionCode");
            if (versionCode != null) {
                // version code of this build
                int bv = 167;
                // Example: a versionCode of "170" is above 167 and selects infoIfOld; "167"
                // selects infoIfNew. A non-numeric value throws NumberFormatException.
                if (bv < Integer.parseInt(versionCode)) {
                    infoMsg = map.get("infoIfOld");
                } else {
                    infoMsg = map.get("infoIfNew");
                }
            }
        }
        // A data-only message still computes infoMsg but posts nothing.
        if (msg.getNotification() != null) {
            String title = msg.getNotification().getTitle();
            String text = msg.getNotification().getBody();
            if (infoMsg != null) {
                text += "\n\n" + infoMsg;
            }
            Uri image = msg.getNotification().getImageUrl();
            String imageUri = image == null ? null : image.toString();
            if (imageUri != null && Uri.parse(imageUri) != null) {
                imageUri = Uri.parse(imageUri).toString();
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels exist only from Android O; creating one that already exists does not add a
            // duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(NotificationFactory.createFirebirdChannel());
            }
            Intent intent = new Intent(this, LoginActivity.class);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0,
                                                              intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Bitmap bitmap = null;
            // The image is downloaded synchronously on the calling thread; a failure reported as
            // IOException leaves bitmap null.
            try {
                URL url = new URL(imageUri);
                try (InputStream in = url.openConnection().getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch(IOException e) {
                // We will simply not display the image
            }
            // Without a downloaded image, the bundled picture is used as the large icon.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_soga_googleplay);
            }
            androidx.core.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "soga")
                    .setSmallIcon(R.drawable.ico_soga).setContentTitle(title).setContentText(text).setAutoCancel(false)
                    .setContentIntent(pIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
            // Checked again because decodeResource can also return null.
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
            NotificationManagerCompat notificationManager2 = NotificationManagerCompat.from(this);
            // Fixed id 1, so each new message replaces the notification already shown.
            notificationManager2.notify(1, builder.build());
        }
    }
}
