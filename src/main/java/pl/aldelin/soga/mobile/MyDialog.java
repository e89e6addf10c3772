/*
 * Plain dialog that stops the owning MyActivity's keyboard reader on construction and installs a
 * DialogDismissListener, tagged 0 or 1 by constructor; the context must be a MyActivity.
 */
package pl.aldelin.soga.mobile;

import android.app.Dialog;
import android.content.Context;

public class MyDialog extends Dialog {
    public final Context context;
    public MyDialog(Context context)
    {
        super(context);
        this.context = context;
        MyActivity activity  = (MyActivity) context;
        activity.stopKbdReader();
        setOnDismissListener(new DialogDismissListener(this, 0));
    }

    public MyDialog(Context context, int themeResId)
    {
        super(context, R.style.PauseDialog);
        this.context = context;
        MyActivity activity  = (MyActivity) context;
        activity.stopKbdReader();
        setOnDismissListener(new DialogDismissListener(this, 1));
    }

}
