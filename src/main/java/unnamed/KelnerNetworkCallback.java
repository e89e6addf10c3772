/*
 * Serves both as the network-status callback and as the OK handler of the warning dialog it
 * raises. When the network is connected, it creates a progress dialog and hands it to a
 * UiActionTask with kind 14, which runs on a new thread.
 */
package unnamed;

import pl.aldelin.soga.mobile.ConnectNetwork;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.PodliczenieKelnera;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.NetworkStatus;
import pl.aldelin.soga.mobile.tools.MyProgressDialog;

public final class KelnerNetworkCallback implements DialogYesNo.DialogCallbackOK, ConnectNetwork.Callback {
    public final PodliczenieKelnera activity;

    public KelnerNetworkCallback(PodliczenieKelnera activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirmed() {
        this.activity.finish();
    }

    @Override
    public final void onStatusChanged(NetworkStatus status) {
        // Only NETWORK_CONNECTED starts the task. Every other status falls to the warning dialog,
        // whose OK callback is a fresh instance of this class, so confirming the warning finishes
        // the activity.
        if (status == NetworkStatus.NETWORK_CONNECTED) {
            MyProgressDialog progressDialog = new MyProgressDialog(activity, "Podliczenie kelnera", "Pobieranie danych...");
            new Thread(new UiActionTask(activity, progressDialog, (byte) 14)).start();
        } else {
            (new DialogYesNo(this.activity)).showOkDialog(status.message, AlertIcon.ICON_WARNING, new KelnerNetworkCallback(this.activity));
        }

    }
}
