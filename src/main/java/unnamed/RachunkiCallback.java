/*
 * Handles results that come back to the Rachunki bill list, with the behaviour picked by the mode
 * byte given at construction. As a consumer, accept takes an ActivityResultData and, for each
 * mode, marks a bill in mergedId, reloads the list or schedules a reload, resets the shared
 * current order, or moves a bill to another table in the local RACHUNKI table. As a dialog
 * callback, onOk reloads the list once the user confirms a message. Follow-up work is posted to
 * the main looper rather than run inline.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.definition.RachStatus;
import pl.aldelin.soga.mobile.datatype.TYP_ZAM;
import pl.aldelin.soga.mobile.rachunki.MoveController;
import pl.aldelin.soga.mobile.rachunki.RachunkiListController;
import pl.aldelin.soga.mobile.rachunki.RachunekFunkcja;
import pl.aldelin.soga.mobile.ZamowienieKontener;

public final class RachunkiCallback implements Rachunki.CustomConsumer, DialogYesNo.DialogCallbackOK, Rachunki.PrzejecieCallback {
    /**
     * The same value means different things in accept and onOk. For example, mode 2 takes the
     * table-move branch in accept but calls scheduleReload in onOk.
     */
    public final byte mode;
    public final Rachunki rachunki;

    public RachunkiCallback(Rachunki rachunki, byte mode) {
        this.mode = mode;
        this.rachunki = rachunki;
    }

    @Override
    public final void onResult(Object data) {
        byte mode = this.mode;
        // Used both to reset the order status in mode 4 and as the WYS value written when a moved
        // bill's status is cleared.
        RachStatus rachStatus = RachStatus.NIGDY_NIE_WYSLANY;
        // Stays empty unless the move branch decides to change WYS, so the UPDATE touches the
        // status only when needed.
        String s = "";
        Rachunki thiz = this.rachunki;
        // Modes 0, 1, 4 and 5 have their own branches. Every other value, including 2 and 3, moves
        // the long-pressed bill to the table that was picked.
        switch (mode) {
            case 0: {
                Rachunki.ActivityResultData rez = (Rachunki.ActivityResultData) data;
                int zeroIndex = Rachunki.defaultValue;
                // The returned id_r marks which bill to single out after the reload. This branch
                // ignores the result code.
                thiz.targetIdR = rez.data.getStringExtra("id_r");
                thiz.loadList();
                break;
            }
            case 1: {
                Rachunki.ActivityResultData rez = (Rachunki.ActivityResultData) data;
                int zeroIndex = Rachunki.defaultValue;
                // When table changes are blocked, the picked table is ignored. A mode-2 callback,
                // wrapped in TaskDispatcher, is posted instead.
                if (Parametry.demo) {
                    AlertIcon alertIcon = AlertIcon.ICON_ERROR;
                    RachunkiCallback callback = new RachunkiCallback(thiz, (byte) 2);
                    new Handler(Looper.getMainLooper()).post(new TaskDispatcher(callback));
                } else {
                    int resultCode = rez.resultCode;
                    Intent intent = rez.data;
                    // Both extras default to 0 when absent and are the
                    // keys the table picker sets before it finishes. A cancelled pick only
                    // schedules a reload.
                    if (resultCode == Activity.RESULT_OK) {
                        int tableNumber = intent.getIntExtra("stolik", 0);
                        int tableId = intent.getIntExtra("stolik_id", 0);
                        TaggedRunnable tableTask = new TaggedRunnable(thiz, tableId, tableNumber, (byte) 0);
                        new Handler(Looper.getMainLooper()).post(tableTask);
                    } else {
                        thiz.scheduleRefresh();
                    }
                    break;
                }
                break;
            }
            case 4: {
                Rachunki.ActivityResultData rez = (Rachunki.ActivityResultData) data;
                int zeroIndex = Rachunki.defaultValue;
                ZamowienieKontener kontener = Constans.containerOrder;
                kontener.lastGroupNumber = 0;
                kontener.items.clear();
                kontener.orderId = "";
                kontener.status = rachStatus.code;
                kontener.stationId = 0;
                kontener.guestCount = "2";
                kontener.orderType = TYP_ZAM.NA_MIEJSCU;
                Intent intent = rez.data;
                RachunekFunkcja todo;
                // On API 33 and later the typed getter in SdkCompat is used, and older releases
                // use the untyped call. Either way, an extra that is not a RachunekFunkcja throws
                // ClassCastException at the cast.
                if (Build.VERSION.SDK_INT >= 33) {
                    todo = (RachunekFunkcja) ExtrasHelper.getTodoExtra(intent);
                } else {
                    Serializable serializableExtra = intent.getSerializableExtra("todo");
                    todo = (RachunekFunkcja) serializableExtra;
                }
                if (todo != null) {
                    int ordinal = todo.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal == 2) {
                                thiz.targetIdR = intent.getStringExtra("id_r");
                                new RachunkiListController(thiz).enqueueRefresh(new RachunkiRunnable(thiz, (byte) 5));
                            }
                        } else {
                            thiz.targetIdR = intent.getStringExtra("id_r");
                            thiz.loadList();
                        }
                    } else {
                        new RachunkiListController(thiz).enqueueRefresh(null);
                        thiz.scheduleRefresh();
                    }
                }
                break;
            }
            case 5: {
                Rachunki.ActivityResultData rez = (Rachunki.ActivityResultData) data;
                int zeroIndex = Rachunki.defaultValue;
                Intent intent = rez.data;
                // mergedId is overwritten before the result code is checked, so a cancelled result
                // still changes which bill is marked.
                thiz.targetIdR = intent.getStringExtra("id_r");
                if (rez.resultCode == Activity.RESULT_OK) {
                    RachunkiRunnable refreshTask = new RachunkiRunnable(thiz, (byte) 3);
                    new Handler(Looper.getMainLooper()).post(refreshTask);
                    String stringExtra = intent.getStringExtra("message");
                    // An absent or empty message shows no dialog. When the error flag is set, the
                    // icon changes from OK to warning.
                    if (stringExtra != null && !stringExtra.isEmpty()) {
                        AlertIcon alertIcon2 = AlertIcon.ICON_OK;
                        if (intent.getBooleanExtra("error", false)) {
                            alertIcon2 = AlertIcon.ICON_WARNING;
                        }
                        new DialogYesNo(thiz).showOkDialog(stringExtra, alertIcon2, null);
                    }
                    thiz.selectedPos = -1;
                } else {
                    thiz.scheduleRefresh();
                }
                break;
            }
            default: {
                Rachunki.ActivityResultData rez = (Rachunki.ActivityResultData) data;
                int zeroIndex = Rachunki.defaultValue;
                // Only an OK result touches the database, but the list is reloaded at the end of
                // this branch either way.
                if (rez.resultCode == Activity.RESULT_OK) {
                    thiz.selectedPos = -1;
                    MoveController moveController = new MoveController(thiz);
                    Intent resultIntent = rez.data;
                    String[] args = new String[1];
                    // longPressId was stored by the long-click handler on the bill list and names
                    // the bill being moved.
                    String billId = thiz.longPressIdR;
                    args[0] = billId;
                    Rachunki rachunki = moveController.rachunki;
                    int tableNumber = resultIntent.getIntExtra("stolik", 0);
                    int tablePos = resultIntent.getIntExtra("stolik_poz", 0);
                    int tableId = resultIntent.getIntExtra("stolik_id", 0);
                    // Reads the bill's current table id and send status. When no row matches, they
                    // stay at 0 and WYSLANY.
                    Cursor cursor = MyLocalDB.database.query("RACHUNKI", new String[]{"id_st", "WYS"}, "id_r = ?", args, null, null, null);
                    int currentTableId = 0;
                    RachStatus currentStatus = RachStatus.WYSLANY;
                    try {
                        if (cursor.moveToFirst()) {
                            currentTableId = cursor.getInt(0);
                            currentStatus = RachStatus.fromCode(cursor.getInt(1));
                        }
                    } catch (Throwable t) {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable t2) {
                                t.addSuppressed(t2);
                            }
                        }
                        throw t;
                    }
                    cursor.close();
                    // Moving to the current table only shows a warning, with no update.
                    if (tableId == currentTableId) {
                        Constans.showAlert("Nie mo\u017cna przenie\u015b\u0107 rachunku na ten sam stolik", AlertIcon.ICON_WARNING, false);
                    } else {
                        // A status with ordinal 1 becomes PRZENIESIONY and one with ordinal 3
                        // becomes NIGDY_NIE_WYSLANY. Any other status leaves WYS unchanged.
                        int ordinal2 = currentStatus.ordinal();
                        if (ordinal2 != 1) {
                            if (ordinal2 == 3) {
                                s = ", WYS=" + rachStatus;
                            }
                        } else {
                            s = ", WYS=" + RachStatus.PRZENIESIONY;
                        }
                        // For example, table 12 at position 2 gives "12(2)".
                        String fullNumber = tableNumber + "(" + tablePos + ")";
                        // In SQL, the right-hand sides of SET read the row's values from before
                        // the update. This lets POP_ID_ST and POP_POZ_ST keep the old table and
                        // position while ID_ST and POZ_ST are replaced. Only the fixed status
                        // fragment is concatenated, and every value is a bound parameter.
                        MyLocalDB.database.execSQL(CommonUtils.concatThreeStrings("UPDATE RACHUNKI SET POP_ID_ST = ID_ST, POP_POZ_ST = POZ_ST, ID_ST = ?, POZ_ST = ?, CALY_NR = ?",
                                s, " WHERE ID_R = ?"), new Object[]{Integer.valueOf(tableId), Integer.valueOf(tablePos), fullNumber, billId});
                        // Marks the moved bill so the reload below can single it out.
                        rachunki.targetIdR = billId;
                    }
                }
                thiz.loadList();
                break;
            }
        }
    }

    /**
     * str must not be null because isEmpty is called on it. The id is stored and a mode-3 refresh
     * is posted before any alert, so the list updates even when no text is shown.
     */
    public final void showMessage(String str, AlertIcon alertIcon, String str2) {
        int zeroIndex = Rachunki.defaultValue;
        Rachunki rachunki = this.rachunki;
        rachunki.targetIdR = str2;
        new Handler(Looper.getMainLooper()).post(new RachunkiRunnable(rachunki, (byte) 3));
        if (!str.isEmpty()) {
            Constant.showAlert(str, alertIcon, false);
        }
    }

    @Override
    public final void onConfirmed() {
        byte mode = this.mode;
        Rachunki rachunki = this.rachunki;
        // Mode 2 matches the blocked-table path in accept, where only a deferred reload is wanted.
        // Every other mode reloads immediately.
        switch (mode) {
            case 2:
                rachunki.scheduleRefresh();
                return;
            default:
                rachunki.loadList();
                return;
        }
    }
}
