/*
 * Catches uncaught exceptions, saves the crash report, and restarts the app through
 * CustomExceptionActivity. Each report is appended to a timestamped stacktrace file together with
 * the Android release and app version. The trace and message are also stored in the "SOGAcrash"
 * preferences, where CustomExceptionActivity reads them. The process is killed directly on the
 * main thread; from any other thread the work is posted to the main looper.
 */
package pl.aldelin.soga.mobile;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Context appContext;
    public CustomExceptionHandler(MyActivity Clazz) {
        // Only the application context is kept, so the handler holds no reference to the activity
        // it was created from.
        appContext = Clazz.getApplicationContext();
    }

    public final void killApp() {
        Intent intent = new Intent(appContext, CustomExceptionActivity.class);
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // discards the crashed back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
        try {
            // The short pause lets the activity start request go out before the process is killed.
            Thread.sleep(500);
        } catch (InterruptedException e){
            Thread.currentThread().interrupt();
        }
        NotificationManager notificationManager = (NotificationManager) Constans.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(0);
        // killProcess normally ends the process at once; System.exit(10) follows only if control
        // ever returns.
        Process.killProcess(Process.myPid());
        System.exit(10);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackTrace);
        exception.printStackTrace(printWriter);
        String errorReport = stackTrace.toString();
        printWriter.close();
        Functions.appendToFile(errorReport + "\nAndroid: "+ Build.VERSION.RELEASE +"/" + Constans.appVersion, Functions.timestampedFileName("stacktrace.txt"));
        // When the exception carries no message, the whole stack trace is used as the message.
        String message = exception.getMessage() == null ?errorReport: exception.getMessage();
        appContext.getSharedPreferences("SOGAcrash", Context.MODE_PRIVATE).edit().putString("stacktrace", errorReport).putString("message", message).apply();
        // On the main thread the app is killed immediately; from other threads a UiActionRunnable
        // with code 6 is posted to the main looper.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            killApp();
        } else {
            Handler mHandler = new Handler(Looper.getMainLooper());
            Runnable runnable = new UiActionRunnable(6, this);
            mHandler.post(runnable);
        }
    }
}
