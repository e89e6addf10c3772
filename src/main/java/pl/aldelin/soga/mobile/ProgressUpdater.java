/*
 * Shows one progress step in a LoginActivity.ProgressDialog as the bar value, a percent label and
 * a count label.
 */
package pl.aldelin.soga.mobile;

public final class ProgressUpdater implements Runnable {
    public final LoginActivity.ProgressDialog progressDialog;
    public final int progress;
    public final int total;

    public ProgressUpdater(LoginActivity.ProgressDialog p, int i, int i2) {
        progressDialog = p;
        progress = i;
        total = i2;
    }

    @Override
    public final void run() {
        // Uses float division and then truncates: 7 of 20 gives 35, and 1 of 3 gives 33.
        int percent = (int) ((float) progress / total * 100.0f);
        progressDialog.progressBar.setProgress(percent);
        progressDialog.percentText.setText(percent + "%");
        progressDialog.countText.setText(progress + "/" + total);
    }
}
