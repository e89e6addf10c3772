/*
 * Serves as a yes/no dialog callback for PobierzAktualizacje and as a network status callback for
 * RachunekPrzejmij. In the network case, mode chooses the action to run once connected. The target
 * must be the type that the invoked method casts it to.
 */
package pl.aldelin.soga.mobile;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.NetworkStatus;

public final class UpdateCallback implements ConnectNetwork.Callback, DialogYesNo.DialogCallback {
    public final byte mode;
    public final Object target;

    public UpdateCallback(Object param, byte id) {
        mode = id;
        target = param;
    }

    @Override
    public final void onResult(boolean answer) {
        PobierzAktualizacje pobierzAktualizacje = (PobierzAktualizacje) target;
        // Yes (abort) moves the download to the POBIERANIE_ERROR stage and no starts it; mode is
        // not consulted here.
        if (answer) {
            pobierzAktualizacje.showStage(PobieranieEtap.POBIERANIE_ERROR);
        } else {
            pobierzAktualizacje.showStage(PobieranieEtap.POBIERANIE);
        }
    }

    @Override
    public final void onStatusChanged(NetworkStatus status) {
        RachunekPrzejmij rachunekPrzejmij;
        switch (mode) {
            // Mode 0 runs the take-over (PRZEJMIJ) once connected and every other mode runs
            // DISPLAY_LIST; any status other than connected shows its message as a warning.
            case 0:
                rachunekPrzejmij = (RachunekPrzejmij) target;
                if (status == NetworkStatus.NETWORK_CONNECTED)
                    rachunekPrzejmij.startTask(WHAT_TODO.PRZEJMIJ);
                else
                    Constans.showAlert(status.message, AlertIcon.ICON_WARNING, false);
                break;

            default:
                rachunekPrzejmij = (RachunekPrzejmij) target;
                if (status == NetworkStatus.NETWORK_CONNECTED)
                    rachunekPrzejmij.startTask(WHAT_TODO.DISPLAY_LISTE);
                else
                    Constans.showAlert(status.message, AlertIcon.ICON_WARNING, false);
        }
    }
}
