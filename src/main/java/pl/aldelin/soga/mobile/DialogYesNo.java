/*
 * Shows alert and yes/no dialogs one at a time through a static FIFO queue. Each show call fills
 * in the instance fields, appends the instance to dialogQueue and calls showNextQueued, which pops
 * the next dialog only while queueBusy is false. In this file queueBusy is cleared only when a
 * dialog cannot be shown, so something outside the code shown here must clear it once a dialog
 * closes. When the queue is empty, showNextQueued fires pendingCallback exactly once and then
 * clears it. If the keyboard service package is installed, a NextKbdReader runs while the dialog
 * is on screen and reports through MyConnectionHandler.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import java.util.LinkedList;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

public class DialogYesNo {
    /**
     * True from the moment a dialog is taken off the queue until it is released; while set,
     * showNextQueued does nothing.
     */
    public static boolean queueBusy = false;
    public static final LinkedList<DialogYesNo> dialogQueue = new LinkedList<>();
    /**
     * Deferred action fired once the queue drains; it is cleared before being called, so a
     * re-entrant showNextQueued cannot fire it again.
     */
    public static RozliczDialogCallback pendingCallback = null;
    public final Context context;
    public DialogCallback dialogCallback = null;
    public DialogCallbackOK dialogCallbackOk = null;
    public String positiveLabel;
    public String negativeLabel;
    public AlertIcon alertIcon;
    public String message;
    public DIALOG_RODZAJ dialogType = DIALOG_RODZAJ.NONE;
    public int progressValue;
    public Handler uiHandler;
    public NextKbdReader kbdReader = null;

    public static void showNextQueued() {
        if (queueBusy) return;
        if (dialogQueue.isEmpty()) {
            if (pendingCallback != null) {
                RozliczDialogCallback toFire = pendingCallback;
                pendingCallback = null;
                toFire.onConfirmed();
            }
        } else {
            queueBusy = true;
            DialogYesNo next = dialogQueue.poll();

            if (next != null) {
                next.showDialog();
            }
        }
    }


    public DialogYesNo(Context context) {
        this.context = context;
    }

    public final void showOkDialog(String message, AlertIcon alertIcon, DialogCallbackOK onConfirmedCallback) {
        dialogType = DIALOG_RODZAJ.DIALOG;
        dialogCallbackOk = onConfirmedCallback;
        this.message = message;
        this.alertIcon = alertIcon;
        // An empty message is not queued, yet showNextQueued still runs, so another queued dialog
        // or pendingCallback may proceed; onConfirmedCallback is not called for an empty message.
        if (!message.isEmpty()) dialogQueue.add(this);
        showNextQueued();
    }

    public final void showConfirmDialog(String message, String buttonTak, String buttonNie, AlertIcon alertIcon, DialogCallback confirmTask) {
        dialogType = DIALOG_RODZAJ.CONFIRM_DIALOG;
        dialogCallback = confirmTask;
        this.message = message;
        this.positiveLabel = buttonTak;
        this.negativeLabel = buttonNie;
        this.alertIcon = alertIcon;
        // Confirm dialogs are queued even with an empty message.
        dialogQueue.add(this);
        showNextQueued();
    }

    public final void askYesNo(String message, AlertIcon icon, DialogCallback callback) {
        showConfirmDialog(message, "Tak", "Nie", icon, callback);
    }

    public final void showDialog() {
        // Dialogs need an Activity that is still alive; otherwise this one is dropped, the busy
        // flag is released and the queue moves on.
        if (!(context instanceof Activity)) {
            queueBusy = false;
            showNextQueued();
            return;
        }
        Activity act = (Activity) context;
        if (act.isFinishing() || act.isDestroyed()) {
            queueBusy = false;
            showNextQueued();
            return;
        }
        // Off the main thread the dialog is reposted as a UiActionRunnable with code 7; queueBusy
        // stays set, so no other dialog can slip in first.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new UiActionRunnable(7, this));
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View customTitle = inflater.inflate(R.layout.alert_dialog_title, null);
        TextView titleView = customTitle.findViewById(R.id.alertTitle);
        ImageView iconView = customTitle.findViewById(R.id.alertIcon);
        titleView.setText(alertIcon.title);
        // A dark theme uses the light colour and icon variants, and a light theme uses the dark
        // ones.
        titleView.setTextColor(ContextCompat.getColor(context, MyTheme.isDark() ? alertIcon.lightColorRes : alertIcon.darkColorRes));
        iconView.setImageResource(MyTheme.isDark() ? alertIcon.lightIconRes : alertIcon.darkIconRes);

        TextView messageView = new TextView(context);
        TextViewCompat.setTextAppearance(messageView, R.style.DialogYesNoFontStyle);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // 12 dp converted to pixels, e.g. 24 px at density 2.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        if (!MyTheme.isDark()) {
            messageView.setTextColor(ContextCompat.getColor(context, R.color.alert_message_dark));
        }
        // setCancelable(false) stops the back key and outside taps from closing the dialog; the
        // custom title view takes the place of the plain title text.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, alertIcon.themeRes).setCancelable(false).setTitle(" " + alertIcon.title).setOnDismissListener(new DialogDismissListener2(0)).setOnCancelListener(new DialogCancelListener()).setCustomTitle(customTitle).setView(messageView);

        if (dialogType == DIALOG_RODZAJ.CONFIRM_DIALOG) {
            // Listener codes 0 and 1 tell the positive and negative buttons of a confirm dialog
            // apart; code 2 is the single OK button.
            builder.setPositiveButton(positiveLabel, new DialogButtonListener(this, 0)).setNegativeButton(negativeLabel, new DialogButtonListener(this, 1));
        } else {
            builder.setPositiveButton("Ok", new DialogButtonListener(this, 2));
        }

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new ImmersiveShowListener(dialog));
        dialog.show();

        // With the keyboard service present, the activity's reader is stopped and a dialog-scoped
        // NextKbdReader is started; uiHandler is set first because MyConnectionHandler.onProgress
        // posts to it.
        if (Constans.hasK17Service) {
            if (context instanceof MyActivity) {
                ((MyActivity) context).stopKbdReader();
            }
            uiHandler = new Handler(Looper.getMainLooper());
            MyConnectionHandler handler = new MyConnectionHandler(context, dialog);
            kbdReader = new NextKbdReader(handler);
            kbdReader.executor.execute(kbdReader);
        }
    }

    public final void stopKbdReader() {
        // stopRequested is set before shutdownNow interrupts the executor, so the reader can see
        // the request at whichever point it stops.
        if (Constans.hasK17Service && kbdReader != null) {
            kbdReader.stopRequested = true;
            kbdReader.executor.shutdownNow();
        }
    }

    public interface DialogCallbackOK {
        void onConfirmed();
    }

    public interface DialogCallback {
        void onResult(boolean allow);
    }

    public enum DIALOG_RODZAJ {
        DIALOG,
        CONFIRM_DIALOG,
        NONE
    }

    /**
     * Forwards reader events from NextKbdReader to this dialog on the main thread.
     */
    public final class MyConnectionHandler implements ConnectionHandler {
        public final DialogYesNo owner = DialogYesNo.this;
        public final AlertDialog dialog;
        public final Context context;

        public MyConnectionHandler(Context context, AlertDialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public final void onProgress(int percentage) {
            // The percentage is written to the outer dialog's progressValue, then a
            // UiActionRunnable with code 1 is posted to show it.
            progressValue = percentage;
            uiHandler.post(new UiActionRunnable(1, this));
        }

        @Override
        public final void onCancel() {
            ((MyActivity) context).startKbdReader();
        }
    }
}
