/*
 * Runs one action of the login screen on the given LoginActivity, chosen by a byte code. The code
 * either appends a digit to the password, attempts a login, or opens a screen, dialog or
 * maintenance task. Each instance handles one fixed code, and every branch works only through the
 * activity's public methods and fields. Codes 6 and 11 go ahead only if checkDatabaseVersion
 * passes. Code 13 chooses between a background update check and the update screen. Code 19 writes
 * the print-service logcat output to the log and then sends it.
 */
package unnamed;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import pl.aldelin.k17jsrv.IK17Service;
import pl.aldelin.soga.mobile.About;
import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.DialogParametry;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.LoginActivity;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.PobierzAktualizacje;
import pl.aldelin.soga.mobile.PobierzUstawienia;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.print.SdfPrintoutHost;
import pl.aldelin.soga.mobile.tools.SendLogFile;
import pl.aldelin.soga.mobile.tools.UpdateCheck;
import pl.aldelin.soga.mobile.util.Ui;

/// Runs one of LoginActivity's keypad and menu actions, chosen by the action code.
public final class LoginMenuTask implements Runnable {

    /**
     * Target of every branch. Its views are changed and its activities started from run, so run is
     * meant to be called where the activity's UI may be touched.
     */
    public final LoginActivity loginActivity;
    /**
     * Selects the branch of run. The digit codes do not follow key order: 0 appends "0", 1 to 5
     * append "5" to "9", and 7 to 10 append "1" to "4". Any code above 19 falls through to the
     * battery-optimisation default.
     */
    public final byte action;

    public LoginMenuTask(LoginActivity activity, byte action) {
        this.action = action;
        loginActivity = activity;
    }

    @Override
    public final void run() {
        // Digit codes end with break and all others return, so in either case nothing runs after
        // the switch.
        switch (action) {
            case 0: {
                IK17Service service = LoginActivity.service;
                loginActivity.appendDigit("0");
                break;
            }
            case 1: {
                IK17Service service = LoginActivity.service;
                loginActivity.appendDigit("5");
                break;
            }
            case 2: {
                IK17Service service = LoginActivity.service;
                loginActivity.appendDigit("6");
                break;
            }
            case 3: {
                IK17Service service = LoginActivity.service;
                loginActivity.appendDigit("7");
                break;
            }
            case 4: {
                IK17Service service = LoginActivity.service;
                loginActivity.appendDigit("8");
                break;
            }
            case 5: {
                IK17Service service = LoginActivity.service;
                loginActivity.appendDigit("9");
                break;
            }
            case 6: {
                IK17Service service = LoginActivity.service;
                // A login is attempted only when the database version check passes. The typed
                // password is then cleared and the mask redrawn, so the next attempt starts from
                // empty input. A failed check leaves the password untouched.
                if (loginActivity.checkDatabaseVersion()) {
                    loginActivity.login();
                    loginActivity.password = "";
                    loginActivity.updatePasswordMask();
                }
                return;
            }
            case 7: {
                IK17Service service = LoginActivity.service;
                loginActivity.appendDigit("1");
                break;
            }
            case 8: {
                IK17Service service = LoginActivity.service;
                loginActivity.appendDigit("2");
                break;
            }
            case 9: {
                IK17Service service = LoginActivity.service;
                loginActivity.appendDigit("3");
                break;
            }
            case 10: {
                IK17Service service = LoginActivity.service;
                loginActivity.appendDigit("4");
                break;
            }
            case 11: {
                IK17Service service = LoginActivity.service;
                if (loginActivity.checkDatabaseVersion()) {
                    Intent intent = new Intent(loginActivity, PobierzUstawienia.class);
                    // Passes the slide animation as an options bundle to startActivity, instead of
                    // overriding the transition afterwards as code 13 does.
                    Bundle options = ActivityOptions.makeCustomAnimation(loginActivity, R.anim.slide_in_left, R.anim.slide_out_right)
                            .toBundle();
                    loginActivity.startActivity(intent, options);
                }
                return;
            }
            case 12: {
                IK17Service service = LoginActivity.service;
                // The activity is prepared for a dialog before the parameters screen starts. The 4
                // is handed to startActivityWithAnimation unchanged.
                loginActivity.prepareForDialog();
                loginActivity.startActivityWithAnimation(DialogParametry.class, 4);
                return;
            }
            case 13: {
                IK17Service service = LoginActivity.service;
                // In installer mode no update is attempted from here, and only an information
                // message is shown.
                if (MyApp.instance.installerMode) {
                    Constant.showMessage("Aby zainstalować nowszą wersję, należy uruchomić program Instalator", AlertIcon.ICON_INFO, false);
                    return;
                }
                // If the app lacks permission to install packages, or Parametry.forceUpdateCheck
                // is set, an UpdateCheck runs on its own executor instead. It is wrapped in a
                // DeferredTaskRunnable with the activity and code 2, and the update screen is not
                // opened.
                if (Ui.lacksInstallPackagesPermission(MyApp.instance.getApplicationContext())
                        || Parametry.forceUpdateCheck) {
                    UpdateCheck tool = new UpdateCheck();
                    tool.activity = loginActivity;
                    DeferredTaskRunnable task = new DeferredTaskRunnable(tool, loginActivity, true, (byte) 2);
                    tool.executor.execute(task);
                    return;
                }
                // Otherwise the update screen opens directly. From API 34 the slide transition is
                // set through TransitionOverrides; on older versions it is set through
                // overridePendingTransition.
                loginActivity.startActivity(new Intent(loginActivity, PobierzAktualizacje.class));
                int enter = R.anim.slide_in_right;
                int exit = R.anim.slide_out_left;
                if (Build.VERSION.SDK_INT >= 34) {
                    TransitionOverrides.overrideOpenTransition(loginActivity, enter, exit);
                } else {
                    loginActivity.overridePendingTransition(enter, exit);
                }
                return;
            }
            case 14: {
                IK17Service service = LoginActivity.service;
                // Reinitialising the database asks for confirmation first. The answer goes to a
                // LoginResultHandler built with code 4, so this branch itself changes nothing.
                DialogYesNo dialog = new DialogYesNo(loginActivity);
                dialog.showYesNo("Baza zostanie ponownie zainicjowana. \nCzy jesteś pewny?",
                        AlertIcon.ICON_QUESTION,
                        new LoginResultHandler(loginActivity, (byte) 4));
                return;
            }
            case 15: {
                IK17Service service = LoginActivity.service;
                loginActivity.startActivity(new Intent(loginActivity, About.class));
                return;
            }
            case 16: {
                IK17Service service = LoginActivity.service;
                // Asks before sending logs, and the reply goes to a LoginResultHandler built with
                // code 3. Unlike code 19, this branch sends nothing itself.
                DialogYesNo dialog = new DialogYesNo(loginActivity);
                dialog.showYesNo("Wysłać logi do chmury?",
                        AlertIcon.ICON_QUESTION,
                        new LoginResultHandler(loginActivity, (byte) 3));
                return;
            }
            case 17: {
                IK17Service service = LoginActivity.service;
                loginActivity.exitApp();
                return;
            }
            case 18: {
                IK17Service service = LoginActivity.service;
                ((TextView) loginActivity.findViewById(R.id.demo)).setVisibility(View.VISIBLE);
                return;
            }
            case 19: {
                IK17Service service = LoginActivity.service;
                // Diagnostyka druku SDF: stan hosta i ostatnie 200 linii logcata z tagów druku
                // trafiają do logu, który następnie jest wysyłany.
                StringBuilder report = new StringBuilder();
                // The print host's status is written to the log before the logcat section, so it
                // comes first in what is sent.
                Constant.log(SdfPrintoutHost.getInstance(loginActivity.getApplicationContext()).status);
                report.append("--- logcat druku SDF ---\n");
                String logcat;
                java.util.ArrayDeque<String> lines = new java.util.ArrayDeque<String>();
                Process process = null;
                try {
                    java.util.ArrayList<String> logcatArgs = new java.util.ArrayList<String>();
                    logcatArgs.add("logcat");
                    // -d dumps the current buffer and exits instead of following it, which lets
                    // the read loop below reach end of stream.
                    logcatArgs.add("-d");
                    logcatArgs.add("-v");
                    logcatArgs.add("time");
                    String[] tags = SdfPrintoutHost.LOG_TAGS;
                    // Uses exactly the first five entries of SdfPrintoutHost.LOG_TAGS, each at
                    // verbose level, and the later *:S silences every other tag. An array with
                    // fewer than five entries throws, and that exception ends up in the catch
                    // below.
                    for (int i = 0; i < 5; i++) {
                        logcatArgs.add(tags[i] + ":V");
                    }
                    logcatArgs.add("*:S");
                    ProcessBuilder builder = new ProcessBuilder(logcatArgs);
                    // Merges logcat's error output into the same stream, so error text is read and
                    // kept like log lines.
                    builder.redirectErrorStream(true);
                    process = builder.start();
                    try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            lines.addLast(line);
                            if (lines.size() > 200) {
                                lines.removeFirst();
                            }
                        }
                    }
                    // An empty dump is replaced by a fixed note rather than an empty section.
                    if (lines.isEmpty()) {
                        logcat = "(brak wpisów — usługa druku prawdopodobnie nie wystartowała)";
                    } else {
                        StringBuilder buffer = new StringBuilder();
                        for (String line : lines) {
                            buffer.append(line).append('\n');
                        }
                        logcat = buffer.toString();
                    }
                } catch (Exception e) {
                    // Any failure to build, start or read logcat becomes text in the report, so
                    // logging and sending still go ahead.
                    logcat = "logcat niedostępny: " + e;
                } finally {
                    if (process != null) {
                        // Runs in finally, so the logcat process is ended on both the normal and
                        // the failing path.
                        process.destroy();
                    }
                }
                report.append(logcat);
                Constant.log(report.toString());
                // Called only after the report has been written with Constant.log.
                SendLogFile.send();
                return;
            }
            default: {
                IK17Service service = LoginActivity.service;
                if (Build.VERSION.SDK_INT >= 23) {
                    // Default branch, taken for any code above 19 such as 20. On API 23 and later,
                    // if this package is not exempt from battery optimisation, it asks for the
                    // exemption.
                    PowerManager powerManager = (PowerManager) loginActivity.getSystemService("power");
                    if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(loginActivity.getPackageName())) {
                        Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                        intent.setData(Uri.parse("package:" + loginActivity.getPackageName()));
                        // The request is launched only if some activity resolves the intent;
                        // otherwise the branch does nothing.
                        if (!loginActivity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                            loginActivity.batteryOptimizationLauncher.a(intent, null);
                        }
                    }
                }
                return;
            }
        }
    }
}
