/*
 * Binds an activity and one extra object for two separate callbacks. As an activity result
 * callback it expects a Zamowienie and a Zamowienie.CustomConsumer; as a network status callback
 * it expects a PobierzUstawienia and an Intent. Each callback casts both fields to its own types,
 * so an instance works only for the callback it was built for.
 */
package pl.aldelin.soga.mobile;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.NetworkStatus;
import pl.aldelin.soga.mobile.tools.NotificationHelper;

import unnamed.SettingsTask;

public final class ConnectionResultHandler implements ConnectNetwork.Callback, ActivityResultCallback {
    public final MyActivity activity;
    public final Object data;

    // Polska definicja - funkcja anonimowa w postaci kontenera zawierającego referencję do obiektu będącego właścicielem funkcji oraz referencję do obiektu przekazywanego jako parametr
    public ConnectionResultHandler(MyActivity param, Object object) {
        activity = param;
        data = object;
    }

    @Override
    public final void onActivityResult(Object o) {
        Zamowienie zamowienie = (Zamowienie) activity;
        Zamowienie.CustomConsumer customConsumer = (Zamowienie.CustomConsumer) data;
        ActivityResult result = (ActivityResult) o;
        final int resultCode = result.getResultCode();
        final Intent data = result.getData();

        // The KDS ready marks and scale weights are applied before the result is forwarded,
        // whatever the result code.
        zamowienie.applyReadyKds();
        zamowienie.applyWeightedItems();

        // Wraps the returned Intent, which may be null, together with the result code for the
        // consumer.
        customConsumer.accept(new Zamowienie.ActivityResultData(data, resultCode));
    }

    @Override
    public final void onStatusChanged(NetworkStatus status) {
        String msg = status.message;
        PobierzUstawienia pobierzUstawienia = (PobierzUstawienia) activity;
        Intent intent = (Intent) data;

        switch (status) {
            case NETWORK_CONNECTED:
                // On connect, the back action is disabled, the import service is started, and it
                // is bound only while serviceConnection is null, so repeated connect events do not
                // bind twice; SettingsTask mode 3 is then posted.
                pobierzUstawienia.backLocked = true;
                pobierzUstawienia.startService(pobierzUstawienia.importIntent);

                if (pobierzUstawienia.serviceConnection == null) {
                    pobierzUstawienia.serviceConnection = pobierzUstawienia.new MyServiceConnection();
                    pobierzUstawienia.bindService(pobierzUstawienia.importIntent, pobierzUstawienia.serviceConnection, Context.BIND_AUTO_CREATE);
                }
                pobierzUstawienia.mainHandler.post(new SettingsTask(pobierzUstawienia, (byte) 3));
                break;

            default:
                // Any other status shows both a notification aimed at this activity's class and an
                // error dialog; acknowledging it returns the Intent cancelled and closes the
                // screen.
                NotificationHelper.showLastScreenNotification(pobierzUstawienia, pobierzUstawienia.getClass(), msg);
                new DialogYesNo(pobierzUstawienia).showOkDialog(msg, AlertIcon.ICON_ERROR, () -> {
                    pobierzUstawienia.setResult(0, intent);
                    pobierzUstawienia.finish();
                });
        }
    }
}
