/*
 * An activity that binds to the SOGAImport service and polls it until an import reaches a final
 * status. onResume binds the service, and onServiceConnected marks it active and starts
 * statusPoller. The poller reads a status code every 200 ms, maps it to a StatusImportu and posts
 * a label update whenever the code changes. On a final status it posts SettingsTask(…, 2) and
 * stops itself. onPause marks the service inactive and unbinds it, onStop cancels polling, and
 * Back and Home are swallowed while backLocked is set.
 */
package pl.aldelin.soga.mobile;

import static java.util.Collections.unmodifiableMap;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.WindowDecorActionBar;
import androidx.core.content.ContextCompat;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import pl.aldelin.soga.mobile.definition.StatusImportu;
import pl.aldelin.soga.mobile.tools.NotificationHelper;
import pl.aldelin.soga.mobile.util.Ui;

import unnamed.SettingsTask;

public class PobierzUstawienia extends MyActivity {

    /**
     * Null until onServiceConnected runs, and reset to null on pause or disconnect; statusPoller
     * checks it on every tick.
     */
    public IMyService service = null;
    public MyServiceConnection serviceConnection = null;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Intent importIntent;
    /**
     * While true, onKeyDown consumes Back and Home so the activity cannot be left with those keys.
     */
    public boolean backLocked = false;
    public ProgressBar progressBar = null;
    public boolean serviceBound = false;
    /**
     * Starts at -1, so the first status read that differs from it posts a label update.
     */
    public int lastImportStatus = -1;

    public static final int DEFAULT_CODE = 0;
    /**
     * Separate from mainHandler so that removeCallbacks can cancel polling without dropping the
     * SettingsTask and label posts queued on mainHandler.
     */
    public final Handler pollHandler = new Handler(Looper.getMainLooper());

    // Polls the import service until the import reaches a final status
    public final Runnable statusPoller = new Runnable() {
        @Override
        public final void run() {
            PobierzUstawienia obr = PobierzUstawienia.this;
            Handler handler = obr.pollHandler;
            Handler h = obr.mainHandler;
            // With no service the poller does not reschedule itself, so polling stays stopped
            // until onServiceConnected posts it again.
            if (obr.service != null) {
                try {
                    int status = obr.service.getItemCount();
                    boolean ok = true;
                    StatusImportu statusImportu = StatusImportu.IMPORT_NOTHING;
                    // Linear search by code; a code matching no constant keeps the IMPORT_NOTHING
                    // fallback.
                    for (StatusImportu s : StatusImportu.values()) {
                        if (s.code == status) {
                            statusImportu = s;
                            break;
                        }
                    }
                    String label = statusImportu.message;
                    if (status != obr.lastImportStatus) {
                        obr.lastImportStatus = status;
                        h.post(new ActionRunnable(7, obr, label));
                    }
                    // The switch uses the enum's ordinal, not its code, so reordering
                    // StatusImportu constants changes which statuses end polling.
                    switch (statusImportu.ordinal()) {
                        // Ordinal 1 first reloads the local database, versions and parameters,
                        // then falls through. Like 2 and 26–28, it ends polling and posts
                        // SettingsTask with 2.
                        case 1:
                            MyLocalDB.openDatabase();
                            MyLocalDB.loadVersions();
                            Parametry.loadFromDatabase();
                            // fall through
                        case 2:
                        case 26:
                        case 27:
                        case 28:
                            ok = false;
                            h.post(new SettingsTask(obr, (byte) 2));
                            break;
                    }
                    if (!ok) {
                        // Drops any copy of this runnable still queued, so nothing reschedules
                        // after the final status.
                        handler.removeCallbacks(this);
                        return;
                    }
                } catch (RemoteException ignored) {
                }
                // Also reached after a swallowed RemoteException, so a failed call only skips one
                // tick.
                handler.postDelayed(this, 200);
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pobierz_ustawienia);
        this.setupFullscreen();
        importIntent = new Intent(this, SOGAImport.class);
        progressBar = findViewById(R.id.progressBarUstawienia);
        ImageView imageView = Objects.requireNonNull(this.getSupportActionBar()).getCustomView().findViewById(R.id.ToolBarMenu);
        imageView.setVisibility(View.INVISIBLE);
        TextView textView = this.getSupportActionBar().getCustomView().findViewById(R.id.ActionBarSubject);
        textView.setText("Pobieranie ustawień");
        Drawable progressDrawable = progressBar.getIndeterminateDrawable();
        int theme = MyTheme.theme;
        // Themes 1 or 2 give orange, 5 or 6 give blue, and any other value gives white. For
        // example, theme 5 fails the first test and matches the second, giving blue.
        progressDrawable.setTint(ContextCompat.getColor(this,
                theme != 2 && theme != 1
                ? theme != 5 && theme != 6 ? R.color.white : R.color.blue
                : R.color.orange));
        // A one-entry map that wires the Ok view to SettingsTask with 1.
        Ui.bindClickListeners(this, unmodifiableMap(
                Stream.<Map.Entry<Integer, Runnable>>of(new SimpleEntry<>(R.id.Ok, new SettingsTask(this, (byte) 1))
                ).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue))
        ), false);
        mainHandler.post(new SettingsTask(this, (byte) 0));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The inner if has no else, so Back or Home with backLocked false reaches super.onKeyDown
        // like any other key.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
            if (backLocked) {
                return true;
            }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        // Only tears down a binding this activity made, so a pause before the connection arrives
        // leaves serviceConnection in place for onResume.
        if (serviceBound && serviceConnection != null) {
            if (service != null) {
                try {
                    service.setActive(false);
                } catch (RemoteException ignored) {
                }
            }
            // unbindService throws IllegalArgumentException if the connection is not registered;
            // that case is ignored.
            try {
                unbindService(serviceConnection);
            } catch (IllegalArgumentException ignored) {
            }
            // Clearing serviceConnection lets the next onResume create a fresh connection and
            // rebind.
            serviceConnection = null;
            serviceBound = false;
            service = null;
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (serviceConnection == null) {
            serviceConnection = new MyServiceConnection();
            bindService(importIntent, serviceConnection, BIND_AUTO_CREATE);
        }
        NotificationHelper.showLastScreenNotification(this, this.getClass(), "Pobieranie danych...");
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Stops polling when the activity is no longer visible; onServiceConnected restarts it
        // after the next bind.
        pollHandler.removeCallbacks(statusPoller);
    }

    public class MyServiceConnection implements ServiceConnection {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder b) {
            IMyService connected;
            if (b == null) {
                connected = null;
            } else {
                // Returns the object directly when the service runs in this process; otherwise the
                // binder is wrapped in a Stub.Proxy.
                IInterface local = b.queryLocalInterface("pl.aldelin.soga.mobile.IMyService");
                if (local != null && local instanceof IMyService) {
                    connected = (IMyService) local;
                } else {
                    IMyService.Stub.Proxy proxy = new IMyService.Stub.Proxy();
                    connected = proxy;
                    proxy.remote = b;
                }
            }
            service = connected;
            serviceBound = true;
            try {
                connected.setActive(true);
                service.setTitle(PobierzUstawienia.this.getClass().getName());
            } catch (RemoteException ignored) {
            }
            // Starts polling 10 ms after connecting; later ticks run at 200 ms intervals.
            pollHandler.postDelayed(statusPoller, 10L);
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            // Polling is not cancelled here; the next tick finds service null and does not
            // reschedule.
            serviceBound = false;
            service = null;
        }
    }
}
