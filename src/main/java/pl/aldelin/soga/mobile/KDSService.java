/*
 * Runs as a background service that polls the server for alerts every 15 s and applies each
 * received alert to the local database, to counters and to message buffers. It then signals the
 * alert with a toast, a sound, a notification and vibration. onStartCommand schedules PollTask on
 * the main-looper handler, but PollTask starts a request only while syncRequested is set through
 * the binder. Clients bound through IKDSService read and reset the counters and buffers, and a
 * registered callback is told the type of each processed alert. The counters share the service
 * lock, and each StringBuilder is locked on itself.
 */
package pl.aldelin.soga.mobile;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KDSService extends  Service {

    /**
     * Runs PollTask on the main thread. refresh removes pollTask from this same handler to stop
     * the loop.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean pollingActive = true;
    /**
     * One Toast is created lazily on the main thread and reused, so a new alert replaces the shown
     * text rather than stacking toasts.
     */
    public Toast toast = null;
    /**
     * Written by the binder's setEnabled; PollTask starts a server request only while it is true.
     */
    public boolean syncRequested = false;
    /**
     * Counters grow with each handled alert and drop to zero only when the matching binder getter
     * reads them; they are guarded by the service lock.
     */
    public int callCount = 0, orderCount = 0, readyItemCount = 0, weightCount = 0;
    /**
     * Collects the lines of type 1 alerts until getLabel returns and clears them; its own monitor
     * guards it, not the service lock.
     */
    public final StringBuilder callMessages = new StringBuilder();
    /**
     * Collects the lines of type 0, 4 and 2 alerts until getAddress returns and clears them.
     */
    public final StringBuilder orderMessages = new StringBuilder();

    public static final int DEFAULT_ID = 0;

    /**
     * Holds the last callback passed to registerCallback and is cleared by close; processAlerts
     * reports each alert type to it.
     */
    public IKDSCallBack callback = null;
    public Runnable pollTask = null;
    public Vibrator vibrator;

    /**
     * Maps a table id to its NR_ST from the first matching STOLY row, and falls back to the id
     * itself when no row matches. For example, id 7 with no row gives 7.
     */
    public static int getTableNumber(int tableId) {
        String[] columns = { "NR_ST" };
        String where = "ID_ST=" + tableId;
        try (Cursor cursor = MyLocalDB.database.query("STOLY", columns, where, null, null, null, null)) {
            if (cursor.moveToNext())
                return cursor.getInt(0);
        }
        return tableId;
    }

    /**
     * The alarm poll request for this device, as UiActionRunnable sends it.
     */
    public static JSONObject buildStatusJson() throws JSONException {
        // Produces {"Alarmy":{"ID_UZ":deviceMode,"MOJE_RACH":1 or 0,"KOMP":androidId}}, with
        // MOJE_RACH 1 when myBills is true.
        JSONObject alarmy = new JSONObject();
        alarmy.put("ID_UZ", Constans.deviceMode);
        alarmy.put("MOJE_RACH", Parametry.myBills ? 1 : 0);
        alarmy.put("KOMP", Constans.androidId);
        return new JSONObject().put("Alarmy", alarmy);
    }

    /**
     * Per-alert outcome: an empty text means no toast, sound or notification, and ok decides
     * whether the device vibrates.
     */
    public static class AlertResult {
        public String text;
        public boolean ok;
    }

    /**
     * Handles each alert in order by its TYP_PRZYW. Types 3 and unknown types leave the text empty
     * and ok false, so only the callback hears of them. A missing key throws JSONException and
     * abandons the rest of the array.
     */
    public void processAlerts(JSONArray alertsArray) throws RemoteException, JSONException {
        for (int i = 0; i < alertsArray.length(); i++) {
            JSONObject alert = alertsArray.getJSONObject(i);
            int alertType = alert.getInt("TYP_PRZYW");
            int subPosition, subPositionCount, tableId, articleId;
            double quantity;
            AlertResult result = new AlertResult();
            result.ok = false;
            result.text = "";

            switch (alertType) {
                /* Przywołanie */
                case 1: {
                    String posName = alert.getString("KOMP_WYS");
                    // Counters change under the service lock, the same lock the binder getters
                    // take to read and reset them.
                    synchronized (this) {
                        ++callCount;
                    }
                    String message = "Przywołanie od: " + posName + "\n";
                    result.text = message;
                    // A Toast must be touched on the main thread, so this work is posted through a
                    // main-looper handler rather than run on the polling worker.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (toast == null)
                            toast = Toast.makeText(Constans.appContext, message, Toast.LENGTH_LONG);
                        toast.setText(message);
                        toast.show();
                    });
                    synchronized (callMessages) {
                        callMessages.append(message);
                    }
                    result.ok = true;
                }
                break;

                /* Stoliki gotowe */
                case 0: {
                    int subPos = alert.getInt("POZ_ST");
                    int subId = alert.getInt("ID_ST");
                    synchronized (this) {
                        ++orderCount;
                    }
                    String[] columns = { "POZ_ST", "ID_ST", "ID_R" };
                    String where = "POZ_ST=" + subPos +" and ID_ST=" + subId;
                    // The loop only checks that a matching bill exists, runs the update once and
                    // breaks. With no bill, the counter and message are still produced.
                    try (Cursor cursor = MyLocalDB.database.query("RACHUNKI", columns, where, null, null, null, null)) {
                        while (cursor.moveToNext()) {
                            MyLocalDB.execute("Update Rachunki set KDS_ready=1"
                                    + " where POZ_ST=" + subPos +" and ID_ST=" + subId);
                            break;
                        }
                    }

                    // For example, ID_ST 5 whose NR_ST is 12 with POZ_ST 2 gives "Stolik: 12(2) -
                    // Zam. GOTOWE!".
                    result.text = "Stolik: " + getTableNumber(subId)
                            + "(" + subPos + ") - Zam. GOTOWE!\n";
                    synchronized (orderMessages) {
                        orderMessages.append(result.text);
                    }
                    result.ok = true;
                }
                break;

                /* Zamówione pozycje */
                case 4:
                    subPosition = alert.getInt("PODPOZ");
                    subPositionCount = alert.getInt("POZ_ST");
                    tableId = alert.getInt("ID_ST");
                    articleId = alert.getInt("ID_TW");
                    quantity = alert.getDouble("ILOSC");
                    // When kdsPositions is off or PODPOZ is 1, nothing is counted or shown, but
                    // the callback still receives type 4.
                    if (Parametry.kdsPositions && (subPosition != 1)) {
                        synchronized (this) {
                            ++readyItemCount;
                        }

                        String[] columns = { "ID_R" };
                        String where = "POZ_ST=" + subPositionCount +" and ID_ST=" + tableId;
                        try (Cursor cursor = MyLocalDB.database.query("RACHUNKI", columns, where, null, null, null, null)) {
                            while (cursor.moveToNext()) {
                                // Marks one not-yet-ready POZRACH line of the bill with this
                                // article and quantity, so two identical lines need two alerts.
                                // The bill's KDS_ready then becomes 2, and only the first matching
                                // bill is touched.
                                MyLocalDB.execute("Update POZRACH set KDS_ready=1" +
                                        " where ID_POZRACH=(select ID_POZRACH from POZRACH" +
                                        " where ID_R=" + cursor.getInt(0) +
                                        " and ID_TW=" + articleId +
                                        " and ILOSC=" + quantity +
                                        " and KDS_ready=0 LIMIT 1)");

                                MyLocalDB.execute("Update RACHUNKI set KDS_ready=2"
                                        + " where ID_R=" + cursor.getInt(0));
                                break;
                            }
                        }

                        // The label column depends on longName. An unknown article gives an empty
                        // prefix, for example " - Stolik 12(2) - GOTOWE!".
                        String[] columns2 = {Parametry.longName ? "NAZWA_TW" : "KOD_TW"};
                        String where2 = "ID_TW=" + articleId;
                        try (Cursor cursor = MyLocalDB.database.query("TOWARY", columns2, where2, null, null, null, null)) {
                            result.text = (cursor.moveToNext() ? cursor.getString(0) : "") + " - Stolik "
                                            + getTableNumber(tableId)
                                            + "(" + subPositionCount + ")"
                                            + " - GOTOWE!\n";
                        }

                        synchronized (orderMessages) {
                            orderMessages.append(result.text);
                        }
                        result.ok = true;
                    }
                    break;

                /* Wprowadzenie wagi*/
                case 2:
                    subPositionCount = alert.getInt("POZ_ST");
                    tableId = alert.getInt("ID_ST");
                    articleId = alert.getInt("ID_TW");
                    quantity = alert.getDouble("ILOSC");
                    synchronized (this) {
                        ++weightCount;
                    }
                    String[] columns = { "ID_R" };
                    String where = "POZ_ST=" + subPositionCount +" and ID_ST=" + tableId;
                    try (Cursor cursor = MyLocalDB.database.query("RACHUNKI", columns, where, null, null, null, null)) {
                        while (cursor.moveToNext()) {
                            String orderId = cursor.getString(0);
                            // Sets the weighed quantity on one POZRACH line of this article that
                            // still has ZN_WAGA=2 and ILOSC=1, writing it to both ILOSC and
                            // ILOSC_POP and setting ZN_WAGA to 1.
                            MyLocalDB.execute("Update POZRACH set ZN_WAGA=1"
                                    + ", ILOSC_POP=" + quantity
                                    + ",ILOSC=" + quantity
                                    + " where ID_POZRACH=(select ID_POZRACH from POZRACH where ZN_WAGA=2"
                                                        + " and ID_R=" + orderId + " and ID_TW="
                                                        + articleId + " and ILOSC=1 LIMIT 1)");

                            // The shared containerOrder is cleared before loading so no items of
                            // another order remain. Every price is recomputed before getTotal, and
                            // the saved total is written to the bill's wart_bu.
                            Constans.containerOrder.clear();
                            ZamowienieKontener.loadOrderItems(orderId);
                            for (int j = 0; j < Constans.containerOrder.items.size(); ++j)
                                Constans.containerOrder.updatePrice(j);

                            double total = Constans.containerOrder.getTotal();
                            Constans.containerOrder.saveItems(orderId);
                            MyLocalDB.tryExecute("update rachunki set wart_bu=" + total
                                              + " where id_r=" + orderId, null);
                            break;
                        }
                    }

                    String[] columns2 = {Parametry.longName ? "NAZWA_TW" : "KOD_TW"};
                    String where2 = "ID_TW=" + articleId;
                    try (Cursor cursor = MyLocalDB.database.query("TOWARY", columns2, where2, null, null, null, null)) {
                        result.text = (cursor.moveToNext() ? cursor.getString(0) : "") + " - Stolik "
                                       + getTableNumber(tableId)
                                       + "(" + subPositionCount + ")"
                                       + " - Wprowadzono wagę\n";
                    }

                    synchronized (orderMessages) {
                        orderMessages.append(result.text);
                    }
                    result.ok = true;
                    break;

                /* Blokady artykułów. Tabela ZABLOKOWANE. */
                case 3:
                    // ZABLOKOWANE is replaced wholesale: all rows are deleted and then one row is
                    // inserted per id in blokady_art. An empty array leaves the table empty.
                    JSONArray blockades = alert.getJSONArray("blokady_art");

                    /* Usuń wszystkie blokady. */
                    MyLocalDB.execute("delete from ZABLOKOWANE");

                    /* Dodaj lokalnie te które są w JSON'ie. */
                    for (int j = 0; j < blockades.length(); j++) {
                        // An entry that is not an integer is skipped alone, so the remaining ids
                        // are still inserted.
                        try {
                            int tArt = blockades.getInt(j);
                            MyLocalDB.execute("INSERT INTO ZABLOKOWANE(ID_TW) VALUES(" + tArt + ");");

                        } catch (JSONException e) {
                            //Nie powinno nic wypaść (NaN lub zły parametr).
                        }
                    }
                    break;
            }

            // Every alert that produced text is shown the same way: a toast, the default
            // notification sound and a posted notification.
            if (!result.text.isEmpty()) {
                String text = result.text;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (toast == null)
                        toast = Toast.makeText(Constans.appContext, text, Toast.LENGTH_LONG);
                    toast.setText(text);
                    toast.show();
                });

                // MediaPlayer.create returns null on failure. Any exception from playback is
                // swallowed so the notification is still posted.
                try {
                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), notification);
                    // Releases the player when the sound ends, so each alert's player is freed.
                    mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                    mediaPlayer.start();
                } catch (Exception ex) {}

                NotificationManager notificationManager = (NotificationManager) Constans.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // On Android O and later, a channel is created before the builder below names
                // channel CHANNEL_04.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    notificationManager.createNotificationChannel(NotificationFactory.createKdsChannel());

                NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(Constans.appContext, "CHANNEL_04")
                        .setSmallIcon(Functions.hasNoInstallPermission(Constans.appContext) ? R.drawable.ico_soga_googleplay : R.drawable.ico_soga)
                        .setContentTitle("KDS")
                        .setContentText(text)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setOnlyAlertOnce(true)
                        .setDefaults(Notification.DEFAULT_ALL);

                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                bigText.bigText(text);
                mBuilder.setStyle(bigText);

                // Posts under tag "KDS" with a fresh, incremented id, so each alert adds its own
                // notification instead of replacing the previous one.
                notificationManager.notify("KDS", Constans.notificationId++, mBuilder.build());
            }

            // Vibrates only for alerts marked ok: with the factory effect on Android O and later,
            // or for 400 ms before that.
            if (vibrator != null && result.ok) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    vibrator.vibrate(NotificationFactory.createVibrationEffect());
                else
                    vibrator.vibrate(400);
            }

            // The callback receives the type of every alert, including ones that produced nothing.
            // A RemoteException here leaves the loop and skips the remaining alerts.
            if (callback != null)
                callback.setKdsStatus(alertType);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each counter getter returns its value and resets it to zero under the lock used for
        // increments, so no increment falls between the read and the reset. getMode reads
        // weightCount, getLevel reads callCount, getState reads orderCount and getCount reads
        // readyItemCount.
        return new IKDSService.Stub() {

            @Override
            public int getMode() {
                synchronized (KDSService.this) {
                    int result = weightCount;
                    weightCount = 0;
                    return result;
                }
            }

            @Override
            public int getLevel() {
                synchronized (KDSService.this) {
                    int result = callCount;
                    callCount = 0;
                    return result;
                }
            }

            @Override
            public String getLabel() {
                // Returns the pending call lines and empties the buffer within one lock, so a
                // concurrent append lands in either this result or the next.
                synchronized (callMessages) {
                    String result = callMessages.toString();
                    callMessages.setLength(0);
                    return result;
                }
            }

            @Override
            public int getState() {
                synchronized (KDSService.this) {
                    int result = orderCount;
                    orderCount = 0;
                    return result;
                }
            }

            @Override
            public String getAddress() {
                synchronized (orderMessages) {
                    String result = orderMessages.toString();
                    orderMessages.setLength(0);
                    return result;
                }
            }

            @Override
            public int getCount() {
                synchronized (KDSService.this) {
                    int result = readyItemCount;
                    readyItemCount = 0;
                    return result;
                }
            }

            @Override
            public void setValue(int value) {
                // This value is sent as ID_UZ in buildStatusJson.
                Constans.deviceMode = value;
            }

            @Override
            public void setEnabled(boolean enabled) {
                syncRequested = enabled;
            }

            @Override
            public void registerCallback(IKDSCallBack callBack) {
                // A null argument keeps the previous callback. Each counter still above zero is
                // replayed as its alert type (1, 0, 4, 2), so a new client learns of pending
                // alerts; a failed replay leaves the registration in place.
                if (callBack != null) {
                    callback = callBack;
                    try {
                        if (callCount > 0) callback.setKdsStatus(1);
                        if (orderCount > 0) callback.setKdsStatus(0);
                        if (readyItemCount > 0) callback.setKdsStatus(4);
                        if (weightCount > 0) callback.setKdsStatus(2);
                    } catch (RemoteException ex) {
                        /* Ignored. */
                    }
                }
            }

            @Override
            public void close() {
                callback = null;
            }

            @Override
            public void refresh() {
                // Cancels the next poll, removes the foreground notification (the flag form from
                // UPSIDE_DOWN_CAKE on, the boolean form before), stops the service and ends the
                // process.
                handler.removeCallbacks(pollTask);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                    stopForeground(STOP_FOREGROUND_REMOVE);
                else
                    stopForeground(true);

                KDSService.this.stopSelf();
                System.exit(0);
            }
        };
    }

    @Override
    public void onCreate() {
        // Makes the service the app context used for toasts and notifications. The vibrator comes
        // from VibratorManager on Android S and later and from VIBRATOR_SERVICE otherwise.
        Constans.appContext = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager manager = (VibratorManager) Constans.appContext.getSystemService(VIBRATOR_MANAGER_SERVICE);
            vibrator = manager.getDefaultVibrator();
        } else {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A user_id extra overrides deviceMode before initialization.
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("user_id"))
            Constans.deviceMode = bundle.getInt("user_id");
        Constans.initialize();

        // Only the first start command schedules the poll task, so later ones do not start a
        // second loop; the first run comes after 2 s and then every 15 s.
        if (pollTask == null) {
            pollTask = new PollTask();
            handler.postDelayed(pollTask, 2000);
        }
        // If the process is killed, the system restarts the service and redelivers this intent, so
        // user_id is applied again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Posted every 15 s; while an activity has the service enabled, the Alarmy request
     * (UiActionRunnable mode 2) runs on a worker thread.
     */
    public final class PollTask implements Runnable {
        /**
         * Exposes the outer service on the task object that is handed to UiActionRunnable.
         */
        public final KDSService service = KDSService.this;

        @Override
        public void run() {
            pollingActive = false;
            // The request runs on a new thread to keep network work off the main looper. The task
            // is reposted either way, so polling goes on while disabled and resumes once
            // syncRequested is set.
            if (syncRequested)
                new Thread(new UiActionRunnable(2, this)).start();

            handler.postDelayed(this, 15000);
        }
    }

}
