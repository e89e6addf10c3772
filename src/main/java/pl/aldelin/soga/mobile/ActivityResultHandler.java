/*
 * Routes three kinds of callbacks through one class: an activity result, a dialog confirmation and
 * a yes/no answer. The mode decides how target and extra are cast and what is done with them.
 * Activity results are wrapped in the calling screen's own ActivityResultData and handed to the
 * consumer held in extra, after any "id_r" extra in the returned intent updates the order or
 * receipt id. Confirmations disconnect LoginActivity.k17Service or run a ServiceDisconnectTask.
 * Yes/no answers either start a bill take-over connection or delete a bill from the local
 * database.
 */
package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.os.RemoteException;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Each instance serves one callback path, so target and extra must have the types that its mode
 * casts to in the method actually called; otherwise the cast throws ClassCastException.
 */
public final class ActivityResultHandler implements DialogYesNo.DialogCallbackOK, ActivityResultCallback<ActivityResult>, DialogYesNo.DialogCallback {
    public final int mode;
    public final Object target;
    public final Object extra;

    public ActivityResultHandler(int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        switch (this.mode) {
            case 1 -> {
                Rachunki rachunki = (Rachunki) this.target;
                Rachunki.CustomConsumer onReturn = (Rachunki.CustomConsumer) this.extra;

                // ActivityResult -> Rachunki.ActivityResultData
                Intent dataIntent = result.getData();
                // skipRefresh is set on every return, even a cancelled one with no data, while the
                // consumer is called only when data came back.
                rachunki.skipRefresh = true;

                if (dataIntent != null) {
                    Rachunki.ActivityResultData mappedResult = new Rachunki.ActivityResultData(dataIntent, result.getResultCode());
                    onReturn.onResult(mappedResult);
                }
            }
            case 2 -> {
                Zamowienie zamowienie1 = (Zamowienie) this.target;
                Zamowienie.CustomConsumer onReturn = (Zamowienie.CustomConsumer) this.extra;

                // ActivityResult -> Zamowienie.ActivityResultData
                Intent dataIntent = result.getData();
                if (dataIntent != null) {
                    // The returned id is taken only while the current order has none, so an
                    // existing order id is kept; the id is also written into this activity's own
                    // intent under the same key.
                    if (Constans.containerOrder.orderId.isEmpty()) {
                        Constans.containerOrder.orderId = dataIntent.getStringExtra("id_r");
                        zamowienie1.getIntent().putExtra("id_r", Constans.containerOrder.orderId);
                    }
                }

                // These run before the consumer, whether or not data came back, so the consumer
                // sees the order already updated; it is called even with a null intent.
                zamowienie1.applyReadyKds();
                zamowienie1.applyWeightedItems();

                Zamowienie.ActivityResultData mappedResult = new Zamowienie.ActivityResultData(dataIntent, result.getResultCode());
                onReturn.accept(mappedResult);
            }

            default -> {
                        // Default mode, the article screen: unlike mode 2, the receipt id is
                        // replaced on every result that carries data, and nothing is called when
                        // data is null.
                        ZamowienieArtykuly artykuly1 = (ZamowienieArtykuly) this.target;

                        Rachunki.CustomConsumer onReturn = (Rachunki.CustomConsumer) this.extra;

                        // ActivityResult -> ZamowienieArtykuly.ActivityResultData
                        Intent dataIntent = result.getData();
                        if (dataIntent != null) {
                            artykuly1.receiptId = dataIntent.getStringExtra("id_r");
                            artykuly1.getIntent().putExtra("id_r", artykuly1.receiptId);

                            ZamowienieArtykuly.ActivityResultData mappedResult = new ZamowienieArtykuly.ActivityResultData(result.getResultCode(), dataIntent);
                            onReturn.onResult(mappedResult);
                        }
                    }
        }
    }

    @Override
    public void onConfirmed() {
        switch (this.mode) {
            case 0 -> {
                LoginActivity.K17Callback login1 = (LoginActivity.K17Callback) this.target;
                String kbdInput = (String) this.extra;
                login1.activity.stopLockTask();

                try {
                    LoginActivity.k17Service.disconnect();
                    // Reached only when disconnect does not throw; a RemoteException skips this
                    // call silently.
                    Functions.notifyIfReady(kbdInput, new ServiceDisconnectTask(0));
                } catch (RemoteException ignored) {
                }
            }
            default -> {
                ServiceDisconnectTask task = (ServiceDisconnectTask) this.target;
                // The task runs synchronously here, and then the same instance is passed to
                // notifyIfReady with the text from extra.
                task.run();

                Functions.notifyIfReady((String) this.extra, task);
            }
        }
    }

    @Override
    public void onResult(boolean confirmed) {
        Object extraObj = this.extra;
        Object targetObj = this.target;
        switch (mode) {
            case 5 -> {
                RachunekPrzejmij recParent = (RachunekPrzejmij) targetObj;
                MyDialog dialogPrzejmij = (MyDialog) extraObj;

                // Mode 5 dismisses the dialog on both answers. Yes opens a network connection with
                // a take-over callback; no reports completion with empty text and no icon.
                if (confirmed) {
                    dialogPrzejmij.dismiss();
                    new ConnectNetwork(Constans.appContext, new RachunekPrzejmijCallback(recParent, 0)).connect();
                } else {
                    dialogPrzejmij.dismiss();
                    recParent.listener.onDone("", null, "");
                }
            }
            default -> {
                Rachunki rachunki = (Rachunki) targetObj;
                if (confirmed) {
                    String idr = (String) extraObj;
                    // Default mode: on yes, deletes the rows for the bill id in extra from
                    // POZRACH, PLAT_RACH and PAYMAX before the RACHUNKI row, then reloads the
                    // list; on no, nothing happens.
                    String sqlExecute = "delete from " + "POZRACH" + " where ID_R=" + idr;

                    MyLocalDB.execute(sqlExecute);
                    MyLocalDB.execute("delete from PLAT_RACH where ID_R=" + idr);
                    MyLocalDB.execute("delete from PAYMAX where ID_R=" + idr);
                    MyLocalDB.execute("delete from RACHUNKI where ID_R=" + idr);

                    rachunki.refresh();
                }
            }
        }
    }
}
