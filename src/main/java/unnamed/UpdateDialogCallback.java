/*
 * Reacts to the network check on the update screen. With a connection it titles the screen and
 * asks whether to download the new version, handing the answer to UpdateConfirmCallback. Without
 * one it raises a notification and an error dialog, and acknowledging that dialog calls onOk on a
 * fresh instance holding the same intent, which cancels and closes the activity.
 */
package unnamed;

import android.content.Intent;
import android.widget.TextView;

import pl.aldelin.soga.mobile.ConnectNetwork;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.PobierzAktualizacje;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.NetworkStatus;
import pl.aldelin.soga.mobile.tools.NotificationHelper;

public final class UpdateDialogCallback implements DialogYesNo.DialogCallbackOK, ConnectNetwork.Callback {
   public final PobierzAktualizacje activity;
   public final Intent intent;

   public UpdateDialogCallback(PobierzAktualizacje activity, Intent intent) {
      this.activity = activity;
      this.intent = intent;
   }

   @Override
   public final void onStatusChanged(NetworkStatus status) {
      String message = status.message;
      NetworkStatus connected = NetworkStatus.NETWORK_CONNECTED;
      PobierzAktualizacje activity = this.activity;
      if (status == connected) {
         TextView title = (TextView) activity.findViewById(R.id.tytul);
         if (title != null) {
            title.setText("Aktualizacja");
         }

         String question;
         // Parametry.internetUpgrade only chooses the wording of the question; the same callback
         // handles the answer either way.
         if (Parametry.internetUpgrade) {
            question = "Czy pobrać przez internet nową wersję programu?";
         } else {
            question = "Czy pobrać nową wersję programu?";
         }

         (new DialogYesNo(activity)).askYesNo(question, AlertIcon.ICON_QUESTION, new UpdateConfirmCallback(activity));
      } else {
         // The notification and the error dialog both show the status's own message.
         NotificationHelper.showLastScreenNotification(activity, activity.getClass(), message);
         (new DialogYesNo(activity)).showOkDialog(message, AlertIcon.ICON_ERROR, new UpdateDialogCallback(activity, this.intent));
      }

   }

   @Override
   public final void onConfirmed() {
      PobierzAktualizacje activity = this.activity;
      // 0 is Activity.RESULT_CANCELED, returned with the stored intent.
      activity.setResult(0, this.intent);
      activity.finish();
   }
}
