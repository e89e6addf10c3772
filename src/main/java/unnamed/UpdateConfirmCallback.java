/*
 * Handles the answer to the update prompt. A yes opens a second yes/no warning answered by
 * UpdateCallback kind 2; a no moves the activity to the POBIERANIE_ERROR stage. As an
 * activity result callback it only sets pendingFinish, whatever the result.
 */
package unnamed;

import androidx.activity.result.ActivityResultCallback;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.PobieranieEtap;
import pl.aldelin.soga.mobile.PobierzAktualizacje;
import pl.aldelin.soga.mobile.UpdateCallback;
import pl.aldelin.soga.mobile.datatype.AlertIcon;

public final class UpdateConfirmCallback implements DialogYesNo.DialogCallback, ActivityResultCallback {
   public final PobierzAktualizacje activity;

   public UpdateConfirmCallback(PobierzAktualizacje activity) {
      this.activity = activity;
   }

   @Override
   public final void onActivityResult(Object result) {
      this.activity.pendingFinish = true;
   }

   @Override
   public final void onResult(boolean confirmed) {
      PobierzAktualizacje activity = this.activity;
      if (confirmed) {
         (new DialogYesNo(activity)).askYesNo("Aktualizacja może usunąć otwarte i nierozliczone rachunki.\nPrzerwać aktualizację?", AlertIcon.ICON_QUESTION, new UpdateCallback(activity, (byte) 2));
      } else {
         activity.showStage(PobieranieEtap.POBIERANIE_ERROR);
      }

   }
}
