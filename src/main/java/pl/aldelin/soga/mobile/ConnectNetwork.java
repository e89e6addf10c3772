/*
 * Makes sure the device has a usable network before other work proceeds, reporting progress on the
 * main thread. connect() either reports at once (emulator, or already connected), asks whether to
 * turn WiFi on when the adapter is off, or starts a Timer that polls once a second after a 500 ms
 * delay. The timer tasks run on the Timer's own thread, so every UI step is posted to the main
 * looper as a ConnectNetworkTask, ConnectionCheckTask, ActionRunnable or UiActionRunnable. The
 * timer and wifiManager fields are shared between connect() and both timer tasks, so wifiManager
 * must be set by connect() before OnTimerCheckWiFi runs.
 */
package pl.aldelin.soga.mobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.NetworkStatus;

public class ConnectNetwork {
    public MyProgressDialog progressDialog = null;
    public Timer timer;
    public final Context context;
    public final Callback callback;
    public WifiManager wifiManager;

    public ConnectNetwork(Context activityContext, Callback callback) {
        this.context = activityContext;
        this.callback = callback;
    }

    /**
     * On Android 6 and later this asks whether the active network declares internet capability;
     * before that, a network that is still connecting also counts as connected.
     */
    public final boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
    }

    public final void connect() {
        // On an emulator no WiFi checks are made and wifiManager is not assigned.
        if (Constans.isEmulator) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = (new ConnectNetworkTask(this, 0));
            mainHandler.post(myRunnable);
            return;
        }

        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);


        if (isNetworkConnected()) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = (new ConnectNetworkTask(this, 1));
            mainHandler.post(myRunnable);
        } else {
            // The adapter is off, so the user is asked whether to turn WiFi on; the answer goes to
            // a CallbackAdapter built with code 0.
            if (wifiManager.getWifiState()!=WifiManager.WIFI_STATE_ENABLED) {
                DialogYesNo dialogYesNo = new DialogYesNo(context);
                dialogYesNo.askYesNo("Sieć jest wyłączona.\nCzy włączyć sieć WiFi?", AlertIcon.ICON_QUESTION, new CallbackAdapter(0, ConnectNetwork.this));

            } else {
                // WiFi is on but no network is up yet, so connectivity is polled: first check
                // after 500 ms, then every second.
                timer = new Timer();
                timer.schedule(new OnTimerCheckConnection(), 500, 1000);
            }
        }
    }


    /**
     * Static so the timer tasks can post a status update from their background thread; the
     * runnable is always a ConnectNetworkTask with code 2.
     */
    public static void postStatus(ConnectNetwork connectNetwork) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new ConnectNetworkTask(connectNetwork, 2);
        mHandler.post(runnable);
    }

    /**
     * Waits for the WiFi adapter to reach the enabled state, then swaps the running timer for a
     * connectivity poll.
     */
    public class OnTimerCheckWiFi extends TimerTask {
        public final ConnectNetwork owner = ConnectNetwork.this;
        public int i = 0;

        public void run() {
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                postStatus(ConnectNetwork.this);
                // The current timer is cancelled before a new one replaces it, so at most one
                // polling timer stays referenced by the timer field.
                if (timer != null){
                    timer.cancel();
                    timer.purge();
                }
                timer = new Timer();
                timer.schedule(new OnTimerCheckConnection(), 500, 1000);
            } else {
                // i is compared before it increments, so the task gives up on its 17th failed tick
                // (i was 16), about 16.5 s after a 500 ms start with a 1 s period.
                if (i++ > 15) {
                    postStatus(ConnectNetwork.this);
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new UiActionRunnable(0, this);
                    mainHandler.post(myRunnable);
                }
            }
        }
    }

    /**
     * Polls for a working network; each tick either reports success or counts a failure.
     */
    public class OnTimerCheckConnection extends TimerTask {
        public int i = 0;
        public final ConnectNetwork network = ConnectNetwork.this;

        @Override
        public void run() {
            if (isNetworkConnected()) {
                postStatus(ConnectNetwork.this);

                Handler mHandler = new Handler(Looper.getMainLooper());
                Runnable runnable = new ConnectionCheckTask(this, 0);
                mHandler.post(runnable);
            } else {
                // Only the first failed tick posts the "waiting for connection" message, so it is
                // not repeated every second.
                if (i == 0) {
                    postStatus(ConnectNetwork.this);
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    Runnable runnable = new ActionRunnable(2, ConnectNetwork.this, "Oczekiwanie na połączenie...");
                    mHandler.post(runnable);
                }
                // Same limit as the WiFi wait: with a 500 ms delay and 1 s period, the 17th failed
                // tick (about 16.5 s) cancels the timer and posts a ConnectionCheckTask with code
                // 1.
                if (i++ > 15) {
                    postStatus(ConnectNetwork.this);
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable runnable = new ConnectionCheckTask(this, 1);
                    mainHandler.post(runnable);
                }
            }
        }
    }

    /**
     * Receives a NetworkStatus whenever the connection state changes.
     */
    public interface Callback {
        void onStatusChanged(NetworkStatus status);
    }
}
