/*
 * Holds the outcome codes przerzut works with and the helper that formats a list's total.
 */
package pl.aldelin.soga.mobile.podzielrachunek;

import java.util.List;

import pl.aldelin.soga.mobile.util.Kwoty;

public final class PodzielRachunekMover {

    public enum Result {
        OK,
        NIE_WSZYSTKIE,
        OPAKOWANIE,
        ZA_DUZA_ILOSC,
        ZLA_ILOSC,
        BRAK_POZYCJI
    }

    private PodzielRachunekMover() {
    }

    /**
     * each line is rounded to two places before summing, e.g. 3 x 1.333 = 3.999 becomes 4.00; an
     * empty list gives the formatted 0.0
     */
    public static String totalAmount(List<PozycjaPodzialu> items) {
        double total = 0.0;
        for (PozycjaPodzialu item : items) {
            total += Kwoty.round(item.quantity * item.price, 2);
        }
        return Kwoty.formatAmount(total);
    }
}
