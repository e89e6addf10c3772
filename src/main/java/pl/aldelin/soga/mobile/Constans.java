/*
 * Holds app-wide static state used across screens: the text-to-speech engine, device and package
 * flags, version, login data, folder and IP address, permissions and the order container, plus
 * helpers that use them. appContext must be assigned before initialize(), showAlert,
 * createSogaFolder or showNotification, because each reads it. initialize() repeats part of its
 * work on every call (new TTS engine, package checks, device model, database open, version,
 * parameters) and does the rest only on its first call, guarded by initialized. Other classes read
 * these fields directly, for example ConnectNetwork reads isEmulator and DialogYesNo reads
 * hasK17Service.
 */
package pl.aldelin.soga.mobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Objects;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import unnamed.TtsInitListener;

public class Constans {
    /**
     * Replaced on every initialize() call; speak() checks it for null before use.
     */
    public static TextToSpeech tts = null;

    public static boolean speechReady;
    public static boolean hasK17Service;
    public static boolean hasPaymentApp;

    public static boolean isOnePro;
    public static int appScreenWidth;
    public static int appScreenHeight;
    public static ZamowienieKontener containerOrder;
    public static String statusText = "";
    private Constans() {
    }

    public static boolean isEmulator=false;
    public static boolean initialized = false;

    public static String appVersion = "";
    public static String serverPort = "0";
    public static String userName =  "";

    public static String sogaFolder = "";
    public static String ipAddress = "";

    public static int connectionType = 0;
    /** Id zalogowanego użytkownika (0 - nikt) i początek jego zakresu stolików (POZ_ST_OD). */
    public static int deviceMode = 0;
    public static int retryCount = 0;
    /**
     * The current time in milliseconds cast to int keeps only the low 32 bits, so the value can be
     * negative.
     */
    public static int notificationId = (int) new java.util.Date().getTime();

    public static Uprawnienia permissions;
    public static Context appContext;
    public static String androidId;
    public static String connectionErrorMessage;
    public static String lastError;

    /**
     * When cichy is true no dialog is shown, but an ICON_ERROR message is still appended to
     * log.txt with a timestamp.
     */
    public static void showAlert(String message, AlertIcon icon, boolean cichy) {
        if (!cichy)
            new DialogYesNo(appContext).showOkDialog(message, icon, null);
        if (icon == AlertIcon.ICON_ERROR) {
            Functions.appendToFile("[" + Functions.currentTimestamp() + "] " + message + "\n", "log.txt");
        }
    }

    /**
     * getPackageInfo throws when a package is absent, so each catch sets the flag to false; each
     * flag is checked independently of the other.
     */
    public static void checkPackages() {
        PackageManager pm = appContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo("pl.aldelin.k17jsrv", 0);
            hasK17Service = packageInfo != null;
        } catch (Exception ignored) {
            hasK17Service = false;
        }
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.evopayments.payiso", 0);
            hasPaymentApp = packageInfo != null;
        } catch (Exception ignored) {
            hasPaymentApp = false;
        }
    }

    public static void initialize() {
        String localIp = null;
        // The previous engine is shut down before a new one is made, so repeated initialize()
        // calls do not keep several engines bound.
        if (tts != null) tts.shutdown();
        tts = null;
        tts = new TextToSpeech(appContext.getApplicationContext(), new TtsInitListener(MyApp.instance));

        checkPackages();
        // A device is treated as the special model only when the model reported by getprop exactly
        // matches one of the two strings.
        if ("One Pro".equals(getDeviceModel()) || "ALDELIN ONE".equals(getDeviceModel())) isOnePro = true;

        // The database is opened here because Parametry.loadFromDatabase below reads from it.
        if  ((MyLocalDB.database == null) || (!MyLocalDB.database.isOpen())) {
            MyLocalDB.initDatabase();
        }
        try {
            PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            // If the package lookup fails, appVersion keeps its earlier value, which starts as "".
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Parametry.loadFromDatabase();


        // Everything below runs once per process; later calls skip it even if appContext has
        // changed.
        if (!initialized) {
            initialized = true;

            containerOrder = ZamowienieKontener.SingletonHelper.instance;
            permissions = Uprawnienia.SingletonHelper.INSTANCE;

            androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An empty Android ID is replaced with "VIRTUAL" so later text always has a value.
            if (androidId.isEmpty())
                androidId = "VIRTUAL";

            try {
                // The labelled break leaves both loops at the first non-loopback IPv4 address; if
                // none exists, or listing interfaces throws, ipAddress ends up null.
                Enumeration<?> en = NetworkInterface.getNetworkInterfaces();
                // Pierwszy niepętlowy adres IPv4
                search:
                while (en.hasMoreElements()) {
                    NetworkInterface intf = (NetworkInterface) en.nextElement();
                    Enumeration<?> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            localIp = inetAddress.getHostAddress();
                            break search;
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("WifiHelper", "Error getting local IP address", ex);
            }
            ipAddress = localIp;
            // A model name containing "sdk" marks the device as an emulator, which makes
            // ConnectNetwork.connect skip its WiFi checks.
            if (Build.MODEL.contains("sdk")) {
                isEmulator = true;
            }
            // Built once with the server IP known at first initialization; a later change to
            // Parametry.mobileServerIp is not reflected here.
            connectionErrorMessage = "Błąd połączenia z serwerem o adresie: " + Parametry.mobileServerIp;
        }
    }

    public static void createSogaFolder() {
        // getExternalFilesDir returns null when external storage is unavailable, and
        // requireNonNull then throws.
        File path = appContext.getExternalFilesDir("SOGA");
        sogaFolder = Objects.requireNonNull(path).toString();
        File folder = new File(sogaFolder);
        try {
            // mkdirs also returns false when the folder already exists, so the log line appears on
            // every call after the first successful one.
            boolean success = folder.mkdirs();
            if (!success) {
                Log.d("FolderError", "Błąd tworzenia katalogu");
            }
        } catch (Exception e) {

        }
    }

    public static void speak(String text) {
        // Speech happens only when an engine exists and the speech parameter is on; QUEUE_FLUSH
        // drops anything still queued in favour of the new text.
        if ((Constans.tts !=null )&&(Parametry.speech)) {
            Constans.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "utteranceId");
        }
    }
    /**
     * Pobiera model urządzenia (np. "One Pro") z właściwości systemu (ro.product.model).
     * @return Nazwa modelu urządzenia lub pusty string w razie błędu.
     */
    public static String getDeviceModel() {
        // Stays "" when getprop prints nothing, because readLine then returns null.
        String model = "";
        Process process = null;

        try {
            // Przygotuj polecenie systemowe do pobrania ro.product.model
            ProcessBuilder processBuilder = new ProcessBuilder()
                    .command("/system/bin/getprop", "ro.product.model")
                    .redirectErrorStream(true);

            // Uruchom polecenie i utwórz readera do odczytu wyniku
            process = processBuilder.start();
            // Only the first output line is read; stderr was merged into stdout, so an error
            // message would be returned as the model.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            // Odczytaj wynik polecenia
            String line = reader.readLine();
            if (line != null) {
                model = line;
            }

            reader.close();
        } catch (Exception ignored) {
            // Any failure to start or read the process yields "".
            return "";
        } finally {
            // Zamknij proces jeśli nadal działa
            if (process != null) {
                // The finally block runs on both the normal and the error path, so the process is
                // always destroyed.
                process.destroy();
            }
        }
        return model;
    }

    /**
     * Despite its name, this only posts the ongoing notification for the named class; an unknown
     * class name is ignored silently.
     */
    public static void startActivityByName(String activityName, String text) {
        try {
            Class<?> activityClass = Class.forName(activityName);
            showNotification(activityClass,text);
        } catch (ClassNotFoundException ex) {
        }
    }

    public static void showNotification(Class<?> cls, String text) {
        // Empty text is replaced with the login status, e.g. "<logged in>: <userName>" when
        // userName is set.
        if (text.isEmpty()) text = userName.isEmpty() ? appContext.getString(R.string.niezalogowany) : appContext.getString(R.string.zalogowany) + ": "+userName;
        Intent intent = new Intent(appContext, cls);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity forward instead of
        // stacking a new copy when the notification is tapped.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later; UPDATE_CURRENT
        // refreshes the extras of an existing intent with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // The small icon depends on Functions.hasNoInstallPermission.
        int notificationTypeId = hasNoInstallPermission(appContext) ? R.drawable.ico_soga_googleplay : R.drawable.ico_soga;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Tworzymy kanał jeśli nie istnieje (Android 8.0+)
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = NotificationFactory.createMobileChannel();
                // Creating a channel whose id already exists does not reset the settings the user
                // gave it, so this can run on every call.
                notificationManager.createNotificationChannel(channel);
            }

            // Budowanie powiadomienia przez Factory
            Notification notification = NotificationFactory.createNotificationBuilder(appContext)
                    .setContentTitle(appContext.getString(R.string.app_name))
                    .setContentText(text)
                    .setSmallIcon(notificationTypeId)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .build();
            // FLAG_NO_CLEAR keeps the notification from being removed by "clear all"; the fixed id
            // 5 makes each call replace the previous one.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notificationManager.notify(5, notification);
        } else {
            // Android 7.1 i starsze
            @SuppressWarnings("deprecation")
            Notification notification = new androidx.core.app.NotificationCompat.Builder(appContext)
                    .setContentTitle(appContext.getString(R.string.app_name))
                    .setContentText(text)
                    .setSmallIcon(notificationTypeId)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setPriority(Notification.PRIORITY_LOW)
                    .build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notificationManager.notify(5, notification);
        }
    }

    private static boolean hasNoInstallPermission(Context context) {
        return Functions.hasNoInstallPermission(context);
    }
}
