/*
 * Forwards a DialogYesNo button click by kind: 0 calls the dialog's callbackOk.onOk, 1 calls
 * callback.onResult(true), and any other kind calls onResult(false). Callbacks are read from the
 * dialog at click time, a null one makes the click do nothing here, and which is never consulted.
 */
package unnamed;

import android.content.DialogInterface;

import pl.aldelin.soga.mobile.DialogYesNo;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
   public final DialogYesNo dialog;
   public final byte kind;

   public DialogButtonListener(DialogYesNo dialog, byte kind) {
      this.kind = kind;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      byte kind = this.kind;
      DialogYesNo dialog = this.dialog;
      DialogYesNo.DialogCallback callback;
      switch (kind) {
         case 0:
            DialogYesNo.DialogCallbackOK callbackOk = dialog.callbackOk;
            if (callbackOk != null) {
               callbackOk.onOk();
            }
            break;
         case 1:
            callback = dialog.callback;
            if (callback != null) {
               callback.onResult(true);
            }
            break;
         default:
            callback = dialog.callback;
            if (callback != null) {
               callback.onResult(false);
            }
      }

   }
}
