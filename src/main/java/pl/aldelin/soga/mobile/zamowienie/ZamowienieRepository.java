/*
 * Moves an order between its in-memory ZamowienieKontener and two SQLite tables: RACHUNKI holds
 * one header row per receipt, and POZRACH holds the item rows plus ID_TW 0 rows that carry each
 * item's add-on texts. insertOrder creates the header and updateOrderStatus rewrites it, and both
 * then call saveOrderItems. loadOrderItems rebuilds the item list from the same columns. Because
 * saveOrderItems deletes and reinserts every row of the receipt, the list in memory fully
 * determines the stored items after any save.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.TowarInfo;
import pl.aldelin.soga.mobile.definition.ArtykulType;
import pl.aldelin.soga.mobile.definition.DodatekType;
import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.definition.RachStatus;
import pl.aldelin.soga.mobile.definition.zn_cenaType;
import pl.aldelin.soga.mobile.definition.zn_wagaType;
import pl.aldelin.soga.mobile.util.Kwoty;

public class ZamowienieRepository {

    /**
     * Clears the order's list and refills it in NR_POZ order. Item rows whose product type is
     * outside the listed codes are skipped, while rows whose product is absent from TOWARY are
     * still kept through the left join.
     */
    public static void loadOrderItems(ZamowienieKontener order, String receiptId) {
        order.itemCount = 0;
        ArrayList<ZamowienieItem> items = order.items;
        items.clear();

        // Parametry.longName decides whether the displayed name is the full product name or the
        // product code.
        String nameField = Parametry.longName ? "NAZWA_TW" : "KOD_TW";
        // The id_tw>0 filter leaves out the ID_TW 0 text rows written by saveOrderItems; those are
        // read separately below as the item's modifiers.
        String sql = "select POZ.NR_POZ, TW." + nameField +
                ", POZ.ILOSC, POZ.WART_JB, POZ.ILOSC_POP, POZ.WART_JB_POP, UWAGI_ILE_POP, nr_poz_kor," +
                "TW.TYP_TW,POZ.POZIOM,POZ.DOD,POZ.obowiazkowy,POZ.obowiazkowy_cena,POZ.zn_waga, " +
                "POZ.zn_waga_pop, POZ.zn_cena, POZ.zn_cena_pop, POZ.nr_poz_kor, POZ.id_tw, " +
                "POZ.priorytet, POZ.UPUST_P, POZ.UPUST_P_POP, POZ.id_tw_pop, POZ.KDS_ready, " +
                "POZ.ins_auto, POZ.KOD_VAT, POZ.VAT_P " +
                "from POZRACH POZ left join TOWARY TW  on POZ.ID_TW = TW.ID_TW  " +
                "where POZ.ID_R = ? and poz.id_tw>0" +
                " and (tw.typ_tw in ('A','G','S','H','Z') or TW.ID_TW is null)" +
                " order by poz.nr_poz";

        try (Cursor cursor = MyLocalDB.rawQuery(sql, new String[]{receiptId})) {
            while (cursor.moveToNext()) {
                ArrayList<String> modifiers = new ArrayList<>();

                int pozNr = cursor.getInt(0);
                int pozNrKor = cursor.getInt(7);
                String nazwa = cursor.getString(1);
                int pozPoziom = cursor.getInt(9);
                DodatekType dodatek = DodatekType.fromCode(cursor.getInt(10));
                boolean obowiazkowy = cursor.getInt(11) == 1;
                String obowiazkowyCena = cursor.getString(12);
                zn_wagaType wagaOpt1 = zn_wagaType.fromCode(cursor.getInt(13));
                zn_wagaType wagaOpt2 = zn_wagaType.fromCode(cursor.getInt(14));
                zn_cenaType cena1 = zn_cenaType.fromCode(cursor.getInt(15));
                zn_cenaType cena2 = zn_cenaType.fromCode(cursor.getInt(16));
                // Column 17 repeats nr_poz_kor, and -1 is the value saveOrderItems writes for
                // printable items.
                boolean czyObieta = cursor.getInt(17) == -1;

                int idTw = cursor.getInt(18);
                int idTwPop = cursor.getInt(22);
                int insAuto = cursor.getInt(24);
                // A null name column means the left join found no product row, so the name becomes
                // a placeholder carrying the ID: for ID 57 it reads "[brak w kartotece] ID 57".
                boolean missingTowar = cursor.isNull(1);

                if (missingTowar) {
                    nazwa = "[brak w kartotece] ID " + idTw;
                }

                // Text rows share both NR_POZ and NR_POZ_KOR with their item, which keeps the
                // texts of different add-ons under one position apart. Rows with NR_POZ -1 get no
                // texts.
                if (pozNr != -1) {
                    try (Cursor children = MyLocalDB.rawQuery(
                            "select UWAGI_POZ from POZRACH where ID_TW=0 and ID_R = ? and NR_POZ = ? and NR_POZ_KOR = ?",
                            new String[]{receiptId, String.valueOf(pozNr), String.valueOf(pozNrKor)})) {
                        while (children.moveToNext()) {
                            modifiers.add(children.getString(0));
                        }
                    }
                }

                String cenaText = cursor.getString(3);
                ItemType itemType = missingTowar
                        ? ItemType.ITEM_ARTYKUL
                        : ArtykulType.fromCode(cursor.getString(8));

                // Any non-zero NR_POZ_KOR turns an article into an add-on, so numbered add-ons (1,
                // 2, …) and rows saved with -1 both load as ITEM_DODATEK.
                if (itemType == ItemType.ITEM_ARTYKUL && pozNrKor != 0) {
                    itemType = ItemType.ITEM_DODATEK;
                }

                // addItem returns the index of the new entry, which is used to fetch the entry
                // again for the fields set below.
                ZamowienieItem item = items.get(order.addItem(-1,
                        itemType,
                        pozPoziom,
                        pozNr == -1,
                        idTw,
                        idTwPop,
                        nazwa,
                        cursor.getString(2),
                        cenaText,
                        modifiers,
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getInt(6),
                        dodatek,
                        obowiazkowy,
                        obowiazkowyCena,
                        wagaOpt1,
                        wagaOpt2,
                        cena1,
                        cena2,
                        czyObieta,
                        cursor.getString(19),
                        cursor.getString(20),
                        cursor.getString(21),
                        cursor.getString(23),
                        insAuto));
                // For a missing product, selected marks the item, and note and discountText keep
                // the stored KOD_VAT and VAT_P. When selected is set, saveOrderItems writes these
                // two values back instead of product data. The defaults "" and "0" keep its VAT
                // arithmetic parseable.
                item.selected = missingTowar;
                item.note = cursor.getString(25) != null ? cursor.getString(25) : "";
                item.discountText = cursor.getString(26) != null ? cursor.getString(26) : "0";
            }
        }
    }

    public static void updateOrderStatus(ZamowienieKontener order) {
        boolean kdsChanged = false;
        for (ZamowienieItem item : order.items) {
            // A single item with kind -1, or one that isModified reports, is enough to count as a
            // change.
            if (item.kind == -1 || ZamowienieKontener.isModified(item)) {
                kdsChanged = true;
                break;
            }
        }

        // The total is rounded by formatting it to two decimals and parsing the text back.
        double total = Double.parseDouble(Kwoty.formatTwoDecimals(order.calculateTotal()));
        RachStatus nextStatus = order.status;
        // Only an order in WYSLANY moves: it goes to READY_TO_SEND when something changed and
        // otherwise stays WYSLANY. Every other status is written back unchanged.
        if (order.status != RachStatus.NIGDY_NIE_WYSLANY) {
            RachStatus readyStatus = kdsChanged ? RachStatus.READY_TO_SEND : RachStatus.WYSLANY;
            if (order.status == RachStatus.WYSLANY) {
                nextStatus = readyStatus;
            }
        }

        // The CASE turns KDS_ready 1 into 2 when a change was found and otherwise keeps the stored
        // value, including 0 and 2. The change flag is bound twice because two WHEN branches test
        // it.
        try (SQLiteStatement statement = MyLocalDB.instance.database.compileStatement(
                "UPDATE rachunki SET wart_bu = ?, wys = ?, TYP = ?, KDS_ready = CASE" +
                        "   WHEN KDS_ready = 1 AND ? = 1 THEN 2" +
                        "   WHEN KDS_ready = 2 AND ? = 1 THEN 2" +
                        "   WHEN KDS_ready = 0 THEN 0" +
                        "   ELSE KDS_ready END WHERE id_r = ?")) {
            statement.bindDouble(1, total);
            statement.bindDouble(2, nextStatus.code);
            statement.bindLong(3, order.orderType.code);
            statement.bindLong(4, kdsChanged ? 1 : 0);
            statement.bindLong(5, kdsChanged ? 1 : 0);
            statement.bindString(6, order.receiptId);
            statement.executeUpdateDelete();
        }

        saveOrderItems(order, order.receiptId);
    }

    /**
     * Creates a never-sent RACHUNKI row, writes the items under the new id and returns that id as
     * text. If the insert fails, no items are written and "" is returned.
     */
    public static String insertOrder(ZamowienieKontener order) {
        String orderNumberText = Kwoty.formatPair(order.discount, order.nextId);
        double total = Double.parseDouble(Kwoty.formatTwoDecimals(order.calculateTotal()));
        // The status is set on the order object itself, so WYS stores NIGDY_NIE_WYSLANY and the
        // caller sees the same status.
        order.status = RachStatus.NIGDY_NIE_WYSLANY;

        ContentValues values = new ContentValues();
        values.put("NR", "0");
        values.put("CALY_NR", orderNumberText);
        values.put("ID_ST", order.number);
        values.put("POZ_ST", order.nextId);
        values.put("ID_UZ", Constans.deviceMode);
        values.put("IL_OSOB", order.priceType);
        values.put("WART_BU", total);
        values.put("show_time", Parametry.showTime ? 1 : 0);
        values.put("WYS", order.status.code);
        values.put("TYP", order.orderType.code);

        long insertedReceiptId = MyLocalDB.instance.database.insert("RACHUNKI", null, values);
        String receiptId = "";
        if (insertedReceiptId != -1) {
            // last_insert_rowid on this connection supplies the ID_R under which the item rows are
            // stored.
            try (Cursor cursor = MyLocalDB.rawQuery("SELECT last_insert_rowid()", null)) {
                if (cursor.moveToFirst()) {
                    receiptId = cursor.getString(0);
                }
            }
            saveOrderItems(order, receiptId);
        }
        return receiptId;
    }

    /**
     * Replaces all POZRACH rows of the receipt with one row per item, each followed by a row for
     * every non-empty add-on text. VAT code and percent come from the item's TOWARY row unless the
     * item is selected.
     */
    public static void saveOrderItems(ZamowienieKontener order, String receiptId) {
        ArrayList<ZamowienieItem> items = order.items;
        TowarInfo towarInfo = new TowarInfo();
        ContentValues values = new ContentValues();
        MyLocalDB.tryExecSql("DELETE FROM POZRACH WHERE ID_R = ?", new String[]{receiptId});

        int modifierCounter = 0;
        for (int i = 0; i < items.size(); i++) {
            towarInfo.productId = items.get(i).productId;
            try (Cursor cursor = MyLocalDB.rawQuery(
                    "SELECT tw.id_tw, tw.kod_vat, tw.vat_p, blk.ID_TW FROM towary tw" +
                            " LEFT JOIN ZABLOKOWANE blk ON tw.ID_TW = blk.ID_TW WHERE tw.id_tw = ?",
                    new String[]{String.valueOf(towarInfo.productId)})) {
                if (cursor.moveToFirst()) {
                    towarInfo.vatCode = cursor.getString(1);
                    towarInfo.vatPercent = String.valueOf(cursor.getInt(2));
                    towarInfo.blocked = cursor.getInt(3) != 0;
                } else {
                    towarInfo.vatCode = "";
                    towarInfo.vatPercent = "0";
                    towarInfo.blocked = false;
                }
            }

            String kodVat = items.get(i).selected ? items.get(i).note : towarInfo.vatCode;
            String vatPerc = items.get(i).selected ? items.get(i).discountText : towarInfo.vatPercent;
            int nrPoz = items.get(i).kind;
            int nrPozKor;
            // Consecutive add-ons are numbered from 1; a regular item resets the counter
            if (items.get(i).printable) {
                // Printable items get -1 and leave the counter alone. For example, regular,
                // add-on, add-on, printable, add-on, regular, add-on gives 0, 1, 2, -1, 3, 0, 1.
                nrPozKor = -1;
            } else {
                if (items.get(i).itemType == ItemType.ITEM_DODATEK) {
                    modifierCounter++;
                    nrPozKor = modifierCounter;
                } else {
                    nrPozKor = 0;
                    modifierCounter = 0;
                }
            }

            values.clear();
            values.put("ID_R", receiptId);
            values.put("NR_POZ", nrPoz);
            values.put("NR_POZ_KOR", nrPozKor);
            values.put("DOD", String.valueOf(items.get(i).addonType.code));
            values.put("ID_TW", towarInfo.productId);
            values.put("ID_TW_POP", items.get(i).sortOrder);
            values.put("ILOSC", items.get(i).amount);
            // netPrice is treated as the gross unit price, and VAT is the vatPerc share contained
            // in it, gross*rate/(100+rate). For 10.00 at 23 with amount 2, WART_JN is about 8.13,
            // WART_NU 16.26, WART_BU 20 and WART_VU 3.74 before formatting. A netPrice, amount or
            // vatPerc that is not a number throws
            // NumberFormatException, which stops the loop after the old rows were already deleted.
            values.put("WART_JN", Kwoty.formatTwoDecimals(Double.parseDouble(items.get(i).netPrice) -
                    (Double.parseDouble(items.get(i).netPrice) * (Double.parseDouble(vatPerc)) / (100 + Double.parseDouble(vatPerc)))));
            values.put("KOD_VAT", kodVat);
            values.put("WART_JB", items.get(i).netPrice);
            values.put("WART_NOM_JB", items.get(i).unit);
            values.put("VAT_P", vatPerc);
            values.put("WART_NU", Kwoty.formatTwoDecimals(
                    (Double.parseDouble(items.get(i).netPrice) -
                            (Double.parseDouble(items.get(i).netPrice) * (Double.parseDouble(vatPerc)) / (100 + Double.parseDouble(vatPerc))) )
                            * Double.parseDouble(items.get(i).amount)));
            values.put("WART_BU", Kwoty.formatTwoDecimals
                    (Double.parseDouble(items.get(i).netPrice) * Double.parseDouble(items.get(i).amount)));
            values.put("WART_VU", Kwoty.formatTwoDecimals(
                    (Double.parseDouble(items.get(i).netPrice) * Double.parseDouble(vatPerc) / (100 + Double.parseDouble(vatPerc)))
                            * Double.parseDouble(items.get(i).amount)));
            values.put("UWAGI_POZ", "");
            values.put("UPUST_KW", 0);
            values.put("ZN_WAGA", items.get(i).weightType.code);
            values.put("ZN_WAGA_POP", items.get(i).secondaryWeightType.code);
            values.put("ZN_CENA", items.get(i).priceType.code);
            values.put("ZN_CENA_POP", items.get(i).secondaryPriceType.code);
            values.put("ILOSC_POP", items.get(i).extraInfo);
            values.put("WART_JB_POP", items.get(i).nameShort);
            values.put("UWAGI_ILE_POP", items.get(i).rowIndex);
            values.put("POZIOM", items.get(i).groupId);
            values.put("OBOWIAZKOWY", items.get(i).hasAddon ? 1 : 0);
            values.put("OBOWIAZKOWY_CENA", items.get(i).addonText);
            values.put("PRIORYTET", items.get(i).grossPrice);
            values.put("UPUST_P", items.get(i).discountPercent);
            values.put("UPUST_P_POP", items.get(i).sourceCode);
            values.put("KDS_READY", items.get(i).comment);
            values.put("ins_auto", items.get(i).colorIndex);

            long insertedId = MyLocalDB.instance.database.insert("POZRACH", null, values);
            // Text rows are added only when the item row was inserted. Each text is cut to its
            // first 40 characters and empty ones are skipped. ID_TW 0 together with the item's
            // NR_POZ and NR_POZ_KOR is how loadOrderItems finds them again.
            if (insertedId != -1) {
                for (String modifier : items.get(i).addons) {
                    String text = modifier.length() > 40 ? modifier.substring(0, 40) : modifier;
                    if (!text.isEmpty()) {
                        values.clear();
                        values.put("ID_R", receiptId);
                        values.put("NR_POZ", nrPoz);
                        values.put("NR_POZ_KOR", nrPozKor);
                        values.put("ID_TW", "0");
                        values.put("KOD_VAT", "");
                        values.put("UWAGI_POZ", text);
                        MyLocalDB.instance.database.insert("POZRACH", null, values);
                    }
                }
            }
        }
    }
}
