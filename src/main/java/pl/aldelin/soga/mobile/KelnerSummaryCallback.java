/*
 * Serves the waiter summary screen both as an OK-dialog callback and as a network-status callback.
 * Confirming closes the activity. A connected status starts the data download on a new thread with
 * a progress dialog, and any other status shows its own message as a warning.
 */
package pl.aldelin.soga.mobile;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.NetworkStatus;

/**
 * OK finishes the activity; once the network is connected, the summary is downloaded on a background thread.
 */
public final class KelnerSummaryCallback implements DialogYesNo.DialogCallbackOK, ConnectNetwork.Callback {
    public final PodliczenieKelnera activity;

    public KelnerSummaryCallback(PodliczenieKelnera activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed() {
        activity.finish();
    }

    @Override
    public void onStatusChanged(NetworkStatus status) {
        if (status == NetworkStatus.NETWORK_CONNECTED) {
            MyProgressDialog pd = new MyProgressDialog("Podliczenie kelnera", "Pobieranie danych...");
            // The work runs on a new thread, not the UI thread; the runnable receives both the
            // activity and the progress dialog.
            new Thread(new ActionRunnable(8, activity, pd)).start();
        } else {
            Constans.showAlert(status.message, AlertIcon.ICON_WARNING, false);
        }
    }
}
