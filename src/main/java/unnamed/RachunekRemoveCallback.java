/*
 * Second step of taking over a bill that is already held locally. On a yes answer it deletes the
 * stale local copy by its billId, then starts the takeover exactly as RachunekClickListener does:
 * position becomes selectedIndex, the dialog is closed, and ConnectNetwork starts with an
 * UpdateCallback of kind 0. A no answer leaves everything unchanged.
 */
package unnamed;

import pl.aldelin.soga.mobile.ConnectNetwork;
import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MyDialog;
import pl.aldelin.soga.mobile.RachunekFun;
import pl.aldelin.soga.mobile.RachunekPrzejmij;
import pl.aldelin.soga.mobile.UpdateCallback;

public final class RachunekRemoveCallback implements DialogYesNo.DialogCallback {
    public final MyDialog dialog;
    public final RachunekPrzejmij.Rachunek rachunek;
    public final RachunekPrzejmij rachunekPrzejmij;
    public final int position;

    public RachunekRemoveCallback(final RachunekPrzejmij rachunekPrzejmij, final RachunekPrzejmij.Rachunek rachunek,
                                  final int position, final MyDialog dialog) {
        this.rachunekPrzejmij = rachunekPrzejmij;
        this.rachunek = rachunek;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(final boolean ok) {
        // billId is read before the answer is checked, but it is used only on a yes.
        final String billId = rachunek.billId;
        if (!ok) {
            return;
        }
        RachunekFun.removeBill(billId);
        Constant.logMessage("Przejęcie: usunięto nieaktualną kopię ID_R=" + billId);
        final RachunekPrzejmij instance = rachunekPrzejmij;
        // position is the index captured at click time, so the bill list must keep its order while
        // the prompt is open.
        instance.selected_index = position;
        Constant.logMessage("Pytanie o przejęcie");
        DialogYesNo.dismissOnMainThread(dialog);
        new ConnectNetwork(instance.context, new UpdateCallback(instance, (byte) 0)).connect();
    }
}
