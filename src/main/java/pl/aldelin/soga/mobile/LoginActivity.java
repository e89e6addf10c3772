/*
 * Runs the PIN login screen and app start-up: onCreate prepares the local database, theme, EFT
 * terminal connection, result launchers, optional update check and an optional bind to the K17
 * service. Digits from on-screen buttons or onKeyboardEvent build up the pin field, and login()
 * encodes it and looks it up in the UZYTKOWNICY table before opening Rachunki. The swipe gestures,
 * the side menu and handleAction start the settings, download and update screens. The pin field is
 * shared by every input path and is cleared in onPause, after each login attempt and whenever
 * checkDbVersion fails.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

import pl.aldelin.k17jsrv.IK17Callback;
import pl.aldelin.k17jsrv.IK17Service;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.sqlite.SqlParser;
import pl.aldelin.soga.mobile.tools.UpdateCheck;
import pl.aldelin.soga.mobile.tools.VersionCheckTask;
import pl.aldelin.utils.comm.Connection;
import pl.aldelin.utils.comm.eft.EFTServiceConfig;
import pl.aldelin.utils.comm.eft.EFTServiceProvider;

public class LoginActivity extends MyActivity {
    /**
     * Plain digits typed so far; login() encodes them into a local copy and leaves this field
     * unchanged.
     */
    public String pin;
    public View enterButton;
    /**
     * X position of the last ACTION_DOWN, read again on ACTION_UP to measure the swipe.
     */
    public float touchStartX;
    /**
     * Minimum horizontal travel in pixels, since MotionEvent.getX reports pixels; a travel of
     * exactly 300 does not count.
     */
    private static final int SWIPE_THRESHOLD = 300;
    /**
     * Registered in onCreate, because the Activity Result API needs registration before the
     * activity is started; its callback maps the returned "selected_option" to handleAction.
     */
    public ActivityResultLauncher<Intent> activityLauncher;
    public ActivityResultLauncher<Intent> parametryLauncher;
    /**
     * Static, so one binding is shared by all instances; it is set by k17Connection and reset to
     * null on disconnect, and onCreate binds only while it is null.
     */
    public static IK17Service k17Service;

    /**
     * Groups the dialog and its three views so that DatabaseInitTask receives them as one object.
     */
    public class ProgressDialog {
        public AlertDialog alertDialog;
        public ProgressBar progressBar;
        public TextView percentageView;
        public TextView counterView;
    }

    /**
     * Passes only when Constans.statusText is exactly "4.05". On any other value it clears pin and
     * shows an info dialog, so every caller must stop when it returns false.
     */
    public boolean checkDbVersion() {
        if (!"4.05".equals(Constans.statusText)) {
            pin = "";
            final DialogYesNo dialogYesNo = new DialogYesNo(LoginActivity.this);
            dialogYesNo.showOkDialog("Konieczna jest reinstalacja bazy danych.\n" +
                    "Uruchom inicjalizację bazy", AlertIcon.ICON_INFO, null);
            return false;
        }

        return true;
    }

    /**
     * Needs a non-empty Constans.serverPort that is not below "1.29" and a matching user row; only
     * then does it start Rachunki and return true. In every failing case it shows a warning dialog
     * and returns false.
     */
    public boolean login() {
        if (Constans.serverPort.isEmpty()) {
            final DialogYesNo dialogYesNo = new DialogYesNo(LoginActivity.this);
            dialogYesNo.showOkDialog("Baza nie została jeszcze zsynchronizowana. \n" +
            "Uruchom funkcję: \"pobierz ustawienia\"", AlertIcon.ICON_WARNING, null);
            return false;
        } else {
            // compareTo works char by char, not numerically: "1.3" passes because '3' > '2', while
            // "1.100" fails because '1' < '2'.
            if (Constans.serverPort.compareTo("1.29") < 0) {
                final DialogYesNo dialogYesNo = new DialogYesNo(LoginActivity.this);
                dialogYesNo.showOkDialog("Ta wersja programu SOGA Mobile współpracuje " +
                        "z wersją większą lub równą niż: 1.29", AlertIcon.ICON_WARNING, null);
                return false;
            }
        }

        // PIN jest zapisany w bazie w postaci zakodowanej - cyfry zamieniane są na znaki
        final String[] lPass1 = {"z","ó",";","t","%","@","ć","ź","U","ą"};
        // Index i of this array pairs with index i of lPass1. None of the replacement characters
        // is a digit, so the sequential replace calls below never rewrite a character produced by
        // an earlier one.
        final String[] lPass2 = {"1","2","3","4","5","6","7","8","9","0"};
        String im_zn = pin;
        for(int i=0;i<10;i++) im_zn = im_zn.replace(lPass2[i],lPass1[i]);
        // Shadows the field; "-1" stays when no row matches, and it cannot equal im_zn because
        // each "1" in the input is replaced.
        String pin = "-1";
        final String[] szukaj = { im_zn };
        final String[] poleSql = { "ID_UZ", "NAME", "PASS_POCKET", "STATUS", "POZ_ST_OD", "POZ_ST_DO" };
        // The query is distinct and only rows with ID_UZ > 0 are considered. If several rows
        // match, only the first row read is used.
        final Cursor cursor = MyLocalDB.database.query(true, "UZYTKOWNICY", poleSql, "PASS_POCKET=? and ID_UZ>0", szukaj, null, null, null, null);
        try (cursor) {
            if (cursor.moveToFirst()) {
                // The six columns are copied, in the order of poleSql, into the Constans fields
                // used elsewhere; this runs even before the equality check below.
                Constans.deviceMode = cursor.getInt(0);
                Constans.userName = cursor.getString(1);
                pin = cursor.getString(2);
                Constans.lastError = cursor.getString(3);
                Constans.retryCount = cursor.getInt(4);
                Constans.connectionType = cursor.getInt(5);
            }
        }
        if (im_zn.equals(pin)) {
            Intent i = new Intent(LoginActivity.this, Rachunki.class);
            startActivity(i);
            return true;
        } else {
            final DialogYesNo dialogYesNo = new DialogYesNo(LoginActivity.this);
            dialogYesNo.showOkDialog("Błędne logowanie", AlertIcon.ICON_WARNING, null);
            return false;
        }
    }

    public final K17Callback k17Callback = new K17Callback();

    /**
     * Binder callbacks run on a binder thread, so onMessage only wraps the status and text in a
     * LoginDialogTask and posts it to the UI thread.
     */
    public class K17Callback extends IK17Callback.Stub {
        public final LoginActivity activity = LoginActivity.this;

        @Override
        public void onMessage(int status, String message) {
            LoginDialogTask logincDialogTask = new LoginDialogTask(this, message, status);
            LoginActivity.this.runOnUiThread(logincDialogTask);
        }
    }

    /**
     * Once the service is bound, registers k17Callback with it and pauses 100 ms. A
     * RemoteException leaves the callback unregistered without any notice.
     */
    public final ServiceConnection k17Connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            k17Service = IK17Service.Stub.asInterface(service);
            try {
                k17Service.registerCallback(k17Callback);
                Thread.sleep(100);
            } catch (RemoteException e) {
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt(); // przywracamy status przerwania
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            k17Service = null;
        }
    };

    /**
     * Shows a non-cancelable progress dialog, reads the SQL statements from the soga.sql asset and
     * hands them to a DatabaseInitTask on a new thread. If opening the database or parsing fails,
     * the list stays empty and the task is still started with total 0.
     */
    public void importDatabase() {
        final ProgressDialog progressDialog = new ProgressDialog();
        final AlertDialog.Builder builder = new AlertDialog.Builder(Constans.appContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        builder.setView(dialogView);

        progressDialog.progressBar = dialogView.findViewById(R.id.progressBarImport);
        progressDialog.percentageView = dialogView.findViewById(R.id.progressPercentage);
        progressDialog.counterView = dialogView.findViewById(R.id.progressCounter);
        progressDialog.progressBar.setMax(100);

        progressDialog.alertDialog = builder.create();
        progressDialog.alertDialog.setCancelable(false);
        progressDialog.alertDialog.show();

        ArrayList<String> statements = new ArrayList<>();

        try {
            try {
                MyLocalDB.openDatabase();
                try (InputStream inputStream = Constans.appContext.getAssets().open("soga.sql")) {
                    statements.addAll(SqlParser.readStatements(inputStream));
                }
            } catch (Exception ex) {
                // Wraps any failure so that the outer catch is the single place where the import
                // is given up.
                throw new IOException(ex.getMessage());
            }
        } catch (IOException e) {
            // import przerwany - lista instrukcji pozostaje pusta
        }

        int total = statements.size();
        Thread databaseInitTask = new Thread(new DatabaseInitTask(this, statements, progressDialog, total));
        databaseInitTask.start();
    }
    /**
     * Cancels notification id 5, disables and refreshes the KDS service, closes the database if it
     * is open, then ends the process with System.exit(0).
     */
    public void exitApp() {
        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if(manager != null) manager.cancel(5);

        if(kdsService!=null) {
            try {
                kdsService.setEnabled(false);
                kdsService.refresh();
                kdsService = null;
            } catch(RemoteException e) {
            }
        }
        final boolean isOpen = (MyLocalDB.database != null) && MyLocalDB.database.isOpen();
        if(isOpen) MyLocalDB.database.close();
        System.exit(0);
        finish();
    }

    /**
     * Builds a full-screen list dialog. The position of each MenuItemData in options is the index
     * that OptionsClickListener receives, so the adapter arrays must be filled in the same order.
     */
    public void showMenu() {
        final ArrayList<MenuItemData> options = new ArrayList<>();
        // Has an empty title and runs ServiceDisconnectTask(1); the numbers passed to each
        // LoginActivityTask choose its action.
        options.add(new MenuItemData("",R.drawable.ico_zamknij_small_dark,
                R.drawable.ico_zamknij_small_dark, new ServiceDisconnectTask(1)));
        options.add(new MenuItemData("Pobierz ustawienia",R.drawable.ico_pobierz_ustawienia_dark,
                R.drawable.ico_pobierz_ustawienia_dark, new LoginActivityTask(this, 0)));
        options.add(new MenuItemData("Konfiguracja",R.drawable.ico_konfiguracja_dark,
                R.drawable.ico_konfiguracja_dark, new LoginActivityTask(this, 6)));
        options.add(new MenuItemData("Aktualizacja",R.drawable.ico_update_dark,
                R.drawable.ico_update_dark, new LoginActivityTask(this, 1)));
        options.add(new MenuItemData("Inicjalizacja bazy",R.drawable.ico_napraw_dark,
                R.drawable.ico_napraw_dark, new LoginActivityTask(this, 2)));
        options.add(new MenuItemData("O programie",R.drawable.ico_about_dark,
                R.drawable.ico_about_dark, new LoginActivityTask(this, 3)));
        options.add(new MenuItemData("Zamknij",R.drawable.ico_wyloguj_dark,
                R.drawable.ico_wyloguj_dark, new LoginActivityTask(this, 4)));

        final String[] items = new String[options.size()];
        final int[] iconsLight = new int[options.size()];
        final int[] iconsDark = new int[options.size()];
        for (int i = 0; i < options.size(); i++) {
            items[i] = options.get(i).title;
            iconsLight[i] = options.get(i).iconLight;
            iconsDark[i] = options.get(i).iconDark;
        }
        final MyMenuAdapter adapter;

        // Light and dark icon arrays hold the same resources here; the theme picks which one is
        // passed to the adapter.
        if(MyTheme.isDark()) adapter = new MyMenuAdapter(LoginActivity.this, items, iconsDark);
        else adapter = new MyMenuAdapter(LoginActivity.this, items, iconsLight);

        final AlertDialog.Builder myDialog = new MyAlertDialog(LoginActivity.this)
                .setCancelable(true);
        final AlertDialog dialog = myDialog.setAdapter(adapter, new OptionsClickListener(0, options)).show();
        final Window window = dialog.getWindow();
        Objects.requireNonNull(window).setBackgroundDrawableResource(R.color.menu);
        final int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // From API 30 the navigation bar is hidden through the insets controller; older versions
        // only get a black bar colour.
        if (currentApiVersion >= android.os.Build.VERSION_CODES.R) {
            final WindowInsetsController controller = dialog.getWindow().getInsetsController();
            if(controller != null) {
                controller.hide(WindowInsets.Type.navigationBars());
            }
        } else {
            dialog.getWindow().setNavigationBarColor(ContextCompat.getColor(LoginActivity.this, R.color.black));
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Always adds the POBIERZ_USTAWIENIA extra. Type 1 starts the target with no result, type 4
     * uses activityLauncher so the returned option reaches handleAction, and any other type starts
     * nothing.
     */
    public void startWithAnimation(int requestType, Class<?> target) {
        final Intent intent = new Intent(LoginActivity.this, target);
        intent.putExtra("co_pobrac",Pobierz.POBIERZ_USTAWIENIA);
        final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this,R.anim.slide_in_left, R.anim.slide_out_right);
        switch(requestType) {
            case 1:
                startActivity(intent, options.toBundle());
                break;
            case 4: {
                activityLauncher.launch(intent, options);
                break;
            }
        }
    }

    /**
     * Only the two cases below act; any other Pobierz value is ignored.
     */
    public void handleAction(Pobierz pobierz) {
        switch(pobierz) {
            case POBIERZ_USTAWIENIA:
                if(checkDbVersion()) {
                    Intent i = new Intent(LoginActivity.this, PobierzUstawienia.class);
                    i.putExtra(getString(R.string.co_pobrac), pobierz);
                    startActivity(i, ActivityOptions.makeCustomAnimation(LoginActivity.this,R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                }
                break;
            case POBIERZ_AKTUALIZACJE:
                // When the K17 package is present, updates go through it, so this only shows a
                // hint.
                if(Constans.hasK17Service)
                    Constans.showAlert("Aby zainstalować nowszą wersję, należy uruchomić program Instalator", AlertIcon.ICON_INFO,false);
                else {
                    // When Functions.hasNoInstallPermission is true, a version check runs on the
                    // UpdateCheck executor with flag true; otherwise the PobierzAktualizacje
                    // screen opens directly.
                    if (Functions.hasNoInstallPermission(Constans.appContext)) {
                        final UpdateCheck updateCheck = new UpdateCheck();
                        updateCheck.activity = this;
                        final VersionCheckTask checkLatestVersionTask = new VersionCheckTask(updateCheck, this, true, 1);
                        updateCheck.executor.execute(checkLatestVersionTask);
                    } else {
                        final Intent i = new Intent(LoginActivity.this, PobierzAktualizacje.class);
                        i.putExtra(getString(R.string.co_pobrac), pobierz);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumePending=true;
        try {
            // getPackageInfo throws when the package is missing, so the catch also sets the flag
            // to false; a failure in sendStartCommand does the same.
            Constans.hasK17Service = getPackageManager().getPackageInfo("pl.aldelin.k17jsrv", 0) != null;
            MyActivity.sendStartCommand();
        }catch(Exception ex) {
            Constans.hasK17Service=false;
        }
        // First-time process setup: the folder, the crash handler, then either loading an existing
        // soga.db or importing it from assets.
        if(!Constans.initialized) {
            Constans.createSogaFolder();
            Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(LoginActivity.this));
            final File dbFile = Constans.appContext.getDatabasePath("soga.db");

            final String dbPath = dbFile.getPath();
            // Cuts the path at its last "/" to get the database directory, so the file is checked
            // where getDatabasePath places it.
            final String dbDir = dbPath.substring(0, dbPath.lastIndexOf("/"));
            File file=new File(dbDir, "soga.db");

            if(file.exists()) {
                Constans.initialize();
                checkDbVersion();
            } else {
                importDatabase();
            }
        }
        if(Parametry.skin>0) MyTheme.theme = Parametry.skin;
        // Applied before setContentView so that the inflated views take the chosen theme.
        MyTheme.applyTheme(LoginActivity.this);
        setContentView(R.layout.login);
        setupFullscreen();
        if(Parametry.kds) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final Intent intent = new Intent();
                final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                final String packageName = getPackageName();
                final boolean isIgnoringOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
                if (!isIgnoringOptimizations) {
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    // Starts the battery-optimization request only when some activity can handle
                    // it, which avoids an ActivityNotFoundException.
                    if(!(getPackageManager().queryIntentActivities(intent, 0).isEmpty()))
                        startActivity(intent);
                }
            }
        }
        enterButton = findViewById(R.id.Enter);
        pin = "";
        if (savedInstanceState != null) {
            // onSaveInstanceState always writes "restart", so a recreated activity keeps the
            // KDS-started flag instead of starting the service again.
            if(savedInstanceState.getBoolean("restart")) {
                kdsServiceStarted = savedInstanceState.getBoolean("isKDSServiceRinning");
            }
        }
        final ImageView menuIcon = Objects.requireNonNull(getSupportActionBar()).getCustomView().findViewById(R.id.ToolBarMenu);
        menuIcon.setOnClickListener(new LoginClickListener(this, 1));
        menuIcon.setVisibility(View.VISIBLE);
        final ImageView quickSettings = getSupportActionBar().getCustomView().findViewById(R.id.QuickMenu);
        quickSettings.setImageResource(R.drawable.ico_pobierz_ustawienia_dark);
        quickSettings.setOnClickListener(new LoginClickListener(this, 0));
        quickSettings.setVisibility(View.VISIBLE);

        final EFTServiceProvider provider = EFTServiceProvider.getInstance();
        final EFTServiceConfig config = new EFTServiceConfig();
        config.type = EFTServiceConfig.Type.TCPIP_PORT;
        config.address = Parametry.eftIp + ":" + Parametry.eftPort;
        final Connection connection = provider.connection;
        // Closes any earlier terminal connection and leaves it null; the new TCP/IP config with
        // "ip:port" is used on the next connect.
        if (connection != null) connection.close();
        provider.connection = null;
        provider.config = config;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setupEftMonitor(provider);
            }
            if (provider.monitor != null) {
                provider.restartMonitor();
            }
        } catch (Exception e) {
            // Monitor setup errors are only logged, so the login screen still opens.
            Log.e("initEFTListener", "Błąd: " + e.getMessage());
        }

        this.activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                String selectedOption = result.getData().getStringExtra("selected_option");

                // Sprawdzenie, czy typ jest poprawny
                if (selectedOption != null) {
                    switch (selectedOption) {
                        case "POBIERZ_USTAWIENIA" -> handleAction(Pobierz.POBIERZ_USTAWIENIA);
                        // The replace-settings option also routes to POBIERZ_USTAWIENIA; unknown
                        // strings do nothing.
                        case "PODMIEN_USTAWIENIA" -> handleAction(Pobierz.POBIERZ_USTAWIENIA);
                        case "POBIERZ_PROGRAM" -> handleAction(Pobierz.POBIERZ_AKTUALIZACJE);
                    }
                }
            }
        });

        this.parametryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                // Restartuj aktywność
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            } else getSharedPreferences("app_prefs", MODE_PRIVATE);
        });

        if(!Constans.hasK17Service) {
            SharedPreferences prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
            int savedVersionCode = prefs.getInt("version_code", -1);

            // The check runs only when no version_code is stored (-1), since -1 always differs
            // from 167; the flag false here differs from the true used in handleAction.
            if (167 != savedVersionCode) {
                if (savedVersionCode == -1) {
                    final UpdateCheck updateCheck = new UpdateCheck();
                    updateCheck.activity = this;
                    final VersionCheckTask checkLatestVersionTask = new VersionCheckTask(updateCheck, this, false, 1);
                    updateCheck.executor.execute(checkLatestVersionTask);
                }
            }
        }
        FirebaseApp.initializeApp(this);
        if(Constans.hasK17Service && k17Service==null) {
            Intent intent = new Intent();
            intent.setClassName("pl.aldelin.k17jsrv", "pl.aldelin.k17jsrv.K17JService");
            // Flags 0 means no BIND_AUTO_CREATE, so the connection is made only while the K17
            // service is already running.
            bindService(intent, k17Connection, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes the same notification id 5 that exitApp cancels.
        manager.cancel(5);
    }

    public void onButonClick(View v) {
        StringBuilder stringBuilder = new StringBuilder();
        // The mask is built before the digit is appended, hence length + 1. With pin "12",
        // pressing 3 shows three squares and pin becomes "123".
        for(int i=0;i<pin.length()+1;i++)  {
            stringBuilder.append("■");
        }
        final TextView passwordView = findViewById(R.id.password);
        passwordView.setText(stringBuilder.toString());
        final int id=v.getId();
        if(id == R.id.Enter) {
            // Disabled during the attempt to block double taps; after a successful login it stays
            // disabled until onResume enables it again.
            if(enterButton != null) enterButton.setEnabled(false);
            if(checkDbVersion()) {
                // On a successful login the button remains disabled while Rachunki opens.
                if (!login() && enterButton!=null) enterButton.setEnabled(true);
                passwordView.setText("\n");
                pin = "";
            } else {
                if(enterButton != null) enterButton.setEnabled(true);
                passwordView.setText("");
            }
        } else {
            if(id == R.id.Button1) {
                pin += "1";
            } else if(id == R.id.Button2) {
                pin += "2";
            } else if(id == R.id.Button3) {
                pin += "3";
            } else if(id == R.id.Button4) {
                pin += "4";
            } else if(id == R.id.Button5) {
                pin += "5";
            } else if(id == R.id.Button6) {
                pin += "6";
            } else if(id == R.id.Button7) {
                pin += "7";
            } else if(id == R.id.Button8) {
                pin += "8";
            } else if(id == R.id.Button9) {
                pin += "9";
            } else if(id == R.id.Button0) {
                pin += "0";
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(enterButton != null) enterButton.setEnabled(true);
        // Starts KDSService once, guarded by kdsServiceStarted, and passes the deviceMode value
        // read by login() as "user_id".
        if(!kdsServiceStarted && !Parametry.demo && Parametry.kdsNewVersion) {
            kdsServiceStarted = true;
            Intent kdsServiceIntent = new Intent(this, KDSService.class);
            kdsServiceIntent.putExtra("user_id", Constans.deviceMode);
            startService(kdsServiceIntent);
        }
        // Clears the name set by the last login whenever this screen comes back to the front.
        Constans.userName="";
        Constans.startActivityByName(this.getClass().getName(), "");
        Functions.lockOrientation(this);
        TextView demoText = this.findViewById(R.id.demo);
        demoText.setVisibility(Parametry.demo ? View.VISIBLE : View.INVISIBLE);
        resumePending=true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the typed PIN and its mask so they do not remain visible after leaving the
        // screen.
        final TextView passwordView = findViewById(R.id.password);
        passwordView.setText("");
        this.pin = "";
        resumePending=false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN -> {
                touchStartX = event.getX();
            }
            case MotionEvent.ACTION_UP -> {
                float touchEndX = event.getX();
                float deltaX = touchEndX - touchStartX;
                // A negative delta is a left swipe: down at 500 and up at 150 gives -350, which
                // opens DialogParametry sliding in from the right.
                if (-deltaX > SWIPE_THRESHOLD) {
                    final Intent intent = new Intent(this, DialogParametry.class);
                    final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this,R.anim.slide_in_right, R.anim.slide_out_left);
                    parametryLauncher.launch(intent, options);
                } else if (deltaX > SWIPE_THRESHOLD) {
                    final Intent intent = new Intent(this, DialogParametry.class);
                    final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(this,R.anim.slide_in_left, R.anim.slide_out_right);
                    parametryLauncher.launch(intent, options);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press counts, not the auto-repeats, and it calls exitApp.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            exitApp();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back in onCreate; "restart" marks the bundle as coming from here.
        savedInstanceState.putBoolean("restart", true);
        savedInstanceState.putInt("user_id", 0);
        savedInstanceState.putBoolean("isKDSServiceRinning", kdsServiceStarted);
    }

    /**
     * Maps hardware key codes: codes 14, 6, 7, 9, 10, 11, 13, 5, 15 and 1 give digits, 3 opens the
     * menu, 20 clears the PIN, and 4 submits. Unlike the Enter button, the result of login() is
     * ignored here.
     */
    @Override
    public void onKeyboardEvent(int kod) {
        final TextView passwordView = findViewById(R.id.password);
        String keys = "";

        switch (kod)
        {
            case 3: showMenu(); break;
            case 14: keys = "8"; break;
            case 6: keys = "2"; break;
            case 7: keys = "3"; break;
            case 9: keys = "4"; break;
            case 10: keys = "5"; break;
            case 11: keys = "6"; break;
            case 13: keys = "7"; break;
            case 5: keys = "1"; break;
            case 15: keys = "9"; break;
            case 1: keys = "0"; break;
            case 20: pin = ""; break;
            case 4:
                //wybrano
                if (checkDbVersion())
                {
                    login();
                    passwordView.setText("");
                    this.pin = "";
                }
                break;
        }
        // Returns for the menu, submit and any unmapped code; code 20 falls through with an empty
        // pin so that the mask is cleared. For example, code 14 appends "8", and with pin "12" the
        // mask shows three squares.
        if (keys.isEmpty() && kod != 20) return;
        pin += keys;
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < pin.length(); i++)
        {
            text.append("■");
        }
        passwordView.setText(text.toString());
    }

    /**
     * One side-menu entry: its title, icons for each theme and the Runnable that
     * OptionsClickListener runs when it is chosen.
     */
    public record MenuItemData(String title, int iconLight, int iconDark, Runnable action) {
    }
}
