/*
 * Click handler for one option of a radio group in DialogParametry. A click unchecks every button,
 * checks the one at this listener's index, and stores the matching value from intervalChoices as
 * selectedInterval. It then closes the dialog and applies the interval.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import pl.aldelin.soga.mobile.DialogParametry;

public final class RadioChoiceClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final DialogParametry parametry;
    public final int index;
    public final RadioButton[] rbn;
    public final int[] intervalChoices;

    public RadioChoiceClickListener(final DialogParametry parametry, final RadioButton[] rbn,
                                    final int subStrTime, final int[] intervalChoices, final Dialog dialog) {
        this.parametry = parametry;
        this.rbn = rbn;
        // index must be valid for both rbn and intervalChoices, which are read in parallel;
        // otherwise a click throws ArrayIndexOutOfBoundsException.
        this.index = subStrTime;
        this.intervalChoices = intervalChoices;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        final DialogParametry instance = parametry;
        final RadioButton[] rbn = this.rbn;
        final int subStrTime = index;
        final int[] intervalChoices = this.intervalChoices;
        final Dialog dialog = this.dialog;
        for (final RadioButton T: rbn) {
            T.setChecked(false);
        }
        rbn[subStrTime].setChecked(true);
        // For example, index 2 with choices {5, 10, 30} stores 30.
        instance.selectedInterval = intervalChoices[subStrTime];
        instance.closeDialog(dialog);
        // Runs after the dialog is closed, with selectedInterval already set.
        instance.applyInterval();
    }
}
