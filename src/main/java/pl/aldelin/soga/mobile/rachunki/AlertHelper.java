/*
 * Shows a DialogYesNo on the Rachunki activity with the given message and icon, handing the
 * caller's Runnable to the dialog wrapped in a MultiCallback built with tag 0.
 */
package pl.aldelin.soga.mobile.rachunki;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.datatype.AlertIcon;

import unnamed.MultiCallback;

public class AlertHelper {
    public final Rachunki rachunki;

    public AlertHelper(Rachunki rachunki) {
        this.rachunki = rachunki;
    }

    public final void show(String message, AlertIcon icon, Runnable callback) {
        new DialogYesNo(rachunki).showOkDialog(message, icon, new MultiCallback(callback, (byte) 0));
    }
}
