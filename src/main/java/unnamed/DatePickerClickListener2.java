/*
 * Click handler for three controls of a MaterialDatePicker, picked by kind. Kinds 0 and 1 notify
 * every listener in the picker's r0 or s0 collection, then call Q(false, false). The default kind
 * sets R0's enabled state, toggles P0, flips E0 and then calls Y and X.
 */
package unnamed;

import android.view.View;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.util.Iterator;

public final class DatePickerClickListener2 implements View.OnClickListener {
    public final byte kind;
    public final MaterialDatePicker picker;

    public DatePickerClickListener2(MaterialDatePicker picker, byte kind) {
        this.kind = kind;
        this.picker = picker;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Iterator positiveListeners = picker.r0.iterator();

                while (positiveListeners.hasNext()) {
                    MaterialPickerOnPositiveButtonClickListener listener = (MaterialPickerOnPositiveButtonClickListener) positiveListeners.next();
                    // Every listener is called before Q runs.
                    listener.a();
                }
                picker.Q(false, false);
                break;
            case 1:
                Iterator clickListeners = picker.s0.iterator();

                while (clickListeners.hasNext()) {
                    View.OnClickListener listener = (View.OnClickListener) clickListeners.next();
                    // The clicked view is passed on unchanged to each listener in s0.
                    listener.onClick(view);
                }
                picker.Q(false, false);
                break;
            default:

                // R0 takes its enabled state from picker.U().t() before P0 is toggled.
                picker.R0.setEnabled(picker.U().t());
                picker.P0.toggle();
                // E0 flips between two values: 1 becomes 0, and 0 or any other value becomes 1.
                picker.E0 = picker.E0 == 1 ? 0 : 1;
                picker.Y(picker.P0);
                picker.X();
        }
    }
}
