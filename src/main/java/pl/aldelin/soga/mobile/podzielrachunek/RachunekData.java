/*
 * Holds one public row count and no other state or behavior.
 */
package pl.aldelin.soga.mobile.podzielrachunek;

public class RachunekData {
    public int rowCount;
}
