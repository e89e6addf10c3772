/*
 * Shows a DialogYesNo on the Rachunki activity with the given message and icon, handing the
 * caller's Runnable to the dialog wrapped in a ClientInfoCallback built with tag 0.
 */
package pl.aldelin.soga.mobile.rachunki;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.definition.AlertIcon;

import unnamed.ClientInfoCallback;

public class AlertHelper {
    public final Rachunki rachunki;

    public AlertHelper(Rachunki rachunki) {
        this.rachunki = rachunki;
    }

    public final void show(String message, AlertIcon icon, Runnable callback) {
        new DialogYesNo(rachunki).showOkDialog(message, icon, new ClientInfoCallback(callback, (byte) 0));
    }
}
