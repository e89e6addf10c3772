/*
 * Restarts the app after a crash: it re-initializes the globals, applies the theme passed in the
 * "skin" extra, and shows any crash report left by CustomExceptionHandler. If no report is stored
 * it goes straight to the login screen in a fresh task.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class CustomExceptionActivity extends Activity {
    public static final int DEFAULT_FLAG = 0;

    public final void restartToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appContext must point at this activity before initialize(), which dereferences it.
        Constans.appContext = this;
        Constans.initialize();
        int themeId = getIntent().getIntExtra("skin", 7);
        // A missing extra or a value of zero or below falls back to theme 7.
        MyTheme.theme = themeId > 0 ? themeId : 7;
        MyTheme.applyTheme(this);

        SharedPreferences prefs = getSharedPreferences("SOGAcrash", MODE_PRIVATE);
        String stackTrace = prefs.getString("stacktrace", null);
        String errorMessage = prefs.getString("message", null);

        if (stackTrace != null) {
            // Removing the stack trace keeps the same report from being shown on the next start;
            // the message entry is left in place.
            prefs.edit().remove("stacktrace").apply();
            ErrorReportDialogCallback callback = new ErrorReportDialogCallback(this, stackTrace, errorMessage);
            // The report is shown through an ActionRunnable with code 3 and an
            // ErrorReportDialogCallback holding the trace and message.
            runOnUiThread(new ActionRunnable(3, this, callback));
        } else {
            restartToLogin();
        }
    }
}
