package pl.aldelin.soga.mobile;

import android.app.AlertDialog;
import android.view.View;

/**
 * Generic click listener. Branches on mode:
 *   0 — disable the view, delegate the click, re-enable the view after one second
 *   1 — dismiss the dialog and notify the RachunekPrzejmij listener with an empty result
 *   other — dismiss the dialog and call Zamowienie.postRefresh()
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object owner;
    public final Object target;

    public ActionClickListener(int mode, Object owner, Object target) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // The mode is boxed and then unboxed for the switch. The field can never be null, so the
        // unboxing cannot throw.
        Object self = mode;
        Object listener = owner;
        Object dialog = target;
        switch ((Integer) self) {
            case 0:
                View btn = (View) listener;
                btn.setEnabled(false);
                ((ClickHandler) dialog).onClick(view);
                // The button is disabled before the click is delegated, which blocks repeated taps
                // for one second. The action that runs after the delay comes from mode 9.
                btn.postDelayed(new UiActionRunnable(9, btn), 1000);
                break;
            case 1:
                RachunekPrzejmij activity = (RachunekPrzejmij) listener;
                MyDialog dialogX = (MyDialog) dialog;
                dialogX.dismiss();
                RachunkiCallbacks callback = activity.listener;
                // An empty result is reported as the strings "" and "" with null in the middle.
                callback.onDone("", null, "");
                break;
            default:
                Zamowienie zam = (Zamowienie) listener;
                AlertDialog alertDialog = (AlertDialog) dialog;
                alertDialog.dismiss();
                zam.postRefresh();
                break;
        }
    }
}
