/*
 * Shows a dialog with separate day, month and year number pickers for a start date and an end
 * date, using the kasa_rap_okresowy layout. Both dates default to today. OK passes the start date
 * to startCallback and the end date to endCallback, so the caller must set both before showing.
 * Cancel dismisses even after state was saved.
 */
package pl.aldelin.soga.mobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class MonthDayYearPickerDialog extends DialogFragment {
    public DatePickerListener startCallback, endCallback;
    public Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater factory = requireActivity().getLayoutInflater();
        final Calendar c = Calendar.getInstance();
        View v = factory.inflate(R.layout.kasa_rap_okresowy, null);

        final NumberPicker monthPicker1 = (NumberPicker) v.findViewById(R.id.picker_month1);
        final NumberPicker yearPicker1 = (NumberPicker) v.findViewById(R.id.picker_year1);
        final NumberPicker dayPicker1 = (NumberPicker) v.findViewById(R.id.picker_day1);
        final NumberPicker monthPicker2 = (NumberPicker) v.findViewById(R.id.picker_month2);
        final NumberPicker yearPicker2 = (NumberPicker) v.findViewById(R.id.picker_year2);
        final NumberPicker dayPicker2 = (NumberPicker) v.findViewById(R.id.picker_day2);

        v.findViewById(R.id.rap_anuluj1).setOnClickListener(view -> MonthDayYearPickerDialog.this.dismissAllowingStateLoss());
        // OK does not dismiss the dialog. The months leave 0-based, so March picked as 3 is passed
        // as 2, while days and years pass unchanged.
        v.findViewById(R.id.rap_ok1).setOnClickListener(view -> {
            int dayValue1 = dayPicker1.getValue();
            int monthValue1 = monthPicker1.getValue();
            int yearValue1 = yearPicker1.getValue();
            int dayValue2 = dayPicker2.getValue();
            int monthValue2 = monthPicker2.getValue();
            int yearValue2 = yearPicker2.getValue();
            // A null view is passed because there is no DatePicker behind the values.
            MonthDayYearPickerDialog.this.startCallback.onDateSet(null, yearValue1, monthValue1 - 1, dayValue1);
            MonthDayYearPickerDialog.this.endCallback.onDateSet(null, yearValue2, monthValue2 - 1, dayValue2);
        });

        // Months are shown 1-based, so Calendar.MONTH, which counts from 0, is raised by one.
        monthPicker1.setMinValue(1);
        monthPicker1.setMaxValue(12);
        monthPicker1.setValue(c.get(Calendar.MONTH) + 1);

        // Years are limited to 2001–2050 and default to the current year.
        yearPicker1.setMinValue(2001);
        yearPicker1.setMaxValue(2050);
        yearPicker1.setValue(c.get(Calendar.YEAR));

        dayPicker1.setMinValue(1);
        dayPicker1.setMaxValue(31);
        dayPicker1.setValue(c.get(Calendar.DAY_OF_MONTH));

        monthPicker2.setMinValue(1);
        monthPicker2.setMaxValue(12);
        monthPicker2.setValue(c.get(Calendar.MONTH) + 1);

        yearPicker2.setMinValue(2001);
        yearPicker2.setMaxValue(2050);
        yearPicker2.setValue(c.get(Calendar.YEAR));

        dayPicker2.setMinValue(1);
        dayPicker2.setMaxValue(31);
        dayPicker2.setValue(c.get(Calendar.DAY_OF_MONTH));

        builder.setView(v);

        dialog = builder.create();
        return dialog;
    }
}
