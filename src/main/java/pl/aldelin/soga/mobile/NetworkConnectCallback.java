/*
 * Reacts to network status for the PobierzUstawienia activity, and as an OK-dialog callback it
 * closes that activity. When connected, an import starts the import service and shows progress,
 * while an update sets the title and asks whether to download the new version. When not connected,
 * it marks the import as failed and shows the status message in an OK dialog whose handler is a
 * fresh instance of this class built with the same result intent.
 */
package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.widget.TextView;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.NetworkStatus;

public final class NetworkConnectCallback implements ConnectNetwork.Callback, DialogYesNo.DialogCallbackOK {
    public final PobierzUstawienia activity;
    public final Intent resultIntent;

    public NetworkConnectCallback(PobierzUstawienia pobierzUstawienia, Intent intent) {
        this.activity = pobierzUstawienia;
        this.resultIntent = intent;
    }

    @Override // pl.aldelin.soga.mobile.DialogYesNo.DialogCallbackOK
    public final void onOk() {
        int i = PobierzUstawienia.ZERO_CODE;
        PobierzUstawienia pobierzUstawienia = this.activity;
        // Result code 0 equals Activity.RESULT_CANCELED, and it is returned together with the
        // intent given at construction.
        pobierzUstawienia.setResult(0, this.resultIntent);
        pobierzUstawienia.finish();
    }

    @Override // pl.aldelin.soga.mobile.ConnectNetwork.Callback
    public final void onStatusChanged(NetworkStatus networkStatus) {
        PobierzUstawienia pobierzUstawienia = this.activity;
        if (networkStatus == NetworkStatus.NETWORK_CONNECTED) {
            pobierzUstawienia.waitingForNetwork = false;
            // pobierzType ordinal 0 runs the import and ordinal 1 asks the update question; any
            // other ordinal only clears the waiting flag.
            int ordinal = pobierzUstawienia.pobierzType.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    return;
                }
                ((TextView) pobierzUstawienia.findViewById(R.id.tytul)).setText("Aktualizacja");
                // The answer goes to UpdateDialogCallback variant 0, which may lead to a second
                // confirmation.
                new DialogYesNo(pobierzUstawienia).askYesNo(Parametry.internetUpdate ? "Czy pobrać przez internet nową wersję programu?" : "Czy pobrać nową wersję programu?", AlertIcon.ICON_QUESTION, new UpdateDialogCallback(pobierzUstawienia, 0));
                return;
            }
            // isImporting is set before the service starts, and the posted UpdateRunnable variant
            // 2 makes the progress bar visible on the main handler.
            pobierzUstawienia.isImporting = true;
            pobierzUstawienia.startService(pobierzUstawienia.importIntent);
            pobierzUstawienia.bindImportService();
            pobierzUstawienia.mainHandler2.post(new UpdateRunnable(pobierzUstawienia, 2));
            return;
        }
        pobierzUstawienia.importSuccess = false;
        pobierzUstawienia.waitingForNetwork = false;
        Constans.startActivityByName(pobierzUstawienia.getClass().getName(), networkStatus.message);
        new DialogYesNo(pobierzUstawienia).showOkDialog(networkStatus.message, AlertIcon.ICON_ERROR, new NetworkConnectCallback(pobierzUstawienia, this.resultIntent));
    }
}
