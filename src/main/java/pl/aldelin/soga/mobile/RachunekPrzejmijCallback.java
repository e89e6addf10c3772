/*
 * Reacts to the network check made before a bill job. When connected, it starts the owner's task
 * with PRZEJMIJ for position 0 or DISPLAY_LISTE for any other position; these are the two values
 * that BackgroundTask task 0 tells apart. Any other status shows its message as a warning alert
 * and starts nothing.
 */
package pl.aldelin.soga.mobile;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.NetworkStatus;

/**
 * Network status handling for taking over a bill (0) or listing bills (otherwise).
 */
public final class RachunekPrzejmijCallback implements ConnectNetwork.Callback {

    public final int position;
    public final RachunekPrzejmij activity;

    public RachunekPrzejmijCallback(RachunekPrzejmij owner, int position) {
        this.position = position;
        this.activity = owner;
    }

    @Override
    public void onStatusChanged(NetworkStatus status) {
        RachunekPrzejmij owner = activity;

        switch (position) {
            case 0 -> {
                if (status == NetworkStatus.NETWORK_CONNECTED)
                    owner.startTask(WHAT_TODO.PRZEJMIJ);
                else
                    Constans.showAlert(status.message, AlertIcon.ICON_WARNING, false);
            }
            default -> {
                if (status == NetworkStatus.NETWORK_CONNECTED)
                    owner.startTask(WHAT_TODO.DISPLAY_LISTE);
                else
                    Constans.showAlert(status.message, AlertIcon.ICON_WARNING, false);
            }
        }
    }
}
