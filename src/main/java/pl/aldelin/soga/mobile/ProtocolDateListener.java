/*
 * Sends a protocol command built from the picked year minus 2000 and the zero-based month,
 * ignoring the day; e.g. July 2024 gives "24;6;;;;;6#o".
 */
package pl.aldelin.soga.mobile;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public final class ProtocolDateListener implements DatePickerDialog.OnDateSetListener {


    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

        String data = (year-2000) + ";" + month + ";;;;;6#o";
        NextProtocol nextProtocol = new NextProtocol();
        nextProtocol.sendCommand(data, true);

    }
}
