/*
 * Delivers a sync result to the listener on whatever thread runs it. CloudParamsSync posts it
 * through runOnUiThread, with mode 0 for save and 1 for load.
 */
package pl.aldelin.soga.mobile.tools;

import pl.aldelin.soga.mobile.DialogParametryCallback;

public final class ResultNotifier implements Runnable {
    public final CloudParametry.Callback callback;
    public final boolean succeeded;
    public final int mode;

    public ResultNotifier(CloudParametry.Callback callback, boolean succeeded, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.succeeded = succeeded;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // Both branches cast to DialogParametryCallback, so any other Callback type fails
                // with ClassCastException; a null callback is skipped.
                DialogParametryCallback saveListener = (DialogParametryCallback) callback;
                if (saveListener != null) {
                    saveListener.onResult(succeeded);
                }
                break;
            default:
                DialogParametryCallback loadListener = (DialogParametryCallback) callback;
                if (loadListener != null) {
                    loadListener.onResult(succeeded);
                }
                break;
        }
    }
}
