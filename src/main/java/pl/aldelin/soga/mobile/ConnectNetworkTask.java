/*
 * Reports a network connection outcome to the ConnectNetwork owner's callback, or dismisses the
 * owner's progress dialog. Positions 0 and 1 both report NETWORK_CONNECTED, and 3 reports a WiFi
 * cancel. Any other position, such as the 4 that CallbackAdapter posts, asks for the operation to
 * be repeated.
 */
package pl.aldelin.soga.mobile;

import pl.aldelin.soga.mobile.datatype.NetworkStatus;

/**
 * Network connection steps posted to the main thread, selected by position.
 */
public final class ConnectNetworkTask implements Runnable {

    public final int position;
    public final ConnectNetwork activity;

    public ConnectNetworkTask(ConnectNetwork owner, int position) {
        this.position = position;
        this.activity = owner;
    }

    @Override
    public void run() {
        ConnectNetwork owner = activity;

        switch (position) {
            case 0 -> owner.callback.onStatusChanged(NetworkStatus.NETWORK_CONNECTED);
            case 1 -> owner.callback.onStatusChanged(NetworkStatus.NETWORK_CONNECTED);
            case 2 -> {
                MyProgressDialog progressDialog = owner.progressDialog;
                // The dialog is dismissed only when it exists and is still showing, so posting
                // this a second time does nothing.
                if (progressDialog != null && progressDialog.dialog.isShowing())
                    owner.progressDialog.dismiss();
            }
            case 3 -> owner.callback.onStatusChanged(NetworkStatus.NETWORK_WIFI_CANCEL);
            default -> owner.callback.onStatusChanged(NetworkStatus.NETWORK_REPEAT_OPERATION);
        }
    }
}
