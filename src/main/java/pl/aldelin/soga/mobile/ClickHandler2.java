/*
 * Handles two kinds of click, chosen by mode. Mode 0 applies a skin choice from a parameters
 * dialog and restarts the activity. Any other mode toggles a StolikiActivity header panel with a
 * 300 ms slide, tracking its open state in a one-element boolean array shared with the caller.
 * That state is saved as "isPanelOpen" in the "soga" preferences, and the end of each slide is
 * handed to ActionRunnable codes 11 and 12.
 */
package pl.aldelin.soga.mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public final class ClickHandler2 implements View.OnClickListener {

    /**
     * The meaning of state, view, control and tag depends on mode; each is cast inside onClick.
     */
    public final int mode;
    public final MyActivity activity;
    public final Object state;
    public final View view;
    public final Object control;
    public final Object tag;

    public ClickHandler2(MyActivity activity, Object state, View view, Object control , Object tag, int aMode ) {

        this.mode = aMode;
        this.activity = activity;
        this.state = state;
        this.view = view;
        this.control = control;
        this.tag = tag;

    }

    @Override
    public void onClick(View v) {

        switch (mode) {

            case 0:
            {

                DialogParametry activity = (DialogParametry) this.activity;
                // With the checkbox unchecked, the skin index is taken from the tag array at the
                // position of the first checked radio button; if none is checked, skinIndex keeps
                // its previous value.
                if (!((CheckBox) view).isChecked()) {
                    RadioButton[] buttons = (RadioButton[]) control;
                    for (int i = 0; i < buttons.length; i++) {
                        if (buttons[i].isChecked()) {
                            activity.skinIndex = ((int[]) tag)[i];
                            break;
                        }
                    }
                } else {
                    // With the checkbox checked, sliderOffset is used and theme is set to 5, but a
                    // positive sliderOffset then overrides theme with its own value.
                    activity.skinIndex = activity.sliderOffset;
                    MyTheme.theme = 5;
                }
                if (activity.skinIndex > 0) {
                    MyTheme.theme = activity.skinIndex;
                }
                // Settings are saved before finish, and the same intent is restarted so the
                // activity comes back with the new theme.
                activity.onZapisz(null);
                activity.finish();
                activity.startActivity(activity.getIntent());
                ((Dialog) state).dismiss();

            }
                break;

            default:

                StolikiActivity _activity_ = (StolikiActivity) activity;
                View rightPanel = (View) tag;
                LinearLayout.LayoutParams panelParams = (LinearLayout.LayoutParams) rightPanel.getLayoutParams();
                boolean[] status4Callback = (boolean[]) state;

                // Element 0 is true while the panel is open, and the caller sees the flipped value
                // through the shared array.
                if (status4Callback[0] == true) {

                    FrameLayout headerBar = (FrameLayout) view;
                    // Slides the bar left by its full width; ActionRunnable 11 then hides it and
                    // adjusts the weight.
                    headerBar.animate().translationX(-headerBar.getWidth()).setDuration(300L).withEndAction(new ActionRunnable(11, headerBar, panelParams)).start();
                    ImageView toggleIcon = (ImageView) control;
                    toggleIcon.setImageResource(R.drawable.arrow_right);
                } else {

                    _activity_.scheduleSaleRefresh();
                    FrameLayout headerBar = (FrameLayout) view;
                    headerBar.setVisibility(View.VISIBLE);
                    headerBar.animate().translationX(0).setDuration(300L).withEndAction(new ActionRunnable(12, panelParams, rightPanel)).start();
                    ImageView toggleIcon = (ImageView) control;
                    toggleIcon.setImageResource(R.drawable.arrow_left);

                }

                _activity_.scheduleTableRefresh();
                // The flag flips after the animation starts, so the saved preference records the
                // state just entered.
                status4Callback[0] = !status4Callback[0];

                SharedPreferences.Editor mPrefs;
                mPrefs = _activity_.getSharedPreferences("soga", Context.MODE_PRIVATE).edit();
                mPrefs.putBoolean("isPanelOpen", status4Callback[0]);
                mPrefs.apply();

                break;
        }
    }
}
