/*
 * Describes one payment form with its amount, limit and conversion rate. It also converts an
 * amount by that rate, rounding up to the cent.
 */
package pl.aldelin.soga.mobile.rozliczenie;

import pl.aldelin.soga.mobile.util.Kwoty;

public class FormaPlat {
    public int formaId;
    public int position;
    public double amount;
    public int decimals;
    public double rate;
    public double maxAmount;
    public String name;
    public boolean allowsChange;
    public boolean isDefault;

    public FormaPlat(){}
    public FormaPlat (int formaId, int position, String name, int decimals, double rate, boolean allowsChange, double amount, double maxAmount, boolean isDefault) {
        this.formaId = formaId;
        this.position = position;
        this.amount = amount;
        this.decimals = decimals;
        this.rate = rate;
        this.maxAmount = maxAmount;
        this.name = name;
        this.allowsChange = allowsChange;
        this.isDefault = isDefault;
    }

    /**
     * Rounds up to two decimals and never down. With rate 3 and amount 10, val is 3.333…; if
     * roundHalfUp gives 3.33, val is greater, so 3.34 is returned. A rate of zero gives Infinity
     * or NaN from the division. The parameter hides the amount field.
     */
    public final double roundAmount(double amount) {
        double val = amount / rate;
        double valRoundedHalfUp = Kwoty.roundHalfUp(val, 2);
        if (val > valRoundedHalfUp){
            valRoundedHalfUp += 0.01;
        }
        return valRoundedHalfUp;
    }
}
