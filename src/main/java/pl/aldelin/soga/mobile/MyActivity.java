/*
 * Base activity that ties each screen's lifecycle to shared devices and services. onResume binds
 * the KDS service, starts a keyboard reader thread and registers the light sensor; onPause undoes
 * all three. The KDS callback turns service status codes into text messages posted to the main
 * thread. Light readings switch MyTheme.theme between two values when Parametry.skin is not
 * positive. Global state lives in static fields of Constans, Parametry and MyTheme, and both
 * onCreate and onResume point Constans.appContext at this activity.
 */
package pl.aldelin.soga.mobile;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import java.util.Objects;

import pl.aldelin.utils.comm.eft.BasicEFTMonitor;
import pl.aldelin.utils.comm.eft.EFTMessageHandlers;
import pl.aldelin.utils.comm.eft.EFTServiceClientInfo;
import pl.aldelin.utils.comm.eft.EFTServiceProvider;
import pl.aldelin.utils.comm.eft.PrintBufferFactory;
import unnamed.MultiInterfaceHelper;
import unnamed.WindowInsetsHelper;

/**
 * Also the light sensor's listener: it registers in onResume and unregisters in onPause, so
 * readings arrive only while the activity is in the foreground.
 */
public class MyActivity extends AppCompatActivity implements SensorEventListener
{
    /**
     * Posts KDS status messages; onPause removes pendingMessageTask through this same handler, and
     * a removal only affects callbacks that this handler queued.
     */
    final public Handler mainHandler = new Handler(Looper.getMainLooper());

    public NextKbdReader kbdReader = null;
    /**
     * Most recent status message queued by postStatus; onPause and postStatus both touch it under
     * a lock on this activity.
     */
    public ActionRunnable pendingMessageTask = null;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Latest percentage reported by the keyboard reader's onProgress, written just before the UI
     * runnable is posted.
     */
    public int connectionState;

    /**
     * Does nothing unless Constans.hasK17Service is set.
     */
    static public void sendStartCommand()
    {
        if (Constans.hasK17Service) {
            new NextProtocol().sendCommand("3$d", false);
        }
    }

    public void onDeviceReady()
    {
    }

    /**
     * Stops any running reader before starting a new one, so each activity runs one reader; with
     * hasK17Service unset, kbdReader is left as it was.
     */
    public final void startKbdReader()
    {
        if (Constans.hasK17Service) {
            if (kbdReader != null) {
                kbdReader.stopRequested = true;
                kbdReader.executor.shutdownNow();
            }
            // Progress from the reader reaches the main thread through a fresh MyConnectionHandler
            // bound to this activity.
            kbdReader = new NextKbdReader(new MyActivity.MyConnectionHandler());
            kbdReader.executor.execute(kbdReader);
        }
    }

    /**
     * Receives progress callbacks from the reader, which may run on the reader's executor thread,
     * and hands them to uiHandler.
     */
    public class MyConnectionHandler implements ConnectionHandler
    {
        public final MyActivity owner = MyActivity.this;

        @Override
        public final void onProgress(int percentComplete)
        {
            // Stored first so that connectionState already holds the new percentage when the
            // posted runnable runs.
            connectionState = percentComplete;
            uiHandler.post(new UiActionRunnable(3, this));
        }

        @Override
        public final void onCancel()
        {
        }
    }

    public void onKeyboardEvent(int keycode)
    {
    }

    public void onScannerEvent(int keycode)
    {
    }

    /** A KDS message shown: there is no pending one left to remove in onPause. */
    public void afterKdsMessage()
    {
        pendingMessageTask = null;
    }

    /**
     * Unlike startKbdReader, this clears the reference even when hasK17Service is unset; a second
     * call finds kbdReader null and only reassigns null.
     */
    public final void stopKbdReader()
    {
        if (Constans.hasK17Service) {
            if (kbdReader != null) {
                kbdReader.stopRequested = true;
                kbdReader.executor.shutdownNow();
            }
        }
        kbdReader = null;
    }

    /**
     * Static, so they outlive this instance; KdsServiceCallback sets them.
     */
    static public boolean weightRefreshNeeded = false;
    static public boolean kdsRefreshNeeded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the LoginActivity check below, which reads Constans.appContext rather than
        // this.
        Constans.appContext=this;

        // Throws NullPointerException if the applied theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).show();

        // A positive skin fixes the theme; zero or less leaves it to onSensorChanged, which acts
        // only in that case.
        if (Parametry.skin>0) {
            MyTheme.theme = Parametry.skin;
        }
        MyTheme.applyTheme(this);

        mainHandler.removeCallbacks(pendingMessageTask);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            // Example: a sensor whose maximum range is 10000 gives 10000/10 - 300 = 700.
            sensorOffset =  lightSensor.getMaximumRange()/10 - 300;
        }
        if (savedInstanceState!=null) {
            // The restart flag exists only in a bundle written by onSaveInstanceState, so the
            // handler install and user restore happen only on recreation.
            if (savedInstanceState.getBoolean("restart")) {
                Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this));
                Constans.deviceMode = savedInstanceState.getInt("user_id");
            }
        }
        // Runs at most until Constans.initialized becomes true, and never for LoginActivity.
        if (Constans.initialized==false && !(Constans.appContext instanceof LoginActivity)) {
            Constans.initialize();
            try {
                int userid = Constans.deviceMode;
                // A deviceMode of 0 skips the user lookup.
                if (userid!=0) {
                    String[] columns = {"ID_UZ", "NAME", "PASS_POCKET", "STATUS"};
                    String where = "ID_UZ=?";
                    String[] whereArgs = {String.valueOf(userid)};
                    // The cursor is closed by try-with-resources; only the first row is read,
                    // taking NAME into userName and STATUS into lastError.
                    try (Cursor cursor = MyLocalDB.database.query(true, "UZYTKOWNICY", columns, where, whereArgs, null, null, null, null)) {
                        if (cursor.moveToFirst()) {
                            Constans.userName = cursor.getString(1);
                            Constans.lastError = cursor.getString(3);
                        }
                    }
                }
            }
            catch (Exception e) {
            }
        }
        // The wake lock is taken here and released in onDestroy.
        if (Parametry.kdsNewVersion || this instanceof LoginActivity) {
            // A partial wake lock keeps the CPU running while the screen may turn off; it is taken
            // only for kdsNewVersion or LoginActivity.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SOGA");
            wakeLock.acquire();
        }
    }

    @Override
    public void onDestroy() {
        // Released on every destroy; a recreated instance takes its own lock in onCreate.
        if (wakeLock != null && wakeLock.isHeld()) {
            // The isHeld check matters because releasing a reference-counted lock that is not held
            // throws.
            wakeLock.release();
        }
        super.onDestroy();
    }

    public float lastLightValue = -1;

    @Override
    public void onPause() {
        // Pairs with startKbdReader in onResume, so the reader runs only between resume and pause.
        stopKbdReader();
        // postStatus holds the same lock while it swaps pendingMessageTask, so this removes the
        // task that was posted last.
        synchronized (this) {
            mainHandler.removeCallbacks(pendingMessageTask);
        }
        if (lightSensor!=null) {
            sensorManager.unregisterListener(this, lightSensor);
        }
        try {
            // A RemoteException from close is swallowed, so unbinding below still runs.
            if (kdsService!=null) {
                kdsService.close();
            }
        }
        catch (RemoteException e) {
        }
        if (serviceConnection != null) {
            // The reference is cleared so a later pause does not unbind the same connection twice,
            // which throws IllegalArgumentException.
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (lightSensor!=null) {
            sensorManager.registerListener(this,lightSensor , 3);
        }

        // Another activity's onCreate or onResume may have replaced the shared context while this
        // one was paused.
        Constans.appContext=this;
        Constans.startActivityByName(getClass().getName(),"");
        // A new connection on each resume, paired with the unbind in onPause.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service)
            {
                kdsService = IKDSService.Stub.asInterface(service);
                try {
                    // The callback is registered only when KDS is enabled or the app is not yet
                    // initialized; otherwise the service is disabled, stopped and forgotten.
                    if (Parametry.kds || !Constans.initialized) {
                        kdsService.registerCallback(kdsCallback);
                        kdsService.setEnabled(true);
                        // deviceMode is pushed to the service only when one of these two flags is
                        // set.
                        if (reconnectPending || resumePending) {
                            if (kdsService!=null) {
                                kdsService.setValue(Constans.deviceMode);
                            }
                        }
                    } else {
                        kdsService.setEnabled(false);
                        stopService(new Intent(MyActivity.this, KDSService.class));
                        kdsServiceStarted = false;
                        kdsService = null;
                    }
                }
                catch (RemoteException e) {
                    ;
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className)
            {
                kdsService = null;
            }

        };
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(new Intent(this,KDSService.class), serviceConnection, Context.BIND_AUTO_CREATE|Context.BIND_IMPORTANT);
        startKbdReader();

        try {
            // Layouts without the offline indicator get null here and are skipped; any exception
            // is ignored.
            ImageView offline = findViewById(R.id.offline);
            if (offline!=null) {
                if (Parametry.offline) {
                    offline.setVisibility(View.VISIBLE);
                }
                else {
                    offline.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {;
        }
        Constans.appContext=this;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate when the restart flag is true.
        outState.putInt("user_id", Constans.deviceMode);
        outState.putBoolean("restart", true);
        super.onSaveInstanceState(outState);
    }

    public float sensorOffset;

    @Override
    public final void onSensorChanged(SensorEvent event)
    {
        // switch the theme when the ambient light changes by at least 10 lux
        if (Parametry.skin<=0) {
            // For a light sensor this is the ambient level in lux.
            float currentValue = event.values[0];
            // The first reading becomes the baseline, so its diff is 0 and it never switches the
            // theme.
            if (lastLightValue == -1) {
                lastLightValue = currentValue;
            }
            final int currentTheme = MyTheme.theme;
            final float diff = Math.abs(lastLightValue - currentValue);
            // Example: from a baseline of 50, a reading of 55 (diff 5) is ignored and 65 (diff 15)
            // is evaluated.
            if (diff >= 10) {
                // Compares the current reading against the threshold derived from sensorOffset
                // and skin.
                if (currentValue < -sensorOffset * Parametry.skin / 100f) {
                    MyTheme.theme = 7;
                } else {
                    MyTheme.theme = 5;
                }
                // The baseline moves only when a reading passes the 10 lux check, so slow drift
                // builds up until it reaches 10.
                lastLightValue = currentValue;
                final int newOrientationTheme = MyTheme.theme;
                // The theme is reapplied only when the chosen value differs from the current one.
                if(currentTheme != newOrientationTheme) {
                    setTheme(newOrientationTheme);
                    // speechReady is true while MyDialogCustom is open (onCreate to onStop), so
                    // the activity is not recreated beneath it.
                    if (!Constans.speechReady) {
                        recreate();
                    }
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // The setting is read again on each trim callback; when it is absent, 0 is used, so the
        // field becomes false.
        super.onTrimMemory(level);
        // remembers whether the "don't keep activities" developer option is on
        alwaysFinishActivities = Settings.Global.getInt(getContentResolver(), "always_finish_activities", 0) == 1;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied only when focus is gained and only below API 22.
        if (hasFocus && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // hide the navigation bar in sticky immersive mode
            getWindow().getDecorView().setSystemUiVisibility(0x00001302);
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public Sensor lightSensor = null;
    public SensorManager sensorManager;

    public boolean alwaysFinishActivities = false;

    public final void setupFullscreen()
    {
        // Edge-to-edge comes first; the window flags and insets handling below build on it.
        EdgeToEdge.enable(this);

        // Below API 30 fullscreen uses window flags; from 30 the insets controller hides the bars
        // instead.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.R) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        } else {
            // API 30 fullscreen mode
            // disable automatic fit of content with insets (edge to edge mode)
            getWindow().setDecorFitsSystemWindows(false);
            // hide bars for edge to edge mode
            WindowInsetsController controller = getWindow().getInsetsController();
            // getInsetsController can return null, and then the bars stay as they are.
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                WindowInsetsHelper.setTransientBarsBehavior(controller);
                WindowInsetsHelper.clearSystemBarsAppearance(controller);
            }
            getWindow().setNavigationBarColor(Color.BLACK);
            getWindow().setStatusBarColor(Color.BLACK);
        }

        //custom title
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null) {
            actionBar.show();
            View actionBarView = getLayoutInflater().inflate(R.layout.toolbar, null);
            // Each call sets one option with a mask of that same option, so the options set before
            // it are kept.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO, ActionBar.DISPLAY_USE_LOGO);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME, ActionBar.DISPLAY_SHOW_HOME);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(actionBarView);
            View parent = actionBar.getCustomView();
            if (parent!=null) {
                View toolbar = parent.findViewById(R.id.ToolBar);
                if (toolbar!=null) {
                    toolbar.setFitsSystemWindows(false);
                    // The toolbar stops fitting system windows itself and handles insets through
                    // this listener; requestApplyInsets makes it run now.
                    ViewCompat.setOnApplyWindowInsetsListener(toolbar, new MultiInterfaceHelper((byte) 2));
                    ViewCompat.requestApplyInsets(toolbar);
                }
                ViewGroup contentView = findViewById(android.R.id.content);
                // Only the first child of the content view gets an insets listener, and only if
                // the layout has a child.
                if (contentView!=null && contentView.getChildCount()>0) {
                    View firstChild = contentView.getChildAt(0);
                    ViewCompat.setOnApplyWindowInsetsListener(firstChild, new MultiInterfaceHelper((byte) 0));
                    ViewCompat.requestApplyInsets(firstChild);
                }
            }
        }

        if (actionBar!=null) {
            ColorDrawable bottomColor = new ColorDrawable(ContextCompat.getColor(this, R.color.menu));
            actionBar.setBackgroundDrawable(bottomColor);

            ActionBarVisibilityListener toggler = new ActionBarVisibilityListener(this);
            actionBar.addOnMenuVisibilityListener(toggler);
            View parent = actionBar.getCustomView();
            if (parent!=null) {
                // Assumes the custom view's direct parent is a Toolbar; any other parent type
                // throws ClassCastException.
                Toolbar toolbar = (Toolbar) parent.getParent();
                if (toolbar!=null) {
                    // Clears the toolbar's start and end content insets so the custom view can use
                    // the full width.
                    toolbar.setContentInsetsAbsolute(0, 0);
                }
            }
        }

        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.R) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            // getRootWindowInsets is null before the decor view is attached, and then the
            // translucent flag is not set.
            final WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                boolean isstatusbar = insets.isVisible(WindowInsets.Type.statusBars());
                if (isstatusbar) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        }
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP_MR1) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(0x00001302);
        }
    }

    public PowerManager.WakeLock wakeLock = null;

    /**
     * Fills the shared client-info singleton, with a callback adapter pointing back to this
     * activity, then gives the service a new monitor; the device id comes from Constans.androidId.
     */
    public final void setupEftMonitor(EFTServiceProvider service){
        EFTServiceClientInfo clientinfo = EFTServiceClientInfo.getInstance();
        clientinfo.vendor = "ExampleVendor";
        clientinfo.product = "Next PRO";
        clientinfo.deviceId = Constans.androidId;
        clientinfo.callback = new CallbackAdapter(2, this);
        BasicEFTMonitor monitor = new BasicEFTMonitor();
        monitor.handlers = new EFTMessageHandlers(
                PrintBufferFactory.create(),
                new MultiInterfaceHelper((byte) 1));
        service.monitor = monitor;
    }

    public IKDSService kdsService = null;
    /**
     * Read in onServiceConnected to decide whether deviceMode is sent.
     */
    public boolean reconnectPending = false;
    public boolean resumePending = false;
    public boolean kdsServiceStarted = false;
    public ServiceConnection serviceConnection = null;

    /**
     * Final, so every reconnect registers the same callback object.
     */
    public final KdsServiceCallback kdsCallback = new KdsServiceCallback();

    /**
     * Calls from the service can arrive off the main thread, so UI work is handed over through
     * runOnUiThread and mainHandler.
     */
    public final class KdsServiceCallback extends IKDSCallBack.Stub
    {
        public final MyActivity activity = MyActivity.this;
        public static final int DEFAULT_VALUE = 0;

        /**
         * Each code queries the service and acts only when the queried number is positive; codes
         * other than 0, 1, 2 and 4 are ignored, and a RemoteException drops the update.
         */
        @Override
        public void setKdsStatus (int value)
        {
            try {
                switch (value) {
                    case 0:
                        if (kdsService.getState() > 0) {
                            runOnUiThread(new MyActivityStatusRunnable(this, 0));
                            postStatus(kdsService.getAddress());
                        }
                        break;
                    case 1:
                    {
                        int level = kdsService.getLevel();
                        if (level > 0) {
                            String label = kdsService.getLabel();
                            // Example: label "A" with level 1 posts "A"; with level 3 it posts
                            // "A(3)".
                            postStatus(label + (level > 1 ? "(" + level + ")" : ""));
                            break;
                        }
                    }
                    break;
                    case 2: {
                        if (kdsService.getMode() > 0) {
                            // These static flags are shared across activities; Zamowienie clears
                            // them once it has applied the change.
                            weightRefreshNeeded = true;
                            runOnUiThread(new MyActivityStatusRunnable(this, 2));
                            postStatus(kdsService.getAddress());
                        }
                    }
                    break;
                    case 4: {
                        if (kdsService.getCount() > 0) {
                            // Static flag shared across activities, like weightRefreshNeeded
                            // above.
                            kdsRefreshNeeded = true;
                            runOnUiThread(new MyActivityStatusRunnable(this, 1));
                            postStatus(kdsService.getAddress());
                        }
                    }
                }
            }
            catch (RemoteException e)
            {
                ;
            }
        }

        /**
         * Under the activity's lock, pendingMessageTask is pointed at the new message before it is
         * posted, so onPause can remove it.
         */
        public final void postStatus(String txt)
        {
            synchronized (MyActivity.this) {
                pendingMessageTask = new ActionRunnable(DEFAULT_VALUE, this, txt);
                mainHandler.post(pendingMessageTask);
            }
        }

    }

}
