/*
 * Holds one order position, with prices, discount and amount kept as strings and parsed to Double
 * when computed, plus a lookup of the product's maximum discount in the local database.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.database.Cursor;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.definition.DodatekType;
import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.definition.zn_cenaType;
import pl.aldelin.soga.mobile.definition.zn_wagaType;
import pl.aldelin.soga.mobile.util.Kwoty;

public class ZamowienieItem {
    public boolean hasAddon;
    public boolean active;
    public String grossPrice;
    public String unit;
    public int sortOrder;
    public int rowIndex;
    public int colorIndex;
    public int groupId;
    public ItemType itemType;
    public String nameShort;
    public String name;
    public String description;
    public int productId;
    public int kind;
    public zn_wagaType weightType;
    public zn_wagaType secondWeightType;
    public String sourceCode;
    public DodatekType addonType;
    public String addonText;
    public zn_cenaType priceType;
    public zn_cenaType secondPriceType;
    public String netPrice;
    public boolean printable;
    public String comment;
    public ArrayList addons = new ArrayList<>();
    public String note = "";
    public String discountPercent;
    public String discountText = "0";
    public boolean selected;
    public String amount; // nie int

    public final boolean isKindUnset() {
        // A kind of -1 marks the position's kind as not set.
        return kind == -1;
    }

    public final Double getDiscountedPrice() {
        // Both netPrice and discountPercent must hold numbers or parsing throws. E.g. 10.00 with
        // 15 percent gives 10 - 1.5 = 8.5; the discount and the result are each passed through
        // Kwoty.rround with 2 places.
        Double cena = Double.parseDouble(this.netPrice);

        cena -= Kwoty.roundHalfUp(cena * (Double.parseDouble(this.discountPercent) / 100), 2);

        cena = Kwoty.roundHalfUp(cena, 2);

        return cena;
    }

    public final Double getAmount() {
        return Double.parseDouble(this.amount);
    }

    /**
     * @return MAX_RABAT of the product (ID_TW) or 0 if it is not found
     */
    public final int getMaxDiscount() {
        int maxDiscount = 0;

        String[] params = {String.valueOf(this.productId)};

        // The product id is bound as a query parameter, only the first row is read, and
        // try-with-resources closes the cursor.
        try (Cursor cursor = MyLocalDB.query("select MAX_RABAT FROM TOWARY where ID_TW = ?", params)) {
            if (cursor.moveToFirst()) {
                maxDiscount = cursor.getInt(0);
            }
        }

        return maxDiscount;
    }

    public final void setAmount(String amount) {
        // Empty input becomes "0" before normalization by Kwoty.parsePlainAmount; a null argument
        // throws here.
        if (amount.isEmpty()) {
            amount = "0";
        }

        amount = Kwoty.parsePlainAmount(amount);

        this.amount = amount;
    }
}
