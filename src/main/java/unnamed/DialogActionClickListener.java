/*
 * View click handler whose kind byte decides how target and extra are cast. Kind 0 dismisses a
 * MyDialog and sends through a RachunekPrzejmij messenger. Kind 1 opens ResponseVIVA with a URI
 * and finishes the detail screen. Any other kind dismisses an AlertDialog and schedules an order
 * refresh.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MyDialog;
import pl.aldelin.soga.mobile.RachunekPrzejmij;
import pl.aldelin.soga.mobile.terminal.ResponseVIVA;
import pl.aldelin.soga.mobile.terminal.ResponseVIVADetail;
import pl.aldelin.soga.mobile.zamowienie.ZamowienieManager;

public final class DialogActionClickListener implements View.OnClickListener {
    public final byte kind;
    public final Object target;
    public final Object extra;

    public DialogActionClickListener(Object target, Object extra, byte kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                RachunekPrzejmij rachunekPrzejmij = (RachunekPrzejmij) this.target;
                // The dialog is dismissed before the message is sent; send receives empty strings
                // and null here.
                DialogYesNo.dismissOnMainThread((MyDialog) this.extra);
                rachunekPrzejmij.listener.send("", null, "");
                return;
            case 1:
                ResponseVIVADetail responseVIVADetail = (ResponseVIVADetail) this.target;
                String str = (String) this.extra;
                // extra is a URI string parsed into the intent's data; Uri.parse does not reject
                // malformed text, so a bad string still produces an intent.
                Intent intent = new Intent(responseVIVADetail, ResponseVIVA.class);
                intent.setData(Uri.parse(str));
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                responseVIVADetail.startActivity(intent);
                // The detail activity finishes right after launching, so back navigation does not
                // return to it.
                responseVIVADetail.finish();
                return;
            default:
                ZamowienieManager zamowienieManager = (ZamowienieManager) this.target;
                Dialog dialog = (AlertDialog) this.extra;
                // A null dialog is tolerated, and the refresh is scheduled either way.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                zamowienieManager.activity.postRefresh();
                return;
        }
    }
}
