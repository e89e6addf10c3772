/*
 * The six pickers form two triples, read in constructor order. The first to third feed
 * dateSetListener and the fourth to sixth feed secondDateSetListener, each call passing a null
 * picker view.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import pl.aldelin.soga.mobile.MonthDayYearPickerDialog;

// Confirms a two-date picker: closes the dialog and reports both dates.
public final class DatePickerClickListener implements View.OnClickListener {
    public final MonthDayYearPickerDialog dialog;
    public final NumberPicker fifthPicker;
    public final NumberPicker firstPicker;
    public final NumberPicker fourthPicker;
    public final NumberPicker secondPicker;
    public final NumberPicker sixthPicker;
    public final NumberPicker thirdPicker;
    public DatePickerClickListener(MonthDayYearPickerDialog dialog, NumberPicker firstPicker, NumberPicker secondPicker, NumberPicker thirdPicker, NumberPicker fourthPicker, NumberPicker fifthPicker, NumberPicker sixthPicker) {
  this.dialog = dialog;
  this.firstPicker = firstPicker;
  this.secondPicker = secondPicker;
  this.thirdPicker = thirdPicker;
  this.fourthPicker = fourthPicker;
  this.fifthPicker = fifthPicker;
  this.sixthPicker = sixthPicker;
}
    @Override
    public final void onClick(View view) {
        MonthDayYearPickerDialog dialog = this.dialog;
        Dialog alertDialog = dialog.alertDialog;
        // Dismisses only while showing; an IllegalArgumentException from a window that is no
        // longer attached is swallowed, so the dates are still reported.
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch (IllegalArgumentException e) {
            }
        }
        // Both listeners run even when the dialog was already closed, always the first date before
        // the second.
        dialog.dateSetListener.onDateSet(null, firstPicker.getValue(), secondPicker.getValue(), thirdPicker.getValue());
        dialog.secondDateSetListener.onDateSet(null, fourthPicker.getValue(), fifthPicker.getValue(), sixthPicker.getValue());
    }
}
