/*
 * Routes results and events from the bills screen back into one Rachunki instance, and the mode
 * fixed at construction chooses the branch each callback takes. Activity results arrive through
 * onResult, network checks through onStatusChanged, and message or completion reports through
 * showMessage and onDone. Each branch works by changing the screen's shared fields, selectIdR and
 * selectedPos, and then refreshing the screen, either directly or by posting work to the main
 * looper. The table-move branch also reads and writes the RACHUNKI table in the local database.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.NetworkStatus;

public final class RachunkiCallbacks
        implements Rachunki.CustomConsumer, ConnectNetwork.Callback,
                   DialogYesNo.DialogCallbackOK, Rozlicz.RozliczenieCallback,
                   Rachunki.PrzejecieCallback {

    public final Rachunki rachunki;
    /**
     * Fixed per instance. onResult handles 0, 1, 4 and 5 and sends every other value to the table
     * move, while onStatusChanged handles 2 and sends every other value to the CZYSC_RACHUNKI
     * sync.
     */
    public final int mode;

    public RachunkiCallbacks(Rachunki rachunki, int mode){
        this.rachunki = rachunki;
        this.mode = mode;
    }

    // ── Rachunki.CustomConsumer ───────────────────────────────────────────
    @Override
    public void onResult(Object result) {
        Rachunki.ActivityResultData data = (Rachunki.ActivityResultData) result;
        int defaultValue = Rachunki.defaultValue;
        switch(mode) {
            case 0: {
                Rachunki rachunki1 = rachunki;
                // There is no result code check here: whatever id_r the returned intent carries
                // becomes the selection before the refresh.
                rachunki1.selectIdR = data.data.getStringExtra("id_r");
                rachunki1.refresh();
                break;
            }
            case 1: {
                Rachunki rachunki2 = rachunki;
                // Demo mode is tested before the result code, so it wins even when the result is
                // not RESULT_OK. The posted runnable gets a new instance in mode 7, which onResult
                // and onStatusChanged both treat as their default branch.
                if(Parametry.demo) {
                    new Handler(Looper.getMainLooper()).post(new UiActionRunnable(10,
                            new RachunkiCallbacks(rachunki2, 7)));
                } else if(data.resultCode == Activity.RESULT_OK) {
                    Intent intent = data.data;
                    int stolik     = intent.getIntExtra("stolik", 0);
                    int stolik_id  = intent.getIntExtra("stolik_id", 0);
                    int capturedStolik    = stolik;
                    int capturedStolikId  = stolik_id;
                    // Missing extras fall back to 0. Note that the table id is passed before the
                    // table number.
                    new Handler(Looper.getMainLooper()).post(new ProgressUpdateRunnable(
                            rachunki2, capturedStolikId, capturedStolik, 1));
                } else {
                    rachunki2.refresh();
                }
                break;
            }
            case 4: {
                Rachunki rachunki3 = rachunki;
                RachunekFunkcja todo;
                if(Build.VERSION.SDK_INT >= 33) {
                    todo = (RachunekFunkcja) IntentExtras.getRachunekFunkcja(data.data);
                } else {
                    todo = (RachunekFunkcja) data.data.getSerializableExtra("todo");
                }
                if(todo != null) {
                    // dispatched by the constant's position in RachunekFunkcja
                    int ordinal = todo.ordinal();
                    if(ordinal == 0) {
                        rachunki3.loadList();
                        rachunki3.refresh();
                    } else if(ordinal == 1) {
                        rachunki3.selectIdR = data.data.getStringExtra("id_r");
                        rachunki3.refresh();
                    } else if(ordinal == 2) {
                        rachunki3.selectIdR = data.data.getStringExtra("id_r");
                        rachunki3.refresh();
                        rachunki3.settle();
                    }
                }
                break;
            }
            case 5: {
                Rachunki rachunki4 = rachunki;
                Intent intent2 = data.data;
                // The selection is taken from id_r before the result code is checked, so a result
                // other than RESULT_OK still selects that bill for the following refresh.
                rachunki4.selectIdR = intent2.getStringExtra("id_r");
                if(data.resultCode == Activity.RESULT_OK) {
                    Constans.appContext = rachunki4;
                    new Handler(Looper.getMainLooper()).post(new unnamed.RachunkiRunnable(rachunki4, (byte) 3));
                    String message = intent2.getStringExtra("message");
                    if(message != null && !message.isEmpty()) {
                        String capturedMessage = message;
                        // The alert uses a warning icon only when the "error" extra is true. Both
                        // runnables go to the main looper's queue and run in the order they were
                        // posted.
                        AlertIcon icon = intent2.getBooleanExtra("error", false)
                                ? AlertIcon.ICON_WARNING : AlertIcon.ICON_OK;
                        AlertIcon capturedIcon = icon;
                        new Handler(Looper.getMainLooper()).post(
                                new BackgroundTaskRunnable(rachunki4, capturedMessage, capturedIcon, 3));
                    }
                } else {
                    rachunki4.refresh();
                }
                break;
            }
            default: {
                // move the bill to the chosen table
                Rachunki rachunki5 = rachunki;
                // Only a RESULT_OK result moves the bill. The selection reset and the move depend
                // on it, but the refresh at the end runs either way.
                if(data.resultCode == Activity.RESULT_OK) {
                    rachunki5.selectedPos = -1;
                    Intent intent3 = data.data;
                    int sNRowid = intent3.getIntExtra("stolik", 0);
                    int sPOZ    = intent3.getIntExtra("stolik_poz", 0);
                    int sNTable = intent3.getIntExtra("stolik_id", 0);

                    int oldSNRowid;
                    int oldStatus;
                    // Reads the bill's current table id and WYS status. When no row matches
                    // longPressIdR, both default to 0.
                    try(Cursor cursor = MyLocalDB.database.query("RACHUNKI",
                            new String[]{"id_st", "WYS"},
                            "id_r=?", new String[]{String.valueOf(rachunki5.longPressIdR)},
                            null, null, null)) {
                        if(cursor.moveToFirst()) {
                            oldSNRowid = cursor.getInt(0);
                            oldStatus  = cursor.getInt(1);
                        } else {
                            oldSNRowid = 0;
                            oldStatus  = 0;
                        }
                    }

                    // Oblicz wartość dla WYS
                    String additionalWys;
                    // Example: a stored WYS of 0 adds WYS=7, a 2 adds WYS=-1, and any other value
                    // leaves WYS as it is. A missing row counts as 0 and so gets WYS=7.
                    if(oldStatus == 0) {
                        additionalWys = ", WYS=7";
                    } else if(oldStatus == 2) {
                        additionalWys = ", WYS=-1";
                    } else {
                        additionalWys = "";
                    }

                    // Podstawowy UPDATE SQL
                    String sql = "UPDATE RACHUNKI SET POP_ID_ST = ID_ST, POP_POZ_ST = POZ_ST, "
                            + "ID_ST = ?, POZ_ST = ?, CALY_NR = ?"
                            + additionalWys + " WHERE ID_R = ?";

                    // The picked table's id (stolik_id) is compared with the stored ID_ST, the
                    // column the UPDATE writes.
                    if(sNTable != oldSNRowid) {
                        // CALY_NR is the table number followed by the position in brackets, e.g.
                        // table 12 at position 3 gives "12(3)". SQL SET expressions read the old
                        // row, so POP_ID_ST and POP_POZ_ST keep the previous table and position.
                        String table = sNRowid + "(" + sPOZ + ")";
                        MyLocalDB.database.execSQL(sql,
                                new Object[]{sNTable, sPOZ, table, rachunki5.longPressIdR});
                        // Selecting the moved bill makes the refresh below point at it.
                        rachunki5.selectIdR = rachunki5.longPressIdR;
                    } else {
                        rachunki5.showDialog("Nie można przenieść rachunku na ten sam stolik",
                                AlertIcon.ICON_WARNING);
                    }
                }
                rachunki5.refresh();
                break;
            }
        }
    }

    @Override
    public void showMessage(String message, AlertIcon icon) {
        // message must not be null, because isEmpty is called on it. The selection is cleared
        // before the refresh runnable is queued, and an empty message skips the alert.
        rachunki.selectedPos = -1;
        new Handler(Looper.getMainLooper()).post(new unnamed.RachunkiRunnable(rachunki, (byte) 3));
        if(!message.isEmpty()) {
            String capturedMsg  = message;
            AlertIcon capturedIcon = icon;
            new Handler(Looper.getMainLooper()).post(
                    new BackgroundTaskRunnable(rachunki, capturedMsg, capturedIcon, 3));
        }
    }

    /**
     * Unlike showMessage, the alert here is shown at once rather than posted, so when called on
     * the main thread it appears before the queued runnable runs. idR becomes the selection.
     */
    public void onDone(String message, AlertIcon icon, String idR) {
        Rachunki rachunki1 = rachunki;
        rachunki1.selectIdR = idR;
        new Handler(Looper.getMainLooper()).post(new unnamed.RachunkiRunnable(rachunki1, (byte) 3));
        if(!message.isEmpty()) {
            Constans.showAlert(message, icon, false);
        }
    }

    // ── ConnectNetwork.Callback ───────────────────────────────────────────
    @Override
    public void onStatusChanged(NetworkStatus status) {
        int defaultValue = Rachunki.defaultValue;
        Rachunki rachunki1 = rachunki;
        NetworkStatus connected = NetworkStatus.NETWORK_CONNECTED;
        // Only NETWORK_CONNECTED starts a sync: SEND_RACHUNKI in mode 2 and CZYSC_RACHUNKI in any
        // other mode. Every other status shows its own message as a warning.
        switch(mode) {
            case 2: {
                if(status == connected) {
                    rachunki1.runSync(CoWyslac.SEND_RACHUNKI);
                } else {
                    rachunki1.getClass();
                    Constans.showAlert(status.message, AlertIcon.ICON_WARNING, false);
                }
                break;
            }
            default: {
                if(status == connected) {
                    rachunki1.runSync(CoWyslac.CZYSC_RACHUNKI);
                } else {
                    rachunki1.getClass();
                    Constans.showAlert(status.message, AlertIcon.ICON_WARNING, false);
                }
                break;
            }
        }
    }

    // ── DialogYesNo.DialogCallbackOK ─────────────────────────────────────
    @Override
    public void onConfirmed() {
        int defaultValue = Rachunki.defaultValue;
        // Confirming the yes/no dialog only refreshes the bills screen.
        rachunki.refresh();
    }
}
