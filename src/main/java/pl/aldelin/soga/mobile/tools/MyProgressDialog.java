/*
 * Shows a non-cancelable progress dialog built from a custom layout, tints its spinner by the
 * current theme, and hides it again from any thread. The dialog field is set only when the context
 * is an Activity that is neither finishing nor destroyed, so dismiss, dismissNow and isShowing all
 * tolerate a null dialog. dismiss hands the work to the main looper when called off it, and
 * dismissNow checks the Activity state again before closing.
 */
package pl.aldelin.soga.mobile.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import pl.aldelin.soga.mobile.MyTheme;
import pl.aldelin.soga.mobile.R;

public class MyProgressDialog {
    public AlertDialog dialog;
    public final Context context;

    public MyProgressDialog(Context context, String title, String message) {
        this.context = context;
        // A non-Activity context returns before anything is built, leaving dialog null so the
        // object does nothing.
        if (!(context instanceof Activity)) return;

        Activity activity = (Activity) context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress_bar, null);

        // Pobieramy ProgressBar z layoutu i ustawiamy kolor motywu
        ProgressBar progressBar = view.findViewById(R.id.progressBarDialog);
        // Theme 1 or 2 gives orange, 5 or 6 blue and 7 white; any other value gives black, so
        // theme 3, for example, falls to the default.
        int colorRes;
        switch (MyTheme.theme) {
            case 1:
            case 2:
                colorRes = R.color.orange;
                break;
            case 5:
            case 6:
                colorRes = R.color.blue;
                break;
            case 7:
                colorRes = R.color.white;
                break;
            default:
                colorRes = R.color.black;
                break;
        }
        if (progressBar != null) {
            progressBar.setIndeterminateTintList(ContextCompat.getColorStateList(context, colorRes));
        }

        TextView textTitle = view.findViewById(R.id.textViewTitle);
        TextView textMessage = view.findViewById(R.id.textViewMessage);
        // These two views are used without a null check, so the layout must contain both ids.
        textTitle.setText(title);
        textMessage.setText(message);

        builder.setView(view);
        builder.setCancelable(false);

        // Tworzymy dialog dopiero po sprawdzeniu stanu Activity
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            dialog = builder.create();
            dialog.show();
        }
    }

    public final void dismiss() {
        // On the main thread the dialog closes at once; from any other thread the close is posted
        // and runs later, so isShowing may still return true right after this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissNow();
        } else {
            new Handler(Looper.getMainLooper()).post(this::dismissNow);
        }
    }

    public final void dismissNow() {
        if (dialog != null && dialog.isShowing()) {
            try {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public final boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
