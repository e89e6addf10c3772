/*
 * Delivers a result from a posted Runnable, chosen by mode. Modes 0 and 1 pass a synchronous
 * result or an intent-sender failure to an activity result registry. Mode 2 ends a
 * payment-terminal response screen and broadcasts its outcome. The default forwards a code and a
 * message to a PaymentCallback. The two constructors take code and data in opposite orders, so
 * callers must match the one they use.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;

import androidx.activity.ComponentActivity$activityResultRegistry$1;
import androidx.activity.result.contract.ActivityResultContract;

import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.terminal.PaymentCallback;
import pl.aldelin.soga.mobile.terminal.ResponsePayTel;

public final class ActivityTask implements Runnable {
    public final byte mode;
    public final Object target;
    public final int code;
    public final Object data;

    public ActivityTask(ComponentActivity$activityResultRegistry$1 registry, int code, Object data, byte mode) {
        this.mode = mode;
        this.target = registry;
        this.code = code;
        this.data = data;
    }

    public ActivityTask(Object target, Object data, int code, byte mode) {
        this.mode = mode;
        this.target = target;
        this.data = data;
        this.code = code;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        Object thiz = this.target;
        int code = this.code;
        Object data = this.data;
        switch (mode) {
            case 0:
                final ComponentActivity$activityResultRegistry$1 registry = (ComponentActivity$activityResultRegistry$1) thiz;
                final ActivityResultContract.SynchronousResult result = (ActivityResultContract.SynchronousResult) data;
                final int j = ComponentActivity$activityResultRegistry$1.j;
                registry.a(code, result.a);
                return;
            case 1: {
                final ComponentActivity$activityResultRegistry$1 registry2 = (ComponentActivity$activityResultRegistry$1) thiz;
                final IntentSender.SendIntentException ex = (IntentSender.SendIntentException) data;
                final int i = ComponentActivity$activityResultRegistry$1.j;
                // Wraps the failure in an intent under the androidx intent-sender request action,
                // so the launcher receives it with result code 0.
                registry2.b(code, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", ex));
                return;
            }
            case 2: {
                final ResponsePayTel responsePayTel = (ResponsePayTel) thiz;
                final Intent broadcast = (Intent) data;
                final String tag = ResponsePayTel.TAG;
                // success is true only for code 0. The activity is finished first, and the
                // broadcast is sent through the application context, which remains valid after the
                // activity ends.
                broadcast.putExtra("success", code == 0);
                responsePayTel.finish();
                MyApp.instance.getApplicationContext().sendBroadcast(broadcast);
                return;
            }
            default: {
                final PaymentCallback mm = (PaymentCallback) thiz;
                // data must be a String or null, or the cast throws ClassCastException.
                mm.onResult(code, (String) data);
                return;
            }
        }
    }
}
