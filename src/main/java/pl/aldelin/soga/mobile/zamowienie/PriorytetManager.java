/*
 * Holds the order screen and list operations, and offers a step helper for a numeric counter shown
 * in a TextView.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.widget.TextView;

import pl.aldelin.soga.mobile.Zamowienie;

public class PriorytetManager {

    public final Zamowienie zamowienie;
    public final ZamowieniaListaOper listaOper;

    public PriorytetManager(Zamowienie zamowienie, ZamowieniaListaOper listaOper) {
        this.zamowienie = zamowienie;
        this.listaOper = listaOper;
    }

    /**
     * Increments (positive delta) or decrements (negative delta) the counter value
     * in the given TextView, only while it is below 9 or above 0 respectively.
     */
    public static void adjustCounter(TextView counterView, int delta) {
        // The view text must be an integer or parseInt throws; with delta 1, "9" stays 9 and "3"
        // becomes 4, and with delta 0 nothing changes.
        int value = Integer.parseInt(counterView.getText().toString());
        if (((delta > 0) && (value < 9)) || ((delta < 0) && (value > 0))) {
            counterView.setText(String.valueOf(value + delta));
        }
    }
}
