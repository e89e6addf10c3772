/*
 * Plain mutable holder of string fields, with no logic or validation.
 */
package pl.aldelin.soga.mobile.rachunki;

public class RachunekRozliczenieData {

    public String method;
    public String name;
    public String amount;
    public String id;
    public String note;
    public String cashier;

}
