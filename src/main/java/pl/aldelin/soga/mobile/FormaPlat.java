/*
 * Holds one payment method's settings and running amounts in public mutable fields. These are
 * filled either by the all-argument constructor or one by one after the empty constructor.
 * divideRoundingUp splits a value by divisor and rounds any remainder up to the next hundredth.
 */
package pl.aldelin.soga.mobile;

public class FormaPlat {
    public double amount;
    public String label;
    public double divisor;
    public int precision;
    public double divideRoundingUp(double value) {
        // A quotient above its own two-place rounding gets 0.01 added. For example 10 / 3 = 3.333…
        // exceeds 3.33 and gives 3.34, while 9 / 3 gives 3.0 unchanged. A zero divisor yields an
        // infinite or NaN quotient, which BigDecimal.valueOf inside roundTo rejects with
        // NumberFormatException.
        if( value/this.divisor > Functions.roundTo(value/this.divisor, 2) )
            return Functions.roundTo(value/this.divisor, 2) + 0.01;
        else
            return Functions.roundTo(value/this.divisor, 2);
    }
    public int number;
    public int kind;
    public boolean active;
    public double total;
    public boolean fiscal;
    /**
     * Arguments come in kind, number, label, precision, divisor, active, amount, total, fiscal
     * order, which differs from the field declaration order.
     */
    public FormaPlat( int kind, int number, String label, int precision,
                      double dzielnik, boolean active, double amount, double total, boolean fiscal ) {
        this.kind = kind;
        this.number = number;
        this.amount = amount;
        this.precision = precision;
        this.divisor = dzielnik;
        this.total = total;
        this.label = label;
        this.active = active;
        this.fiscal = fiscal;
    }

    public FormaPlat() {}
}
