/*
 * Carries a holder and two counts into a step chosen by mode. Mode 0 updates the bar, the
 * percentage text and the counter text of a LoginActivity progress dialog. Any other mode builds
 * RachunekPrzejmij from the two counts, the Rachunki list view and a new RachunkiCallbacks.
 */
package pl.aldelin.soga.mobile;

/**
 * Mode 0 updates the LoginActivity progress dialog with value/total;
 * other modes open RachunekPrzejmij for Rachunki.
 */
public final class ProgressUpdateRunnable implements Runnable {
    public final int mode;
    public final Object holder;
    public final int value;
    public final int total;

    public ProgressUpdateRunnable(Object holder, int value, int total, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.value = value;
        this.total = total;
    }

    @Override
    public final void run() {
        int progress = total;
        int percentage = value;
        Object holder = this.holder;
        switch (mode) {
            case 0:
                // The percentage is value divided by total, times 100, truncated; for example, 3
                // of 8 gives 37. A total of 0 gives infinity or NaN, which the int cast turns into
                // Integer.MAX_VALUE or 0.
                int percent = (int) (((float) percentage / progress) * 100.0f);
                LoginActivity.ProgressDialog pv = (LoginActivity.ProgressDialog) holder;
                pv.progressBar.setProgress(percent);
                pv.percentageView.setText(percent + "%");
                pv.counterView.setText(percentage + "/" + progress);
                break;
            default: {
                Rachunki rachunki = (Rachunki) holder;
                // Only the constructor is called; the new object is not kept in this method.
                new RachunekPrzejmij(percentage, progress, rachunki.listView,
                        new RachunkiCallbacks(rachunki, 9));
                break;
            }
        }
    }
}
