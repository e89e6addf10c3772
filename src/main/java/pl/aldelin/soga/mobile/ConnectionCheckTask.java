/*
 * Passes the result of a timed connection check to the owning ConnectNetwork's callback: position
 * 0 reports NETWORK_CONNECTED, and any other position reports NETWORK_WIFI_TIMEOUT.
 */
package pl.aldelin.soga.mobile;

import pl.aldelin.soga.mobile.datatype.NetworkStatus;

/**
 * Reports the result of a connection check: connected (0) or WiFi timeout (otherwise).
 */
public final class ConnectionCheckTask implements Runnable {

    public final int position;
    /**
     * The timer task whose network field gives access to the callback.
     */
    public final ConnectNetwork.OnTimerCheckConnection activity;

    public ConnectionCheckTask(ConnectNetwork.OnTimerCheckConnection owner, int position) {
        this.position = position;
        this.activity = owner;
    }

    @Override
    public void run() {
        ConnectNetwork.OnTimerCheckConnection owner = activity;

        switch (position) {
            case 0 -> owner.network.callback.onStatusChanged(NetworkStatus.NETWORK_CONNECTED);
            default -> owner.network.callback.onStatusChanged(NetworkStatus.NETWORK_WIFI_TIMEOUT);
        }
    }
}
