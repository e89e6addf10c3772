/*
 * Forwards PorzadkujCallback results to the Rachunki screen. A message clears the selection, shows
 * a dialog and posts RachunkiRunnable code 3 to the main looper; an error only shows an error
 * dialog.
 */
package pl.aldelin.soga.mobile;

import android.os.Handler;
import android.os.Looper;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.tools.PorzadkujCallback;

class RachunkiPorzadkujCallback implements PorzadkujCallback {
    public final Rachunki activity;

    public RachunkiPorzadkujCallback(Rachunki activity) {
        this.activity = activity;
    }

    @Override
    public void showMessage(String message, AlertIcon icon) {
        activity.selectedPos = -1;
        activity.showDialog(message, icon);
        new Handler(Looper.getMainLooper()).post(new unnamed.RachunkiRunnable(activity, (byte) 3));
    }

    @Override
    public void showError(String message) {
        activity.showDialog(message, AlertIcon.ICON_ERROR);
    }
}
