/*
 * Dispatches callbacks from dialogs, the EFT terminal, network checks and activity results to the
 * object held in target. The type target must have depends on the method called and, for onResult,
 * on actionId; a target of any other type fails with ClassCastException. askQuestion and onResult
 * work as a pair. askQuestion posts a BackgroundTask that shows a dialog wired to a new adapter
 * with id 3, then blocks until that adapter's onResult completes the future with 1 when ok is true
 * and 2 otherwise.
 */
package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Timer;
import java.util.concurrent.CompletableFuture;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.NetworkStatus;
import pl.aldelin.utils.comm.eft.EFTConsoleQuestionHandler;

/**
 * Shared callback for dialogs, EFT questions, network status and activity results.
 */
public final class CallbackAdapter implements DialogYesNo.DialogCallback, EFTConsoleQuestionHandler, ConnectNetwork.Callback, ActivityResultCallback {

    public final int actionId;
    public final Object target;

    public CallbackAdapter(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public void onResult(boolean ok) {
        switch (actionId) {
            case 0: {
                ConnectNetwork owner = (ConnectNetwork) target;
                if (ok) { // Włącz połączenie
                    // From Android Q onward the WiFi settings screen opens and ConnectNetworkTask
                    // 4 reports NETWORK_REPEAT_OPERATION. Older versions switch WiFi on directly
                    // and poll for the connection.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Intent panelIntent = new Intent("android.settings.WIFI_SETTINGS");
                        Constans.appContext.startActivity(panelIntent);
                        new Handler(Looper.getMainLooper()).post(new ConnectNetworkTask(owner, 4));
                    } else {
                        new Handler(Looper.getMainLooper()).post(
                                new ActionRunnable(2, owner, "Łączenie z siecią WiFi...")
                        );
                        owner.wifiManager.setWifiEnabled(true);
                        Timer t = new Timer();
                        owner.timer = t;
                        // The first check runs after 10 ms and then every 1000 ms. The Timer is
                        // stored in owner.timer so the owner keeps a handle to it.
                        t.schedule(owner.new OnTimerCheckWiFi(), 10, 1000);
                    }
                } else // Anuluj
                    new Handler(Looper.getMainLooper()).post(new ConnectNetworkTask(owner, 3));
                break;
            }

            case 1: {
                Rozliczenie owner = (Rozliczenie) target;
                owner.rozlicz.printFlag = ok;
                owner.handleChange();
                break;
            }

            default: {
                @SuppressWarnings("unchecked")
                CompletableFuture<Integer> future = (CompletableFuture<Integer>) target;
                if (!future.isDone()) {
                    // Only a future without an answer is completed, so a later call leaves the
                    // first answer in place.
                    unnamed.AsyncHelper.completeFuture(future, ok ? 1 : 2);
                }
                break;
            }
        }
    }

    @Override
    public void onStatusChanged(NetworkStatus status) {
        Rozlicz owner = (Rozlicz) target;
        if (status == NetworkStatus.NETWORK_CONNECTED) { // Rozliczenie
            MyProgressDialog progressDialog = new MyProgressDialog("Rozliczenie", owner.trial ? "Wydruk rachunku próbnego..." : "Rozliczenie rachunku...");
            // The settlement runs on a new thread, and the progress dialog text is chosen by the
            // trial flag.
            Thread owner_thread = new Thread(new ActionRunnable(9, owner, progressDialog));
            owner_thread.start();
        } else {
            Constans.showAlert(status.message, AlertIcon.ICON_WARNING, false);
        }
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult a = (ActivityResult) result;

        StolikiActivity owner = (StolikiActivity) target;
        int resultCode = a.getResultCode();
        Intent data = a.getData();

        Intent original = owner.getIntent();
        // Without returned data, the activity's own intent is passed back unchanged. Missing table
        // extras default to 0, and id_r is taken from owner.reservationId.
        if (data != null) {
            original.putExtra("stolik", data.getIntExtra("stolik", 0));
            original.putExtra("stolik_id", data.getIntExtra("stolik_id", 0));
            original.putExtra("stolik_poz", data.getIntExtra("stolik_poz", 0));
            original.putExtra("id_r", owner.reservationId);
        }

        owner.setResult(resultCode, original);
        owner.finish();
    }

    // wywoływane przez terminal EFT
    public int askQuestion(String msg, String leftButton, String rightButton) {
        MyActivity owner = (MyActivity) target;
        CompletableFuture<Integer> future = new CompletableFuture<>();
        owner.runOnUiThread(new BackgroundTask(msg, leftButton, rightButton, future, 1));
        // join blocks until the answer arrives from the dialog on the main thread, so this must be
        // called off the main thread. The result is 1 or 2, as set in onResult.
        return future.join();
    }
}
