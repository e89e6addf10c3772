/*
 * Dialog button handler shared by three screens, with kind fixing the type of target. Kind 0
 * dismisses the dialog and passes the chosen index to a DialogParametry. Kind 1 routes an order
 * menu choice. Any other kind closes a Rozliczenie dialog and clears its flag.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import java.util.concurrent.ExecutorService;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.DialogParametry;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.definition.TypZamowienia;
import pl.aldelin.soga.mobile.rozliczenie.Rozliczenie;
import pl.aldelin.soga.mobile.zamowienie.MenuOrderController;
import pl.aldelin.soga.mobile.zamowienie.ZamowienieManager;

public final class OrderDialogClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final Object target;

    public OrderDialogClickListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // target is cast according to kind, so a mismatched pair fails with ClassCastException on
        // the first click.
        switch (this.kind) {
            case 0:
                DialogParametry dialogParametry = (DialogParametry) this.target;
                boolean active = DialogParametry.active;
                // The cast requires this listener to be attached to an AlertDialog.
                Dialog dialog = (AlertDialog) dialogInterface;
                if (dialog.isShowing())
                    dialog.dismiss();
                // The selection runs 10 ms later on the main looper, after the dismiss, with i
                // passed on as the chosen position.
                new Handler(Looper.getMainLooper()).postDelayed(new ParameterSelectionRunnable(dialogParametry, i, (byte) 0), 10L);
                return;
            case 1:
                Zamowienie zamowienie = ((MenuOrderController) this.target).order;
                // i selects the action: 1 resets the order manager, 2 opens the dialog built
                // below, 3 handles the service fee, and any other value schedules a refresh.
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3)
                            zamowienie.scheduleRefresh();
                        else
                            zamowienie.handleServiceFee();
                        return;
                    }
                    ZamowienieManager zamowienieManager = zamowienie.zamowienieManager;
                    Activity activity = zamowienieManager.zamowienie;
                    View inflate = activity.getLayoutInflater().inflate(R.layout.rachunek_parametry, null);
                    CheckBox checkBox0 = (CheckBox) inflate.findViewById(R.id.na_miejscu);
                    CheckBox checkBox1 = (CheckBox) inflate.findViewById(R.id.na_wynos);
                    // Exactly one box starts checked: na_wynos when the configured orderType is
                    // NA_WYNOS, otherwise na_miejscu.
                    if (Constant.config.orderType == TypZamowienia.NA_WYNOS)
                        checkBox1.setChecked(true);
                    else
                        checkBox0.setChecked(true);
                    // Each box gets a listener holding the other box, with kinds 0 and 1, which
                    // links the pair.
                    checkBox0.setOnCheckedChangeListener(new CheckedChangeListener(checkBox1, (byte) 0));
                    checkBox1.setOnCheckedChangeListener(new CheckedChangeListener(checkBox0, (byte) 1));
                    AlertDialog.Builder builder0 = new AlertDialog.Builder(activity);
                    builder0.setView(inflate);
                    // The dialog is created before its buttons are wired so both listeners can
                    // hold it. par_anuluj uses DialogActionClickListener kind 2, which dismisses
                    // the dialog and schedules a refresh.
                    AlertDialog alertDialog = builder0.create();
                    inflate.findViewById(R.id.par_anuluj).setOnClickListener(new DialogActionClickListener(zamowienieManager, alertDialog, (byte) 2));
                    inflate.findViewById(R.id.par_ok).setOnClickListener(new MultiActionClickListener(zamowienieManager, alertDialog, checkBox0, (byte) 1));
                    alertDialog.show();
                    return;
                }
                zamowienie.resetOrderManager();
                return;
            default:
                Rozliczenie rozliczenie = (Rozliczenie) this.target;
                ExecutorService executor = Rozliczenie.executor;
                if (((AlertDialog) dialogInterface).isShowing())
                    dialogInterface.dismiss();
                // The flag is cleared whether or not the dialog was still showing.
                rozliczenie.dialogShowing = false;
                return;
        }
    }
}
