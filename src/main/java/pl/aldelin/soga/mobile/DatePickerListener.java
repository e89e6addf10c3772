/*
 * Turns a picked date into a semicolon string of year minus 2000, month and day. Mode 0 stores it
 * in the shared AtomicReference; any other mode sends it through NextProtocol.
 */
package pl.aldelin.soga.mobile;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.concurrent.atomic.AtomicReference;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    public final int mode;
    public final AtomicReference result;

    public DatePickerListener(AtomicReference result,int mode) {this.mode = mode;this.result = result;}

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

        switch (mode) {

            case 0: // Rachunki

                // The month is DatePicker's zero-based value, passed on unshifted; e.g. 5 March
                // 2024 gives "24;2;5".
                result.set((year-2000) + ";" + month + ";" + dayOfMonth);
                break;

            default: // Protokol

                String data = (year-2000) + ";" + month + ";" + dayOfMonth;
                NextProtocol nextProtocol = new NextProtocol();
                // Concatenating the AtomicReference uses its toString, which yields its current
                // value, so the command is that value, then the date, then "#o".
                nextProtocol.sendCommand(result + ";" + data + "#o", true);

                break;
        }
    }
}
