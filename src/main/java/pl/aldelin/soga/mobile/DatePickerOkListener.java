package pl.aldelin.soga.mobile;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Objects;

/**
 * Klasa implementująca interfejs View.OnClickListener.
 * Obsługuje kliknięcie przycisku "OK" w oknie dialogowym z wyborem daty.
 * Wykonuje wywołania zwrotne (callback) dialogu, przekazując wybrane daty.
 */
public final class DatePickerOkListener implements View.OnClickListener {

    public final MonthDayYearPickerDialog dialog;
    public final NumberPicker firstMonthPicker;   // Picker miesiąca dla daty początkowej
    public final NumberPicker firstDayPicker;     // Picker dnia dla daty początkowej
    public final NumberPicker firstYearPicker;    // Picker roku dla daty początkowej
    public final NumberPicker secondMonthPicker;  // Picker miesiąca dla daty końcowej
    public final NumberPicker secondDayPicker;    // Picker dnia dla daty końcowej
    public final NumberPicker secondYearPicker;   // Picker roku dla daty końcowej

    /**
     * Konstruktor klasy DatePickerOkListener.
     * Zapamiętuje dialog i jego pickery.
     *
     * @param dialog Dialog zawierający pickery daty
     * @param firstMonthPicker NumberPicker dla miesiąca daty początkowej
     * @param firstDayPicker NumberPicker dla dnia daty początkowej
     * @param firstYearPicker NumberPicker dla roku daty początkowej
     * @param secondMonthPicker NumberPicker dla miesiąca daty końcowej
     * @param secondDayPicker NumberPicker dla dnia daty końcowej
     * @param secondYearPicker NumberPicker dla roku daty końcowej
     */
    public DatePickerOkListener(MonthDayYearPickerDialog dialog,
                                NumberPicker firstMonthPicker,
                                NumberPicker firstDayPicker,
                                NumberPicker firstYearPicker,
                                NumberPicker secondMonthPicker,
                                NumberPicker secondDayPicker,
                                NumberPicker secondYearPicker) {
        this.dialog = dialog;
        this.firstMonthPicker = firstMonthPicker;
        this.firstDayPicker = firstDayPicker;
        this.firstYearPicker = firstYearPicker;
        this.secondMonthPicker = secondMonthPicker;
        this.secondDayPicker = secondDayPicker;
        this.secondYearPicker = secondYearPicker;
    }

    /**
     * Obsługuje kliknięcie przycisku OK.
     * Zamyka dialog i przekazuje wybrane daty do callbacków daty początkowej i końcowej.
     *
     * @param v Widok, który został kliknięty (przycisk OK)
     */
    @Override
    public final void onClick(View v) {
        // Throws NullPointerException if the dialog was never created; otherwise it is dismissed
        // before the callbacks run.
        Dialog mydialog = dialog.dialog;
        Objects.requireNonNull(mydialog).dismiss();
        // The start date is always delivered before the end date. Both are passed in month, day,
        // year order with no view, and no check that start precedes end.
        dialog.startCallback.onDateSet(null,
                firstMonthPicker.getValue(),
                firstDayPicker.getValue(),
                firstYearPicker.getValue());
        dialog.endCallback.onDateSet(null,
                secondMonthPicker.getValue(),
                secondDayPicker.getValue(),
                secondYearPicker.getValue());
    }
}
