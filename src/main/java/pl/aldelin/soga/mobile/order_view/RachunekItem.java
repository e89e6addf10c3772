/*
 * One bill position with the product name, quantity and unit price that RachunekAdapter shows.
 */
package pl.aldelin.soga.mobile.order_view;

public class RachunekItem {
    public String name;
    public double quantity;
    public double unitPrice;
}
