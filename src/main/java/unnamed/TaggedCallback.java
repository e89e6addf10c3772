/*
 * Bundles many unrelated callbacks into one immutable class: each instance holds two untyped
 * references and a kind byte. Whichever interface method the framework calls casts first and
 * second to the types that method expects, and kind picks the branch where one method serves
 * several uses. Whoever creates an instance must pair the kind and argument types with the
 * interface it is registered under, because a mismatch only shows up as a ClassCastException when
 * the callback fires.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.Trace;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.os.CancellationSignal;
import androidx.transition.Transition;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.messaging.EnhancedIntentService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pl.aldelin.k17jsrv.IK17Service;
import pl.aldelin.soga.mobile.ConnectNetwork;
import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.LoginActivity;
import pl.aldelin.soga.mobile.PobierzUstawienia;
import pl.aldelin.soga.mobile.RachunkiWyslijJson;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.datatype.NetworkStatus;
import pl.aldelin.soga.mobile.next.device.DeviceControlService;
import pl.aldelin.soga.mobile.next.transport.NextTransport;
import pl.aldelin.soga.mobile.next.transport.ProtocolConstants;
import pl.aldelin.soga.mobile.rachunki.RachunkiActionHandler;
import pl.aldelin.soga.mobile.rachunki.SendController;
import pl.aldelin.soga.mobile.Rozlicz;
import pl.aldelin.soga.mobile.Rozliczenie;
import pl.aldelin.soga.mobile.tools.MyProgressDialog;

public final class TaggedCallback implements ActivityResultCallback, SynchronizationGuard.CriticalSection, OnCompleteListener, CancellationSignal.OnCancelListener, ConnectNetwork.Callback, DialogYesNo.DialogCallbackOK, DialogYesNo.DialogCallback, ComponentFactory {
   public final byte kind;
   public final Object first;
   public final Object second;

   /**
    * This constructor stores text in first and target in second, the reverse of the argument
    * order. It matches the casts that put a String in first: onStatusChanged's default branch,
    * onConfirmed kind 3 and onResult kind 6.
    */
   public TaggedCallback(Object target, String text, byte kind) {
      this.kind = kind;
      this.second = target;
      this.first = text;
   }

   public TaggedCallback(Object first, Object second, byte kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void onStatusChanged(NetworkStatus status) {
      byte kind = this.kind;
      NetworkStatus connected = NetworkStatus.NETWORK_CONNECTED;
      Object first = this.first;
      Object second = this.second;
      // Kind 7 serves settlement with a Rozlicz and a Context. Every other kind is treated as a
      // send request with a String and a SendController.
      switch (kind) {
         case 7:
            Rozlicz rozlicz = (Rozlicz) first;
            Context context = (Context) second;
            if (status == connected) {
               MyProgressDialog dialog = new MyProgressDialog(context, "Rozliczenie", rozlicz.trial ? "Wydruk rachunku próbnego..." : "Rozliczenie rachunku...");
               // Settlement runs on a new thread as UiActionTask kind 16, which gets the Rozlicz
               // and its progress dialog. The dialog text depends on testPrint, and this method
               // returns at once.
               new Thread(new UiActionTask(rozlicz, dialog, (byte) 16)).start();
               return;
            }

            // Without a connection the message is stored first, then finish(false) ends the
            // settlement as unsuccessful.
            rozlicz.resultMessage = "Brak połączenia z siecią";
            rozlicz.finish(false);
            return;
         default:
            SendController controller = (SendController) second;
            String text = (String) first;
            if (status == connected) {
               controller.startSend(SendController.WhatToSend.SEND_RACHUNKI, text);
               return;
            }

            // Any status other than connected shows that status's own message as a warning and
            // stops the controller, so nothing is sent.
            Constant.showAlert(status.message, AlertIcon.ICON_WARNING, false);
            controller.notifyUpdate();
      }
   }

   @Override
   public final void onActivityResult(Object result) {
      Rachunki rachunki = (Rachunki) this.first;
      Rachunki.CustomConsumer consumer = (Rachunki.CustomConsumer) this.second;
      ActivityResult activityResult = (ActivityResult) result;
      Intent data = activityResult.getData();
      // skipReload is set for every result, including results without data, before the null check.
      rachunki.skipRefresh = true;
      if (data == null) {
         return;
      }

      // Only results that carry an Intent reach the consumer, wrapped together with the result's e
      // field.
      consumer.onResult(new Rachunki.ActivityResultData(data, activityResult.getResultCode()));
   }

   /**
    * Runs inside the Uploader's synchronization guard. Kind 10 passes the Iterable in second to
    * the event store's j method; any other kind expects a HashMap from String keys to Integer
    * counts.
    */
   @Override
   public final Object execute() {
      byte kind = this.kind;
      Object second = this.second;
      Uploader uploader = (Uploader) this.first;
      switch (kind) {
         case 10:
            uploader.eventStore.j((Iterable) second);
            return null;
         default:
            Iterator iterator = ((HashMap) second).entrySet().iterator();

            while (iterator.hasNext()) {
               Map.Entry entry = (Map.Entry) iterator.next();
               ClientHealthMetricsStore store = uploader.clientHealthMetricsStore;
               // Each Integer is widened to long and recorded under its key with reason
               // INVALID_PAYLOD. For example, an entry k mapped to 3 records 3 dropped events for
               // k; an empty map records nothing.
               long count = (Integer) entry.getValue();
               store.recordLogEventDropped(count, LogEventDropped.Reason.INVALID_PAYLOD, (String) entry.getKey());
            }
            return null;
      }
   }

   /**
    * Cancels the Transition before running the Runnable, so the follow-up action sees the
    * transition already cancelled.
    */
   @Override
   public final void onCancel() {
      ((Transition) this.first).cancel();
      ((Runnable) this.second).run();
   }

   @Override
   public final Object create(ComponentContainer container) {
      String name = (String) this.first;
      Component component = (Component) this.second;
      // The finally block ends the trace section even when the wrapped factory throws, keeping
      // beginSection and endSection paired on this thread.
      try {
         Trace.beginSection(name);
         return component.factory.create(container);
      } finally {
         Trace.endSection();
      }
   }

   @Override
   public final void onConfirmed() {
      byte kind = this.kind;
      boolean locked = false;
      Object second = this.second;
      Object first = this.first;
      switch (kind) {
         case 3:
            LoginActivity activity = (LoginActivity) second;
            String text = (String) first;
            // From API 23, any lock task state other than 0 (LOCK_TASK_MODE_NONE) counts as
            // locked; earlier releases use the boolean query. A null ActivityManager leaves locked
            // false.
            ActivityManager manager = (ActivityManager) activity.getSystemService("activity");
            if (manager != null) {
               if (Build.VERSION.SDK_INT >= 23) {
                  if (manager.getLockTaskModeState() != 0) {
                     locked = true;
                  }
               } else {
                  locked = manager.isInLockTaskMode();
               }
            }

            if (locked) {
               // Failures of these two types are swallowed so the unlock steps below still run.
               try {
                  activity.stopLockTask();
               } catch (NullPointerException | IllegalArgumentException ignored) {
               }
            }

            try {
               IK17Service service = LoginActivity.k17Service;
               if (service != null) {
                  // The remote service is unlocked only when a connection exists, and a
                  // RemoteException is ignored.
                  service.unlock();
               }
            } catch (RemoteException ignored) {
            }

            BackgroundTask task = new BackgroundTask((byte) 3);
            if (!DialogYesNo.isQueued(text)) {
               // A fresh transport is reset, sent the status query, read once and closed, all on
               // the calling thread.
               NextTransport transport = new DeviceControlService().transport;
               int status;
               try {
                  transport.channel.reset();
                  transport.send(ProtocolConstants.STATUS_QUERY);
                  status = transport.channel.readStatus();
               } finally {
                  transport.close();
               }
               // -1 is excluded explicitly because it has every bit set; otherwise bit value 2
               // decides. Status 3 gives 3 & 2 = 2 and posts UiActionTask kind 26 to the main
               // thread, while status 1 gives 0 and posts nothing.
               if (status != -1 && (status & 2) > 0) {
                  new Handler(Looper.getMainLooper()).post(new UiActionTask(text, task, (byte) 26));
               }
            }
            break;
         default:
            PobierzUstawienia settings = (PobierzUstawienia) first;
            Intent intent = (Intent) second;
            // 0 is Activity.RESULT_CANCELED, returned with the intent before the activity
            // finishes.
            settings.setResult(0, intent);
            settings.finish();
      }

   }

   @Override
   public final void onComplete(Task task) {
      EnhancedIntentService service = (EnhancedIntentService) this.first;
      Intent intent = (Intent) this.second;
      // The intent is finished whatever the outcome; task is never inspected.
      service.finishTask(intent);
   }

   @Override
   public final void onResult(boolean confirmed) {
      byte kind = this.kind;
      Object second = this.second;
      Object first = this.first;
      // Kind 6 on confirm deletes the bill identified by text and reloads the handler's list; a
      // decline does nothing. Other kinds run the action on confirm and call onDeclined otherwise.
      switch (kind) {
         case 6:
            RachunkiActionHandler handler = (RachunkiActionHandler) second;
            String text = (String) first;
            if (confirmed) {
               RachunkiWyslijJson.deleteRachunek(text);
               handler.rachunki.loadList();
            }
            break;
         default:
            Rozliczenie rozliczenie = (Rozliczenie) first;
            Runnable action = (Runnable) second;
            if (confirmed) {
               action.run();
            } else {
               rozliczenie.onDeclined();
            }
      }

   }
}
