package pl.aldelin.soga.mobile;

/**
 * Answer to the crash report consent: yes sends the report off the UI thread, no goes back to
 * login; both end in restartToLogin.
 */
public final class ErrorReportDialogCallback implements DialogYesNo.DialogCallback {
    public final CustomExceptionActivity activity;
    public final String stackTrace;
    public final String message;

    public ErrorReportDialogCallback(CustomExceptionActivity activity, String stackTrace, String message) {
        this.activity = activity;
        this.stackTrace = stackTrace;
        this.message = message;
    }

    @Override
    public void onResult(boolean allow) {
        if (allow)
            new Thread(new BackgroundTaskRunnable(activity, stackTrace, message, 2)).start();
        else
            activity.restartToLogin();
    }
}
