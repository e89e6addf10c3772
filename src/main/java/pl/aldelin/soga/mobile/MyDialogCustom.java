/*
 * Abstract yes/no dialog showing a title and message, with both buttons routed to an onClick that
 * subclasses must supply. The constructor stops the owning activity's keyboard reader, and
 * onCreate starts the dialog's own reader when K17 support is on. From onCreate until onStop it
 * holds Constans.speechReady true, which keeps MyActivity from recreating itself on a light-driven
 * theme change.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

public abstract class MyDialogCustom extends Dialog implements android.view.View.OnClickListener
{
    public Button yesButton;
    public Button noButton;


    public NextKbdReader kbdReader = null;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public class MyConnectionHandler implements ConnectionHandler
    {
        public final MyDialogCustom owner = MyDialogCustom.this;

        @Override
        public final void onProgress(int percentComplete)
        {
            connectionState = percentComplete;
            handler.post(new UiActionRunnable(5, this));
        }

        @Override
        public final void onCancel()
        {
        }
    }

    public static final int DEFAULT_VALUE = 0;
    public int connectionState = DEFAULT_VALUE;
    public MyDialogCustom(Activity thisMessageBox, String title, String txt) {
        super(thisMessageBox, R.style.CustomDialogStyle);
        this.activity = thisMessageBox;
        this.message = txt;
        this.title = title;
        // Throws ClassCastException unless the activity is a MyActivity.
        MyActivity activity  = (MyActivity) thisMessageBox;
        activity.stopKbdReader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constans.speechReady = true;
        requestWindowFeature(1);
        setContentView(R.layout.my_dialog);
        // Back presses and outside touches do not dismiss it, so it closes only through code such
        // as the button handlers.
        setCancelable(false);
        this.yesButton = (Button) findViewById(R.id.btn_yes);
        this.noButton = (Button) findViewById(R.id.btn_no);
        // Both buttons report to this dialog's onClick, which subclasses implement.
        this.yesButton.setOnClickListener(this);
        this.noButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_dia)).setText(this.title);
        ((TextView) findViewById(R.id.txt_dia)).setText(this.message);
        if (Constans.hasK17Service) {
            kbdReader = new NextKbdReader(new MyConnectionHandler());
            kbdReader.executor.execute(kbdReader);
        }
        // Set in onCreate, so a listener given before the dialog is first shown is replaced.
        setOnDismissListener(new DismissHandler(1, this));
    }

    @Override
    public void onStop() {
        // Cleared before the base onStop so MyActivity can recreate on theme changes again.
        Constans.speechReady = false;
        super.onStop();
    }

    public final Activity activity;
    public final String message;
    public final String title;
}
