/*
 * Reports the result of a timed connection check to the ConnectNetwork held by an
 * OnTimerCheckConnection. Kind 0 stops that network's timer first and then reports
 * NETWORK_CONNECTED. Any other kind reports NETWORK_WIFI_TIMEOUT and leaves the timer as it is.
 */
package unnamed;

import pl.aldelin.soga.mobile.ConnectNetwork;
import pl.aldelin.soga.mobile.definition.NetworkStatus;

public final class ConnectionCheckTask implements Runnable {
    public final byte kind;
    public final ConnectNetwork.OnTimerCheckConnection connection;
    public ConnectionCheckTask(ConnectNetwork.OnTimerCheckConnection connection, byte b) {
        this.kind = b;
        this.connection = connection;
    }
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ConnectNetwork connectNetwork = this.connection.network;
                connectNetwork.stopTimer();
                connectNetwork.notifyStatus(NetworkStatus.NETWORK_CONNECTED);
                return;
            default:
                this.connection.network.notifyStatus(NetworkStatus.NETWORK_WIFI_TIMEOUT);
                return;
        }
    }
}
