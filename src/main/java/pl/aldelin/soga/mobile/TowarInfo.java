/*
 * Holds one article's sales data read from the local towary table, filled in place by one of two
 * loaders. loadVatInfo fetches only the VAT code, VAT rate and blocked flag. loadItem fills the
 * code, price, input flags, name, type and packaging details. Both loaders set itemId first.
 * Fields keep their defaults until a loader finds a row, and both the item and packaging types
 * start as ITEM_NO_DEFINED.
 */
package pl.aldelin.soga.mobile;

import android.database.Cursor;

import pl.aldelin.soga.mobile.datatype.ArtykulType;
import pl.aldelin.soga.mobile.datatype.ItemType;

public class TowarInfo {
    public int itemId;
    public String code ="";
    public double sellPrice = 0;
    public String name = "";
    public String priority = "0";
    public ItemType type;
    public boolean weighed = false;
    public int packageItemId = 0;
    public Parametry.OPAK_SUP packageSupply = Parametry.OPAK_SUP.NIGDY;
    public ItemType packageType;
    public boolean scaleRequired = false;
    public boolean priceEditable = false;
    public boolean priceRequired = false;
    public String vatCode;
    public String vatRate;
    public boolean blocked;

    {
        type = packageType = ItemType.ITEM_NO_DEFINED;
    }

    public final void loadVatInfo(int id_tw) {
        itemId = id_tw;
        // Left joining ZABLOKOWANE marks the article as blocked when it has a row there. Without
        // one, the joined id is NULL and reads as 0, meaning not blocked.
        String sql = "select tw.id_tw, tw.kod_vat, tw.vat_p, blk.ID_TW from towary tw left join ZABLOKOWANE blk on tw.ID_TW=blk.ID_TW where tw.id_tw="+id_tw;
        try (Cursor c = MyLocalDB.database.rawQuery(sql, null)) {
            if (c.moveToFirst()) {
                vatCode = c.getString(1);
                vatRate = String.valueOf(c.getInt(2));
                blocked = c.getInt(3) != 0;
            } else {
                vatCode = "";
                vatRate = "0";
                blocked = false;
            }
        }
    }

    // nazwa_tw - do info o artykule
    public final boolean loadItem(int id) {
        itemId = id;
        // Id 0 returns false without a query; itemId is still set to 0 and every other field is
        // left as it was.
        if (id == 0) {
            return false;
        }
        // ID_TW_OPAK - dla niektórych towarów wskazuje na towar opakowania, typ_tw artykułu opakowania ("3")
        String sql = "select tw.kod_tw,tw.zn_waga,tw.zn_cena,tw.typ_tw,tw.cena_sp_b_"+ Functions.getHappyHours()
                +", tw.priorytet, tw.nazwa_tw, blk.id_tw, tw.ID_TW_OPAK, tw.OPAK_SPOS, twopak.typ_tw opak_typ_tw from towary tw"
                +" left join ZABLOKOWANE blk on tw.id_tw=blk.id_tw left join towary twopak on tw.id_tw_opak=twopak.id_tw where tw.id_tw="+id;
        try (Cursor c = MyLocalDB.database.rawQuery(sql, null)) {
            if (c.moveToFirst()) {
                code = c.getString(0);
                // zn_waga and zn_cena are three-level flags: 1 or more turns the feature on, and 2
                // also makes it mandatory. So 2 sets both weighed and scaleRequired.
                weighed = c.getInt(1) >= 1;
                scaleRequired = c.getInt(1) == 2;
                priceEditable = c.getInt(2) >= 1;
                priceRequired = c.getInt(2) == 2;
                type = ArtykulType.parseItemType(c.getString(3));
                // The price column suffix comes from Functions.getHappyHours(). A decimal comma is
                // turned into a point before parsing, so "12,50" becomes 12.5.
                sellPrice = Double.parseDouble(c.getString(4).replace(",","."));
                priority = c.getString(5);
                name = c.getString(6);
                blocked = c.getInt(7) != 0;
                packageItemId = c.getInt(8);
                packageSupply = Parametry.OPAK_SUP.fromValue(c.getInt(9));
                // Column 10 is NULL when the article has no packaging article (ID_TW_OPAK 0).
                if (!c.isNull(10)) packageType = ArtykulType.parseItemType(c.getString(10));
                return true;
            }
        }
        // No row for the id also returns false, and the fields keep their previous values.
        return false;
    }
}
