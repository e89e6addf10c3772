/*
 * Handles a choice in an option dialog; the constructor mode decides how owner is cast and what
 * the clicked index means. Mode 0 treats owner as a list of menu items and runs the action of the
 * chosen one. Mode 1 schedules a short-delay task for DialogParametry, and mode 2 only clears the
 * paying flag of Rozliczenie. Any other mode treats owner as Zamowienie and branches on the index;
 * one branch builds a dine-in/takeaway parameter dialog whose buttons are handled by other
 * listeners.
 */
package pl.aldelin.soga.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.datatype.TYP_ZAM;

/**
 * Dispatches options dialog item clicks by mode.
 * Mode 0 — LoginActivity menu, 1 — DialogParametry, 2 — Rozliczenie paying toggle,
 * other — Zamowienie options.
 */
public final class OptionsClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object owner;

    public OptionsClickListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface iface, int which) {
        int m = mode;
        Object ownerObj = owner;
        switch (m) {
            case 0:
                iface.dismiss();
                // The clicked index picks the list entry directly, so the list must hold the same
                // items in the same order as the dialog; a shorter list throws
                // IndexOutOfBoundsException.
                LoginActivity.MenuItemData menuItem = (LoginActivity.MenuItemData) ((ArrayList) ownerObj).get(which);
                menuItem.action().run();
                break;
            case 1:
                DialogParametry dp = (DialogParametry) ownerObj;
                iface.dismiss();
                // The dialog is dismissed first, and the task runs 10 ms later on the main looper
                // with the clicked index, outside this click callback.
                new Handler(Looper.getMainLooper()).postDelayed(new unnamed.ScheduledTask(dp, which, (byte) 0), 10);
                break;
            case 2:
                Rozliczenie rozliczenie = (Rozliczenie) ownerObj;
                iface.dismiss();
                // Only the flag is reset here; the clicked index makes no difference.
                rozliczenie.paying = false;
                break;
            default:
                Zamowienie z = (Zamowienie) ownerObj;
                iface.dismiss();
                // Index 0 and any index above 3 fall through to postRefresh.
                switch (which) {
                    case 1:
                        z.finishWithSettle();
                        break;
                    case 2:
                        android.view.LayoutInflater inflater = z.getLayoutInflater();
                        android.view.View view = inflater.inflate(pl.aldelin.soga.mobile.R.layout.rachunek_parametry, null);
                        CheckBox checkStay = view.findViewById(pl.aldelin.soga.mobile.R.id.na_miejscu);
                        CheckBox checkTakeaway = view.findViewById(pl.aldelin.soga.mobile.R.id.na_wynos);
                        // Exactly one box starts checked: takeaway when the current order type is
                        // NA_WYNOS, dine-in for any other type.
                        if (Constans.containerOrder.orderType == TYP_ZAM.NA_WYNOS) {
                            checkTakeaway.setChecked(true);
                        } else {
                            checkStay.setChecked(true);
                        }
                        // Each box gets a listener that holds the other box, with a different tag
                        // byte for each direction.
                        checkStay.setOnCheckedChangeListener(new unnamed.CheckedChangeListener(checkTakeaway, (byte) 0));
                        checkTakeaway.setOnCheckedChangeListener(new unnamed.CheckedChangeListener(checkStay, (byte) 1));
                        AlertDialog.Builder builder = new AlertDialog.Builder(z);
                        builder.setView(view);
                        android.app.Dialog dialog = builder.create();
                        view.findViewById(pl.aldelin.soga.mobile.R.id.par_anuluj).setOnClickListener(
                                new ActionClickListener(2, z, dialog));
                        view.findViewById(pl.aldelin.soga.mobile.R.id.par_ok).setOnClickListener(
                                new unnamed.MultiActionClickListener(z, dialog, checkStay, (byte) 2));
                        dialog.show();
                        break;
                    case 3:
                        z.applyServiceFee();
                        break;
                    default:
                        z.postRefresh();
                        break;
                }
                break;
        }
    }
}
