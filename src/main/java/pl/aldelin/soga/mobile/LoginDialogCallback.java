/*
 * Receives the answer to a login service dialog shown by LoginDialogTask, leaves the lock task
 * mode started there, and forwards the answer to the static k17Service. An OK or yes confirms the
 * operation, and a no cancels it.
 */
package pl.aldelin.soga.mobile;

import android.os.RemoteException;
import android.util.Log;

public final class LoginDialogCallback implements DialogYesNo.DialogCallbackOK, DialogYesNo.DialogCallback {

    public final LoginActivity.K17Callback callback;

    public LoginDialogCallback(LoginActivity.K17Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirmed() {
        callback.activity.stopLockTask();
        try {
            LoginActivity.k17Service.confirmOperation();
        } catch (RemoteException e) {
            // A failed remote call is only logged, and lock task mode has already been stopped
            // above.
            Log.e("LoginDialogCallback", "confirmOperation failed", e);
        }
    }

    @Override
    public void onResult(boolean ok) {
        callback.activity.stopLockTask();
        try {
            if (ok)
                LoginActivity.k17Service.confirmOperation();
            else
                LoginActivity.k17Service.cancelOperation();
        } catch (RemoteException e) {
            Log.e("LoginDialogCallback", ok ? "confirmOperation failed" : "cancelOperation failed", e);
        }
    }
}
