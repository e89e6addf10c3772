/*
 * Reads a query cursor one position group at a time. The caller runs the query, calls moveToFirst,
 * then calls readNextRow until it returns false. Each call consumes every row with the current
 * position number, filling the fields from the product row and collecting notes from rows without
 * a product.
 */
package pl.aldelin.soga.mobile.podzielrachunek;

import android.database.Cursor;

import java.util.ArrayList;

class RachunekItem {
    public Cursor cursor;
    public String positionId = "";
    public String packageQuantity = "";
    public String vatRate = "";
    public int positionNumber = -1;
    public String productName = "";
    public double unitPrice = 0.0;
    public double discountPercent = 0.0;
    public int priority = 0;
    public double quantity = 0.0;
    public int autoInsert = 0;
    public final ArrayList<String> notes = new ArrayList<>();

    public RachunekItem() {
    }

    /**
     * fields are reset first so nothing from the previous group carries over. E.g. rows (5,
     * product 12), (5, 0, "no ice"), (6, product 3) give one item for position 5 with one note and
     * leave the cursor on the row for 6. If the cursor is already past the last row, it is closed
     * and false returned.
     */
    public final boolean readNextRow() {
        positionId = "";
        packageQuantity = "";
        vatRate = "";
        positionNumber = -1;
        productName = "";
        unitPrice = 0.0;
        discountPercent = 0.0;
        priority = 0;
        quantity = 0.0;
        notes.clear();
        autoInsert = 0;

        if (cursor.isAfterLast()) {
            cursor.close();
            return false;
        }

        positionNumber = cursor.getInt(0);
        boolean modelItem = false;

        // all rows sharing a position number form one item; rows without a product carry its notes
        do {
            final int productId = cursor.getInt(1);
            // continue in a do-while jumps to the loop condition, so the cursor still advances
            // past note rows
            if (productId == 0) {
                notes.add(cursor.getString(7));
                continue;
            }

            cursor.getString(1);
            productName = cursor.getString(2);
            quantity = cursor.getDouble(3);
            vatRate = cursor.getString(4);
            unitPrice = cursor.getDouble(5);
            packageQuantity = cursor.getString(6);
            positionId = cursor.getString(8);
            discountPercent = cursor.getDouble(9);
            priority = cursor.getInt(10);
            autoInsert = cursor.getInt(11);
            modelItem = true;
        } while (cursor.moveToNext() && positionNumber == cursor.getInt(0));

        // a group without a product row is skipped; if several rows have one, the last row's
        // values win
        if (!modelItem) {
            return readNextRow();
        }
        return true;
    }
}
