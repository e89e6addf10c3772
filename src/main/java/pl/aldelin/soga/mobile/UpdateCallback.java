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
        // Yes moves the download to the POBIERANIE_ERROR stage and no shows a new
        // PobierzAktualizacje$1 dialog; mode is not consulted here.
        if (answer) {
            pobierzAktualizacje.handleStage(PobieranieEtap.POBIERANIE_ERROR);
        } else {
            new PobierzAktualizacje$1(pobierzAktualizacje, pobierzAktualizacje).show();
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
                    rachunekPrzejmij.showProgressAndRun(WHAT_TODO.PRZEJMIJ);
                else
                    Constant.showMessage(status.message, AlertIcon.ICON_WARNING, false);
                break;

            default:
                rachunekPrzejmij = (RachunekPrzejmij) target;
                if (status == NetworkStatus.NETWORK_CONNECTED)
                    rachunekPrzejmij.showProgressAndRun(WHAT_TODO.DISPLAY_LIST);
                else
                    Constant.showMessage(status.message, AlertIcon.ICON_WARNING, false);
        }
    }
}
