/*
 * Builds a dialog with an indeterminate spinner, a title and a message, and shows it at once from
 * the constructor. The spinner tint is chosen from MyTheme.theme when the dialog is built. The
 * dialog cannot be cancelled by the user, so callers must close it through dismiss. Because it
 * uses Constans.appContext to build and show a window, that context has to be an Activity, and the
 * constructor must run on the UI thread.
 */
package pl.aldelin.soga.mobile;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class MyProgressDialog {

    public final AlertDialog dialog;

    public MyProgressDialog(String title, String message)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Constans.appContext);

        View inflater = LayoutInflater.from(Constans.appContext).inflate(R.layout.progress_bar, null);
        ProgressBar progressBar = inflater.findViewById(R.id.progressBarDialog);

        int color;
        // For example, theme 2 gives orange, theme 6 gives blue, and any value without a case
        // gives black.
        switch (MyTheme.theme) {
            case MyTheme.THEME_BLACK_ORANGE:
            case MyTheme.THEME_WHITE_ORANGE:
                color = R.color.orange;
                break;
            case MyTheme.THEME_BLACK_BLUE:
            case MyTheme.THEME_BLACK_BLACK:
                color = R.color.blue;
                break;
            case MyTheme.THEME_BLACK_WHITE:
                color = R.color.white;
                break;
            default:
                color = R.color.black;
        }
        ColorStateList csl = ContextCompat.getColorStateList(progressBar.getContext(), color);
        progressBar.setIndeterminateTintList(csl);

        TextView text1 = inflater.findViewById(R.id.textViewTitle);
        TextView text2 = inflater.findViewById(R.id.textViewMessage);

        text1.setText(title);
        text2.setText(message);

        dialogBuilder.setView(inflater);
        // Back presses and taps outside the dialog do not close it.
        dialogBuilder.setCancelable(false);

        dialog = dialogBuilder.create();
        dialog.show();
    }

    public final void dismiss() {
        // The isShowing check makes repeated calls harmless. IllegalArgumentException is ignored
        // because it is what dismiss throws when the dialog's window is no longer attached.
        if(dialog != null && dialog.isShowing())
            try {
                dialog.dismiss();
            }
            catch (IllegalArgumentException ignored) {

            }
    }
}
