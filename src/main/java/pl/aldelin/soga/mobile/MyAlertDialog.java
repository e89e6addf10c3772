/*
 * Alert dialog builder that stops the owning activity's keyboard reader when created and, when K17
 * support is on, runs its own reader while the dialog shows. Its progress reaches the main thread
 * through the nested handler, and a DismissHandler is attached to each shown dialog.
 */
package pl.aldelin.soga.mobile;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MyAlertDialog extends AlertDialog.Builder
{
    public static final int DEFAULT_VALUE = 0;
    public int connectionState = DEFAULT_VALUE;
    public NextKbdReader kbdReader = null;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public class MyConnectionHandler implements ConnectionHandler
    {
        public final MyAlertDialog owner = MyAlertDialog.this;

        @Override
        public final void onProgress(int percentComplete)
        {
            connectionState = percentComplete;
            handler.post(new UiActionRunnable(4, this));
        }

        @Override
        public final void onCancel()
        {
        }
    }

    public AlertDialog dialog;
    public final Context context;

    public MyAlertDialog(Context context)
    {
        super(context);
        this.context = context;
        // The context must be a MyActivity; any other context throws ClassCastException.
        MyActivity activity  = (MyActivity) context;
        activity.stopKbdReader();
    }

    @Override
    public AlertDialog show() {
        if (Constans.hasK17Service) {
            kbdReader = new NextKbdReader(new MyConnectionHandler());
            kbdReader.executor.execute(kbdReader);
        }
        dialog =  super.show();
        // Set on the built dialog after show, so it takes the place of any dismiss listener given
        // to the builder.
        dialog.setOnDismissListener(new DismissHandler(0, this));
        return dialog;
    }

}
