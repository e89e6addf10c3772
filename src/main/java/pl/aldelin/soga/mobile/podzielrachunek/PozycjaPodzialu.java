/*
 * One bill entry as listed and moved between the two lists; being Serializable lets the lists go
 * into saved instance state.
 */
package pl.aldelin.soga.mobile.podzielrachunek;

import java.io.Serializable;

public class PozycjaPodzialu implements Serializable {
    public String productName;
    public double quantity;
    public double price;
    public String notes;
    public String positionId;
    public double originalQuantity;
    public String positionNumber;
    public double packageQuantity;
    public double vatRate;
    public String packagingFlag;
    public String discount;
    public String priority;

    public PozycjaPodzialu() {
    }

    /**
     * the argument is ignored and no field is set, so strings start null and numbers 0.0
     */
    public PozycjaPodzialu(int i) {
    }
}
