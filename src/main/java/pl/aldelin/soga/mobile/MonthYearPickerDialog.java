/*
 * Builds a month-and-year chooser dialog from a layout and reports the choice through dateListener
 * as if a date picker had set day 1 of that month. Both pickers start at the current month and
 * year. OK dismisses the dialog and calls the listener, and cancel only dismisses it.
 */
package pl.aldelin.soga.mobile;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Month and year picker for the monthly report; OK passes the year and the 0-based month, day 1,
 * to dateListener.
 */
public class MonthYearPickerDialog extends DialogFragment {
    public DatePickerDialog.OnDateSetListener dateListener;
    public Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        final Calendar c = Calendar.getInstance();
        View v = requireActivity().getLayoutInflater().inflate(R.layout.kasa_rap_miesieczny, null);

        final NumberPicker monthPicker = (NumberPicker) v.findViewById(R.id.picker_month1);
        final NumberPicker yearPicker = (NumberPicker) v.findViewById(R.id.picker_year1);

        v.findViewById(R.id.rap_anuluj1).setOnClickListener(view -> MonthYearPickerDialog.this.dismissAllowingStateLoss());
        v.findViewById(R.id.rap_ok1).setOnClickListener(view -> {
            MonthYearPickerDialog.this.dismissAllowingStateLoss();
            // The picker counts months from 1 to 12 while the listener takes a 0-based month, so
            // March (3) is passed as 2. The picker argument is null, and dateListener must be set
            // before OK is pressed.
            dateListener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        });

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH is 0-based, so January (0) is shown as 1.
        monthPicker.setValue(c.get(Calendar.MONTH) + 1);

        yearPicker.setMinValue(2001);
        yearPicker.setMaxValue(2050);
        yearPicker.setValue(c.get(Calendar.YEAR));

        builder.setView(v);

        dialog = builder.create();
        return dialog;
    }
}
