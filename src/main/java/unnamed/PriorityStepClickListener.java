/*
 * Click handler that steps a priority value shown in a TextView. Each instance is bound to one
 * text view and one direction byte, and a click asks Zamowienie to adjust that view's value
 * by one step up or down.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import pl.aldelin.soga.mobile.Zamowienie;

public final class PriorityStepClickListener implements View.OnClickListener {
    public final byte direction;
    public final Zamowienie manager;
    public final TextView view;

    public PriorityStepClickListener(Zamowienie priorytetManager, TextView textView, byte direction) {
        this.direction = direction;
        this.manager = priorytetManager;
        this.view = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View clicked) {
        byte b = direction;
        TextView textView = view;
        // Only direction 0 steps up by 1. Every other value, such as 1 or -1, steps down by 1.
        switch (b) {
            case 0:
                Zamowienie.adjustCounter(textView, 1);
                return;
            default:
                Zamowienie.adjustCounter(textView, -1);
                return;
        }
    }
}
