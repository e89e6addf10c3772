/*
 * Click handler with two uses chosen by kind. Kind 0 applies a theme chosen in a DialogParametry
 * dialog and restarts that activity. Other kinds slide a StolikiActivity side panel in or out and
 * store its open state in shared preferences.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import pl.aldelin.soga.mobile.DialogParametry;
import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.MyTheme;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.StolikiActivity;

public final class PanelToggleClickListener implements View.OnClickListener {
    public final byte kind;
    public final MyActivity activity;
    public final Object state;
    public final View view;
    public final Object buttons;
    public final Object params;

    /**
     * The generic fields hold different types per kind. Kind 0 uses a Dialog, a CheckBox, five
     * RadioButtons and matching theme ids; the others use a one-element boolean array, a
     * FrameLayout, an ImageView and the panel view.
     */
    public PanelToggleClickListener(MyActivity myActivity, Object state, View view, Object buttons, Object params, byte kind) {
        this.kind = kind;
        this.activity = myActivity;
        this.state = state;
        this.view = view;
        this.buttons = buttons;
        this.params = params;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DialogParametry activity = (DialogParametry) this.activity;
                Dialog state = (Dialog) this.state;
                CheckBox checkBox = (CheckBox) this.view;
                RadioButton[] buttons = (RadioButton[]) this.buttons;
                int[] themes = (int[]) this.params;

                boolean active = DialogParametry.active;
                // With the box unchecked, the first checked radio button supplies the theme, e.g.
                // buttons[2] checked gives themes[2]. Both arrays need at least five entries, and
                // if none is checked the earlier selection stays.
                if (!checkBox.isChecked()) {
                    for (int i1 = 0; i1 < 5; i1++) {
                        if (buttons[i1].isChecked()) {
                            activity.selectedTheme = themes[i1];
                            break;
                        }
                    }
                } else {
                    // With the box checked, the default theme is chosen and MyTheme.current is set
                    // to 5; the check below overrides that whenever the default is positive.
                    activity.selectedTheme = activity.defaultTheme;
                    MyTheme.current = 5;
                }

                int i = activity.selectedTheme;
                // A zero or negative selection leaves MyTheme.current as it was.
                if (i > 0)
                    MyTheme.current = i;

                // The theme is saved first; the activity then finishes and relaunches with its own
                // intent, so the screen is rebuilt.
                activity.saveTheme();
                activity.finish();
                activity.startActivity(activity.getIntent());

                if (state.isShowing())
                    state.dismiss();
                return;
            default:
                StolikiActivity stolikiActivity = (StolikiActivity) this.activity;
                // panelOpen is a one-element array so the flag can be shared with the code that
                // created this listener and changed across clicks.
                boolean[] panelOpen = (boolean[]) this.state;
                View frame = (FrameLayout) this.view;
                ImageView imageView = (ImageView) this.buttons;
                View panel = (View) this.params;
                int i2 = StolikiActivity.NO_SELECTION;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) panel.getLayoutParams();
                // Open panel: the frame slides left by its full width over 300 ms, and the end
                // action of kind 19 receives the frame and layout params.
                if (panelOpen[0]) {
                    frame.animate().translationX(-frame.getWidth()).setDuration(300L).withEndAction(new UiActionTask(frame, layoutParams, (byte) 19)).start();
                    imageView.setImageResource(R.drawable.arrow_right);
                } else {
                    // Closed panel: tables are reloaded, and the frame is made visible before
                    // sliding back to 0. The end action of kind 20 receives the layout params and
                    // panel.
                    stolikiActivity.delayLoadTables();
                    frame.setVisibility(View.VISIBLE);
                    frame.animate().translationX(0.0f).setDuration(300L).withEndAction(new UiActionTask(layoutParams, panel, (byte) 20)).start();
                    imageView.setImageResource(R.drawable.arrow_left);
                }
                stolikiActivity.delayRefreshSales();
                // The flag flips at once, before the animation ends, and is written to the soga
                // preferences; apply saves it asynchronously.
                boolean z = !panelOpen[0];
                panelOpen[0] = z;
                SharedPreferences.Editor editor = stolikiActivity.getSharedPreferences("soga", 0).edit();
                editor.putBoolean("isPanelOpen", z);
                editor.apply();
        }
    }
}
