/*
 * Checks whether the device has everything the receipt printout path needs and turns the findings
 * into a status line, plus an explanation when something is missing. diagnose reads the printer
 * library version by reflection and the installed versions of three packages. It also checks that
 * the print service component resolves, that a 32-bit ARM ABI exists and whether a separate
 * printer service is running, and then picks at most one problem code. callPrinterLib calls a
 * named static library method by reflection and records the outcome in lastError, which the next
 * diagnose call appends to its summary. openSdf64Display starts the display activity of the
 * external package in a new task.
 */
package pl.aldelin.soga.mobile.print;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.List;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.datatype.AlertIcon;

public final class SdfPrintoutHost {

    private SdfPrintoutHost() {
    }

    /**
     * Labels exposed to callers; nothing in this class reads the array.
     */
    public static final String[] knownComponents = {
            "Canvas-Init",
            "SdfPrintoutClient",
            "SdfAidlWatchdog",
            "SdfPrintout",
            "NoviPrinterService",
    };

    /**
     * Result of diagnose: summary always holds the status line, and details stays null unless a
     * problem code was chosen.
     */
    public static final class Diagnosis {
        public final String summary;
        public final String details;

        public Diagnosis(String summary, String details) {
            this.summary = summary;
            this.details = details;
        }
    }

    /**
     * Last failure seen by callPrinterLib, reset to null after a successful call; volatile so a
     * value written on one thread is visible to diagnose running on another.
     */
    public static volatile String lastError;

    public static Diagnosis diagnose(Context ctx) {
        final PackageManager pm = ctx.getPackageManager();

        // libVer stays null when the library class or its static version() method is missing or
        // throws; every exception here is swallowed, so this step never makes diagnose fail.
        String libVer = null;
        try {
            Class<?> printer = Class.forName("pl.aldelin.noviprinter.api.NoviPrinter");
            Method version = printer.getMethod("version");
            libVer = (String) version.invoke(null);
        } catch (Exception ignored) {
        }

        // Each lookup gives "-" when the package is not installed, and the checks below compare
        // against that value.
        String sdfVer = getVersionName(pm, "pl.aldelin.sdf64");
        String hdsoftVer = getVersionName(pm, "pl.aldelin.hdsoft");
        String dupVer = getVersionName(pm, "pl.aldelin.noviprinter");

        Intent probe = new Intent("com.example.aidl_service")
                .setComponent(new ComponentName("pl.aldelin.sdf64",
                        "pl.aldelin.hdsoft.AidlServerService"));
        // Only asks the package manager whether this explicit service component resolves; it does
        // not bind to the service.
        boolean aidlOk = pm.resolveService(probe, 0) != null;

        // True when any 32-bit ABI starts with "armeabi", for example "armeabi-v7a"; a device that
        // lists no 32-bit ABIs gives false.
        boolean armv7 = false;
        for (String abi : Build.SUPPORTED_32_BIT_ABIS) {
            if (abi.startsWith("armeabi")) {
                armv7 = true;
                break;
            }
        }

        boolean dupRunning = false;
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningServiceInfo> running = am.getRunningServices(100);
            if (running != null) {
                for (ActivityManager.RunningServiceInfo info : running) {
                    if ("pl.aldelin.noviprinter.NoviPrinterService".equals(info.service.getClassName())) {
                        dupRunning = true;
                        break;
                    }
                }
            }
        }

        // Example with no library and an unresolved service: "lib=- sdf64=1.2 hdsoft=- aidl=-
        // abi=32 usl=nie dup=-".
        StringBuilder sb = new StringBuilder("lib=").append(libVer == null ? "-" : libVer)
                .append(" sdf64=").append(sdfVer)
                .append(" hdsoft=").append(hdsoftVer)
                .append(" aidl=").append(aidlOk ? "OK" : "-")
                .append(" abi=").append(armv7 ? "32" : "-")
                .append(" usl=").append(dupRunning ? "tak" : "nie")
                .append(" dup=").append(dupVer);
        if (lastError != null) sb.append(" err=").append(lastError);
        String line = sb.toString();

        String code = null;
        String explain = null;
        // dupVer is "-" only when the package is absent, so a real version name or "jest" both
        // count as installed.
        boolean dupInstalled = !"-".equals(dupVer);
        // Checks run in priority order and stop at the first failure: missing library, unresolved
        // service, no 32-bit ARM ABI, then a separately installed printer app. A missing library
        // is not reported when that separate app is installed, and in that case the later checks
        // are skipped entirely.
        if (libVer == null) {
            if (!dupInstalled) {
                code = "SDF-LIB";
                explain = "Brak modułu druku kasy — ani w aplikacji, ani jako osobna aplikacja NoviPrinter.\nDruk nie zadziała.";
            }
        } else if (!aidlOk) {
            code = "SDF-AIDL";
            explain = "Kasa nie udostępnia usługi wydruku.\nDruk nie zadziała — sprawdź wersję programu kasy.";
        } else if (!armv7) {
            code = "SDF-ABI";
            explain = "Urządzenie nie obsługuje sterownika drukarki.\nDruk nie zadziała.";
        } else if (dupInstalled) {
            code = "SDF-DUP";
            explain = "Zainstalowana jest stara aplikacja NoviPrinter.\nNależy ją odinstalować — przechwytuje wydruki.";
        }

        // Example: code "SDF-AIDL" gives the summary "SDF DIAG: <line> KOD=SDF-AIDL", and details
        // become the explanation, a blank line, then "Kod: SDF-AIDL".
        String summary = "SDF DIAG: " + line + (code != null ? " KOD=" + code : "");
        String details = code != null ? explain + "\n\nKod: " + code : null;
        return new Diagnosis(summary, details);
    }

    /**
     * Calls the public static method methodName(Context) on the library class, passing the
     * application context rather than ctx itself.
     */
    public static void callPrinterLib(Context ctx, String methodName) {
        try {
            Class<?> printer = Class.forName("pl.aldelin.noviprinter.api.NoviPrinter");
            Method m = printer.getMethod(methodName, Context.class);
            m.invoke(null, ctx.getApplicationContext());
            lastError = null;
        } catch (ClassNotFoundException e) {
            lastError = "printerlib niewpięty w buildzie";
        } catch (Exception e) {
            lastError = methodName + "(): " + e;
            Constant.logMessage("SdfPrintoutHost." + methodName + " nie powiodło się: " + e);
        }
    }

    public static void openSdf64Display(Context ctx) {
        // A null context is ignored without any message.
        if (ctx == null) return;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(
                "pl.aldelin.sdf64",
                "pl.aldelin.hdsoft.display.DisplayActivity"));
        // NEW_TASK lets this start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException error) {
            Constant.showAlert("Brak aplikacji SDF64", AlertIcon.ICON_ERROR, false);
        }
    }

    /**
     * Returns the installed version name, "jest" when the package exists but has no version name,
     * and "-" when the lookup fails for any reason, including a missing package.
     */
    public static String getVersionName(PackageManager pm, String pkg) {
        try {
            PackageInfo info = pm.getPackageInfo(pkg, 0);
            if (info != null) {
                return info.versionName == null ? "jest" : info.versionName;
            }
        } catch (Exception ignored) {
        }
        return "-";
    }
}
