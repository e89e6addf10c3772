/*
 * Parsed bill with a header title, a confirmation flag and its positions. positions stays null
 * when the JSON has no "pozycje" array.
 */
package pl.aldelin.soga.mobile.order_view;

import java.util.ArrayList;

public class RachunekData {
    public String title;
    public boolean confirmed;
    public ArrayList<RachunekItem> positions;
}
