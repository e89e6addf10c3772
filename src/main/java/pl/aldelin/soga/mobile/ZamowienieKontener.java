/*
 * Keeps one order in memory as an ordered list of items, loads it from the local POZRACH table and
 * writes it back together with the order header in RACHUNKI. Each non-addition item opens a
 * numbered group and the additions after it share that number, while -1 marks items taken out of
 * the order. addItem places additions after their group, which calcPriceText relies on when it
 * sums the additions that follow a main item, and updatePrice writes that result back to the main
 * item. save writes or updates the header, choosing the status by comparing current values with
 * the *Pop values, and then rewrites every position through saveItems.
 */
package pl.aldelin.soga.mobile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.ListIterator;

import pl.aldelin.soga.mobile.datatype.ArtykulType;
import pl.aldelin.soga.mobile.datatype.DodatekType;
import pl.aldelin.soga.mobile.datatype.ItemType;
import pl.aldelin.soga.mobile.datatype.TYP_ZAM;
import pl.aldelin.soga.mobile.datatype.zn_cenaType;
import pl.aldelin.soga.mobile.datatype.zn_wagaType;

public class ZamowienieKontener {
    public String orderId = "";
    public int orderNumber;
    public int seatPosition;
    public int stationId;
    public String guestCount;
    /**
     * Order status written to RACHUNKI.WYS; the new-order branch of save sets it to -1.
     */
    public int status;
    public TYP_ZAM orderType;

    /**
     * Highest group number handed out so far: addItem raises it for each new non-addition item,
     * removeItem lowers it when a group goes away, and clear resets it to 0.
     */
    public int lastGroupNumber = 0;

    /**
     * One order line. The *Pop fields are set in addItem and written back by saveItems without
     * being changed in between, and isChanged compares them with the current values.
     */
    public static class Item {
        /**
         * Group position saved as NR_POZ; -1 marks an item taken out of the order, and removeItem
         * renumbers the other groups.
         */
        public int groupNumber;
        public int level;
        public boolean shown;

        /**
         * Saved with NR_POZ_KOR -1, and loadOrderItems sets it again when it reads that value
         * back.
         */
        public boolean removed;

        public ItemType itemType; //basic/mod

        public int idTw;
        public int idTwPop;
        public String itemName;
        public String quantity; //plain format
        public String price; //plain format
        public ArrayList<String> notes = new ArrayList<>(); //in item line
        public DodatekType additionType;

        public boolean mandatory;
        public String mandatoryPrice;
        public String priority;

        public zn_wagaType weightSign;
        public zn_wagaType weightSignPop;
        public zn_cenaType priceSign;
        public zn_cenaType priceSignPop;

        public String quantityPop; //plain format
        public String pricePop; //plain format
        /**
         * Compared with notes.size() in isChanged, so adding or dropping a note marks the item as
         * changed.
         */
        public Integer notesCount;

        public String discountPercent;
        public String discountPercentPop;

        public String kdsReady;

        /**
         * Copy of the price parsed in addItem, saved as WART_NOM_JB; a later price from
         * updatePrice leaves it as it was.
         */
        public String nominalPrice; //plain format

        /**
         * Rounds the discount amount to cents first, then subtracts it and rounds again. Example:
         * price 10.00 and discountPercent 15 give a discount of 1.50 and a result of 8.50. Both
         * strings must parse as numbers, or Double.parseDouble throws.
         */
        public final Double getDiscountedPrice() {
            double normalPrice = Double.parseDouble(price);
            double discount = Double.parseDouble(discountPercent) / 100;

            double discountPrice = Functions.roundTo(normalPrice * discount, 2);
            discountPrice = normalPrice - discountPrice;
            discountPrice = Functions.roundTo(discountPrice, 2);

            return discountPrice;
        }

        public final Double getQuantity() {
            return Double.parseDouble(quantity);
        }

        /**
         * Reads MAX_RABAT of this item's article from TOWARY; returns 0 when no row matches.
         */
        public final int getMaxDiscount() {
            int result = 0;
            String str = "select MAX_RABAT FROM TOWARY where ID_TW=" + idTw;

            try (Cursor cursor = MyLocalDB.database.rawQuery(str, null)) {
                if (cursor.moveToFirst()) result = cursor.getInt(0);
            }

            return result;
        }

        public final boolean unnumbered() { //-1 group
            return groupNumber == -1;
        }

        /**
         * Removed when loaded, or taken out in this order by removeItem (unnumbered).
         */
        public final boolean isDeleted() {
            return removed || unnumbered();
        }

        /**
         * An empty string is stored as 0 instead of a value that Double.parseDouble would reject
         * in getQuantity, getTotal or saveItems.
         */
        public final void setQuantity(String quantity) {
            if (quantity.isEmpty()) quantity = "0";
            this.quantity = Functions.formatPlainString(quantity);
        }
    }

    /**
     * Ordered so that a group's additions follow its main item; the public methods take and return
     * positions in this list.
     */
    public final ArrayList<Item> items = new ArrayList<>();

    private ZamowienieKontener() {
    }

    /**
     * Holder for the single instance: the private constructor means no other instance is made
     * here, and the JVM creates it the first time instance is read.
     */
    public static class SingletonHelper {
        public static final ZamowienieKontener instance =
                new ZamowienieKontener();

        private SingletonHelper() {
        }
    }

    /**
     * Appends an item to Constans.containerOrder for every article row of the order, sorted by
     * position number; the container is not cleared first. Rows with ID_TW 0 are note rows and are
     * read by a second query keyed on the same NR_POZ and NR_POZ_KOR, matching how saveItems
     * writes them.
     */
    public static void loadOrderItems(String orderId) {
        String name = Parametry.longName ? "NAZWA_TW" : "KOD_TW";
        String str = "select POZ.NR_POZ, TW." + name + ", POZ.ILOSC, POZ.WART_JB, POZ.ILOSC_POP, POZ.WART_JB_POP," +
                " UWAGI_ILE_POP, nr_poz_kor," +
                "TW.TYP_TW,POZ.POZIOM,POZ.DOD,POZ.obowiazkowy,POZ.obowiazkowy_cena," +
                "POZ.zn_waga, POZ.zn_waga_pop, POZ.zn_cena, POZ.zn_cena_pop, POZ.nr_poz_kor," +
                " POZ.id_tw, POZ.priorytet, POZ.UPUST_P, POZ.UPUST_P_POP, POZ.id_tw_pop, POZ.KDS_ready" +
                " from POZRACH POZ" +
                " inner join TOWARY TW " +
                " on POZ.ID_TW = TW.ID_TW " +
                " where POZ.ID_R =?" +
                " and poz.id_tw>0" +
                " and tw.typ_tw in ('A','G','S','H','Z')" +
                " order by poz.nr_poz";
        try (Cursor cursor1 = MyLocalDB.database.rawQuery(str, new String[]{String.valueOf(orderId)})) {
            while (cursor1.moveToNext()) {
                ArrayList<String> itemNotes = new ArrayList<>();
                int posNumer = cursor1.getInt(0);
                int posNumerKor = cursor1.getInt(7);

                String itemName = cursor1.getString(1);
                int level = cursor1.getInt(9);

                // Columns 10 and 13 to 16 hold enum ordinals, so values()[n] needs each stored
                // number to lie within its enum's range.
                DodatekType typOdm = DodatekType.values()[cursor1.getInt(10)];
                boolean obowiazkowy = cursor1.getInt(11) == 1;
                String cenaZaObow = cursor1.getString(12);
                zn_wagaType znWagi = zn_wagaType.values()[cursor1.getInt(13)];
                zn_wagaType znWagiPop = zn_wagaType.values()[cursor1.getInt(14)];
                zn_cenaType znCeny = zn_cenaType.values()[cursor1.getInt(15)];
                zn_cenaType znCenyPop = zn_cenaType.values()[cursor1.getInt(16)];
                // NR_POZ_KOR is -1 for positions that saveItems wrote as removed.
                boolean usuniety = cursor1.getInt(17) == -1;
                int idTw = cursor1.getInt(18);
                int idTwPop = cursor1.getInt(22);

                // Notes are not looked up for unnumbered positions, so those load with an empty
                // note list.
                if (posNumer != -1) { //notes are stored in separate rows
                    String str2 = "select UWAGI_POZ" +
                            " from POZRACH " +
                            " where ID_TW=0 and ID_R =?" +
                            " and NR_POZ=" + posNumer +
                            " and NR_POZ_KOR=" + posNumerKor;

                    try (Cursor cursor2 = MyLocalDB.database.rawQuery(str2, new String[]{String.valueOf(orderId)})) {
                        while (cursor2.moveToNext()) {
                            itemNotes.add(cursor2.getString(0));
                        }
                    }
                }

                String iloscWPos = cursor1.getString(2);
                String wartoscWPoz = cursor1.getString(3);

                String itemTypeStr = cursor1.getString(8);
                ItemType itemLiDodTypeDb = ArtykulType.parseItemType(itemTypeStr);
                ItemType itemType = itemLiDodTypeDb;
                // An article row with a nonzero NR_POZ_KOR sits under a main item, so it is
                // treated as an addition. Example: NR_POZ 3 with NR_POZ_KOR 2 is the second
                // addition of group 3.
                if (itemLiDodTypeDb == ItemType.ITEM_ARTYKUL && posNumerKor != 0)
                    itemType = ItemType.ITEM_DODATEK;

                // Parent index -1 lets addItem number groups from the order of the rows: each
                // non-addition row starts a new group and each addition joins the last one, so
                // stored NR_POZ values are not reused directly.
                Constans.containerOrder.addItem(-1, itemType, level, posNumer == -1, idTw, idTwPop, itemName, iloscWPos, wartoscWPoz, itemNotes, cursor1.getString(4), cursor1.getString(5), cursor1.getInt(6),
                        typOdm, obowiazkowy, cenaZaObow, znWagi, znWagiPop, znCeny, znCenyPop, usuniety, cursor1.getString(19), cursor1.getString(20), cursor1.getString(21), cursor1.getString(23));
            }
        }
    }

    public final void clear() {
        lastGroupNumber = 0;
        items.clear();
    }

    // returns index of added item
    public final int addItem(int parentItemIdx, ItemType itemType, int level, boolean unnumbered,
                        int idTw, int idTwPop, String itemName, String quantity,
                        String cenaLBrutto, ArrayList<String> itemNotes, String quantityPop,
                        String cenaPopLBrutto, int notesCount, DodatekType typ, boolean obow,
                        String cenaZaObow, zn_wagaType znWag, zn_wagaType znWagPop, zn_cenaType znCen,
                        zn_cenaType znCenPop, boolean removed, String priority, String discount, String discountPop, String kdsReady) {
        int groupNumber;

        // With no parent, a non-addition opens group lastGroupNumber + 1 and an addition joins the
        // current last group; with a parent, the item takes the parent's group. Example:
        // lastGroupNumber 2, a main item gets group 3, then an addition with parent -1 also gets
        // 3.
        if (unnumbered)
            groupNumber = -1;
        else if (parentItemIdx == -1) { //all, non additions
            groupNumber = this.lastGroupNumber;
            if (itemType != ItemType.ITEM_DODATEK) {
                this.lastGroupNumber++;
                groupNumber = this.lastGroupNumber;
            }
        } else {
            groupNumber = items.get(parentItemIdx).groupNumber;
        }

        Item item = new Item();
        item.itemType = itemType;

        item.level = level;
        item.groupNumber = groupNumber;
        item.removed = removed;

        item.mandatory = obow;
        item.mandatoryPrice = cenaZaObow;
        item.weightSign = znWag;
        item.weightSignPop = znWagPop;
        item.priceSign = znCen;
        item.priceSignPop = znCenPop;

        item.idTw = idTw;
        item.idTwPop = idTwPop;
        item.itemName = itemName;
        // Quantities and prices are normalised to plain strings here, so isChanged can compare
        // them with the Pop values by string equality.
        item.quantity = Functions.formatPlainString(quantity);
        item.price = Functions.parseMoney(cenaLBrutto);
        item.nominalPrice = item.price;
        item.notes = itemNotes;

        item.quantityPop = Functions.formatPlainString(quantityPop);
        item.pricePop = Functions.parseMoney(cenaPopLBrutto);
        item.notesCount = notesCount;

        item.additionType = typ;
        item.priority = priority;
        item.discountPercent = discount;
        item.discountPercentPop = discountPop;

        item.kdsReady = kdsReady;

        //determine if 'shown'
        boolean level0PizzaComponent = false;
        // Unnumbered and removed items keep shown = false. Level-0 additions to a pizza group are
        // hidden as well. The pizza check looks at the item's own group.
        if (!unnumbered && !removed) {
            // The new item is not in the list yet, so getGroupType sees only the group's earlier
            // items.
            if (getGroupType(groupNumber) == ItemType.ITEM_PIZZA && level == 0 && itemType == ItemType.ITEM_DODATEK)
                level0PizzaComponent = true;
            item.shown = !level0PizzaComponent;
        }

        //update position
        int itemidx = 0;
        // Unnumbered items and items without a parent go to the end. Otherwise the item is
        // inserted right after the last item of its group, keeping additions next to their main
        // item. Example: group numbers [1, 1, 2] and parent index 0 insert the item at index 2.
        if (groupNumber == -1 || parentItemIdx <= -1) {
            items.add(item);
            itemidx = items.size() - 1;
        } else {
            for (int i = items.size() - 1; i >= 0; i--) {
                var itemTmp = items.get(i);
                if (itemTmp.groupNumber == groupNumber) {
                    itemidx = i + 1;
                    break;
                }
            }
            items.add(itemidx, item);
        }

        return itemidx;
    }

    /**
     * Index of the last main item, or -1 when the list is empty or holds only additions.
     */
    public final int findLastNonAdd() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).itemType != ItemType.ITEM_DODATEK)
                return i;
        }
        return -1;
    }

    /**
     * Scans from the end, so when a group holds more than one non-addition item the last one wins.
     * Returns -1 when the group has none; updatePrice uses the result as an index, so its callers
     * need a group that has a main item.
     */
    public final int findGroupMainIdx(int idx) {
        var groupNumber = items.get(idx).groupNumber;

        //find last group member
        for (int i = items.size() - 1; i >= 0; i--) {
            var item = items.get(i);
            if (item.groupNumber == groupNumber && item.itemType != ItemType.ITEM_DODATEK)
                return i;
        }

        return -1;
    }

    public final ItemType getTypeAt(int idx) {
        return getGroupType(items.get(idx).groupNumber);
    }

    /**
     * Type of the group's first non-addition item; ITEM_DODATEK is also returned for a group with
     * no such item.
     */
    public final ItemType getGroupType(int groupNumber) {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item.groupNumber == groupNumber && item.itemType != ItemType.ITEM_DODATEK) {
                return item.itemType;
            }
        }

        return ItemType.ITEM_DODATEK;
    }

    /**
     * Each counted row is discounted price times quantity, rounded to cents before summing.
     * Example: 8.50 at quantity 2 adds 17.00.
     */
    public final double getTotal() {
        double summary = 0;
        for (int i = 0; i < items.size(); i++) {
            var item = items.get(i);
            if (item.groupNumber == -1 || item.itemType == ItemType.ITEM_DODATEK) //skip unnumbered and additions
                continue;

            double priceLBrutto = item.getDiscountedPrice();
            var quantity = item.getQuantity();
            var rowPrice = priceLBrutto * quantity;
            rowPrice = Functions.roundTo(rowPrice, 2);
            summary += rowPrice;
        }

        return summary;
    }

    /**
     * Unnumbered items always count as changed; otherwise any difference between a current value
     * and its Pop counterpart, or in the note count, does. Example: quantity 2 with quantityPop 1
     * returns true.
     */
    public final boolean isChanged(int idx) {
        Item item = items.get(idx);
        return item.groupNumber == -1 ||
                !items.get(idx).quantity.equals(items.get(idx).quantityPop) ||
                !items.get(idx).price.equals(items.get(idx).pricePop) ||
                items.get(idx).weightSign != items.get(idx).weightSignPop ||
                items.get(idx).priceSign != items.get(idx).priceSignPop ||
                items.get(idx).notes.size() != items.get(idx).notesCount ||
                !items.get(idx).discountPercent.equals(items.get(idx).discountPercentPop);
    }

    /**
     * Reads the additions directly after idx up to the first non-addition. Case 1 sums discounted
     * price times quantity of additions not marked removed, e.g. two additions of 3.00 at quantity
     * 1 give 6.00. Case 2 starts from the article's sellPrice, adds each DODATEK_DODANY price and,
     * for each DODATEK_WYMIANA, its price minus mandatoryPrice: base 20.00, an added 3.00 and a
     * swap of 4.00 over 2.50 give 24.50. Other types give 0, formatted by parseMoney.
     */
    public final String calcPriceText(int idx) { //during creating item
        Double price = 0.00;
        Item item = items.get(idx);

        // cases are ItemType ordinals
        switch (item.itemType.ordinal()) {
            case 0:
            case 4:
                price = Functions.roundTo(Double.parseDouble(item.price), 2);
                break;
            case 1:
                double sum = 0;
                int j = idx + 1;
                while (j < items.size() && items.get(j).itemType == ItemType.ITEM_DODATEK) {
                    if (!items.get(j).removed) {
                        double addItemPrice = items.get(j).getDiscountedPrice();
                        addItemPrice = Functions.roundTo(addItemPrice, 2);
                        double addItemQuantity = items.get(j).getQuantity();
                        addItemPrice = addItemQuantity * addItemPrice;
                        sum = sum + addItemPrice;
                    }
                    j++;
                }
                price = sum;
                break;
            case 2:
                TowarInfo towarInfo = new TowarInfo();
                towarInfo.loadItem(item.idTw);
                double bazowaLBruttoPizza = towarInfo.sellPrice;
                double sumaDodatkow = 0.00;
                double sumaWymienionych = 0.00;

                int i = idx + 1;
                while (i < items.size() && items.get(i).itemType == ItemType.ITEM_DODATEK) {
                    var additem = items.get(i);
                    if (additem.additionType == DodatekType.DODATEK_DODANY)
                        sumaDodatkow += Functions.roundTo(Double.parseDouble(additem.price), 2);
                    if (additem.additionType == DodatekType.DODATEK_WYMIANA) {
                        double bazowaWymienianaLBrutto = Double.parseDouble(additem.mandatoryPrice);
                        double doplata = Double.parseDouble(additem.price) - bazowaWymienianaLBrutto;
                        sumaWymienionych += Functions.roundTo(doplata, 2);
                    }
                    i++;
                }
                price = bazowaLBruttoPizza + sumaDodatkow + sumaWymienionych;

                break;
            default:
                break;
        }

        var parsedPrice = Functions.parseMoney(String.valueOf(price));
        return parsedPrice;
    }

    /**
     * The main item of the group is recomputed, not the addition passed in: -1 selects the last
     * main item in the list, any other index is first mapped to its group's main item.
     */
    public final void updatePrice(int itemIdx) {
        if (itemIdx == -1) {
            itemIdx = findLastNonAdd();
        } else {
            itemIdx = findGroupMainIdx(itemIdx);
        }

        items.get(itemIdx).price = calcPriceText(itemIdx);
    }

    /**
     * Replaces every stored position of the order with the in-memory items, in list order. NR_POZ
     * is the group number and NR_POZ_KOR is 0 for the main item, counts additions 1, 2, ... within
     * the group and is -1 for removed items; loadOrderItems reads these back the same way.
     */
    public final void saveItems(String orderIdRach) {
        TowarInfo towar = new TowarInfo();
        ContentValues cv = new ContentValues();
        // The delete runs inside the transaction, so a failed insert loop keeps the order's
        // positions.
        MyLocalDB.database.beginTransaction();
        try {
            MyLocalDB.tryExecute("DELETE FROM POZRACH WHERE ID_R = ?", new String[]{orderIdRach});
            int modifierNumber = 0;
            int posNumber;
            int subPosNumber;
            for (int i = 0; i < items.size(); i++) {
                // ID_TW, VAT_P and KOD_VAT below are taken from towar after this load, not from
                // the item.
                towar.loadVatInfo(items.get(i).idTw);

                posNumber = items.get(i).groupNumber;
                // A removed item does not advance the addition counter, so later additions keep
                // consecutive numbers. Example: main, addition, removed addition, addition give 0,
                // 1, -1, 2.
                if (items.get(i).removed)
                    subPosNumber = -1;
                else {
                    if (items.get(i).itemType != ItemType.ITEM_DODATEK)
                        subPosNumber = modifierNumber = 0;
                    else
                        subPosNumber = ++modifierNumber;
                }

                cv.clear();
                cv.put("ID_R", orderIdRach);
                cv.put("NR_POZ", posNumber);
                cv.put("NR_POZ_KOR", subPosNumber);
                cv.put("DOD", String.valueOf(items.get(i).additionType.code));
                cv.put("ID_TW", towar.itemId);
                cv.put("ID_TW_POP", items.get(i).idTwPop);
                cv.put("ILOSC", items.get(i).quantity);
                double cenaJb = Double.parseDouble(items.get(i).price);
                // The net value is computed as gross / (1 + rate). Example: 12.30 at 23 gives
                // 10.00.
                double netValue = cenaJb * 100 / (100 + Integer.parseInt(towar.vatRate));
                cv.put("WART_JN", Functions.formatMoney(netValue));
                cv.put("KOD_VAT", towar.vatCode);
                cv.put("WART_JB", items.get(i).price);
                cv.put("WART_NOM_JB", items.get(i).nominalPrice);
                cv.put("VAT_P", towar.vatRate);
                // Row totals multiply quantity by the unit values: quantity 2 at 12.30 gross and
                // 10.00 net gives WART_BU 24.60, WART_NU 20.00 and WART_VU 4.60.
                cv.put("WART_NU", Functions.formatMoney(Double.parseDouble(items.get(i).quantity) * netValue));
                cv.put("WART_BU", Functions.formatMoney(Double.parseDouble(items.get(i).quantity) * Double.parseDouble(items.get(i).price)));
                cv.put("WART_VU", Functions.formatMoney(Double.parseDouble(items.get(i).quantity) * (cenaJb - netValue)));
                cv.put("UWAGI_POZ", "");
                cv.put("UPUST_KW", 0);
                cv.put("ZN_WAGA", items.get(i).weightSign.code);
                cv.put("ZN_WAGA_POP", items.get(i).weightSignPop.code);
                cv.put("ZN_CENA", items.get(i).priceSign.code);
                cv.put("ZN_CENA_POP", items.get(i).priceSignPop.code);
                cv.put("ILOSC_POP", items.get(i).quantityPop);
                cv.put("WART_JB_POP", items.get(i).pricePop);
                cv.put("UWAGI_ILE_POP", items.get(i).notesCount);
                cv.put("POZIOM", items.get(i).level);
                cv.put("OBOWIAZKOWY", items.get(i).mandatory ? 1 : 0);
                cv.put("OBOWIAZKOWY_CENA", items.get(i).mandatoryPrice);
                cv.put("PRIORYTET", items.get(i).priority);
                cv.put("UPUST_P", items.get(i).discountPercent);
                cv.put("UPUST_P_POP", items.get(i).discountPercentPop);
                cv.put("KDS_READY", items.get(i).kdsReady);

                long db = MyLocalDB.database.insert("POZRACH", null, cv);
                // Notes go in as extra rows with ID_TW 0 under the same NR_POZ and NR_POZ_KOR,
                // only after the item row was inserted; each is cut to 40 characters and empty
                // ones are skipped.
                if (db != -1) {
                    for (String note : items.get(i).notes) {
                        if (note.length() > 40)
                            note = note.substring(0, 40);
                        if (note.isEmpty())
                            continue;

                        cv.clear();
                        cv.put("ID_R", orderIdRach);
                        cv.put("NR_POZ", posNumber);
                        cv.put("NR_POZ_KOR", subPosNumber);
                        cv.put("ID_TW", "0");
                        cv.put("KOD_VAT", "");
                        cv.put("UWAGI_POZ", note);

                        db = MyLocalDB.database.insert("POZRACH", null, cv);
                    }
                }
            }
            // Reached only when no exception was thrown; otherwise endTransaction rolls back both
            // the delete and the inserts, and the exception does not reach the caller.
            MyLocalDB.database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            MyLocalDB.database.endTransaction();
        }
    }

    /**
     * Returns an empty string for an empty order, the new row id for a new order and
     * currentOrderId otherwise. A new order gets a header row with status -1 and then its items;
     * an existing one gets its total, status and type updated and its items rewritten.
     */
    public final String save(String currentOrderId) {
        if (items.size() == 0)
            return "";

        //SAVE_ORDER
        if (currentOrderId.isEmpty()) { //nowy rachunek
            String calyNr = Functions.formatPair(this.orderNumber, this.seatPosition);
            double wartoscBU = Double.parseDouble(Functions.formatMoney(getTotal()));
            this.status = -1;
            ContentValues cv = new ContentValues();
            cv.put("NR", "0");
            cv.put("CALY_NR", calyNr);
            cv.put("ID_ST", stationId);
            cv.put("POZ_ST", seatPosition);
            cv.put("ID_UZ", Constans.deviceMode);
            cv.put("IL_OSOB", guestCount);
            cv.put("WART_BU", wartoscBU);
            cv.put("show_time", Parametry.showTime ? 1 : 0);
            cv.put("WYS", status);
            cv.put("TYP", orderType.code);

            // If the insert fails, no items are written and the orderId field is returned as it
            // was.
            long stationInsert = MyLocalDB.database.insert("RACHUNKI", null, cv);
            if (stationInsert != -1) {
                orderId = "";
                // last_insert_rowid gives the RACHUNKI id just inserted on this connection; it
                // becomes the orderId the items are saved under.
                try (Cursor cursor = MyLocalDB.database.rawQuery("SELECT last_insert_rowid()", null)) {
                    if (cursor.moveToFirst())
                        orderId = cursor.getString(0);
                }
                saveItems(orderId);
            }

            return orderId;
        }

        //rachunek istnieje
        boolean modified = false;

        //check modification
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).groupNumber == -1 || isChanged(i)) {
                modified = true;
                break;
            }
        }

        double wartoscBU = Double.parseDouble(Functions.formatMoney(getTotal()));

        // Example: this.status 0 with one changed quantity writes 1, and this.status 2 writes 2
        // whatever changed. The field this.status itself is not updated here.
        int status = -1; //newly created, not saved
        if (this.status != -1)
            status = this.status == 0 ? (modified ? 1 : 0) : this.status; //0-on server, 1-changed


        String sql = "UPDATE rachunki SET wart_bu = ?, wys = ?, TYP = ? WHERE id_r = ?";
        SQLiteStatement statement = MyLocalDB.database.compileStatement(sql);
        try {
            statement.bindDouble(1, wartoscBU);
            statement.bindDouble(2, status);
            statement.bindLong(3, orderType.code);
            // Binds the orderId field, not currentOrderId, so the field must already hold this
            // order's id.
            statement.bindString(4, orderId);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }

        saveItems(orderId);

        return currentOrderId;
    }

    /**
     * Walks back from the end, removing items at the given level. It stops at the item whose
     * index equals the index returned by findGroupMainIdx.
     */
    public final void removeLevel(int level) {
        // Example: main (level 0), a (level 1), b (level 1) in one group; removeLevel(1) removes b
        // and a, then stops after visiting the main item at index 0. If findGroupMainIdx returns
        // -1 the walk goes through the whole list.
        int last = items.size() - 1;
        if (last < 0)
            return;
        Item item = null;
        int idx = findGroupMainIdx(last);

        for (ListIterator<Item> iter = items.listIterator(items.size()); iter.hasPrevious(); ) {
            item = iter.previous();
            if (item.level == level)
                iter.remove();

            if (iter.nextIndex() == idx)
                break;
        }
    }

    /**
     * Only a main item is acted on; an addition index returns unchanged. With immediate the main
     * item and the additions directly after it leave the list; otherwise they stay, marked
     * unnumbered, so saveItems still writes them and isChanged reports them.
     */
    public final void removeItem(int idx, boolean immediate) {
        if (items.get(idx).itemType == ItemType.ITEM_DODATEK)
            return;

        ItemType groupType = items.get(idx).itemType;
        // remove(idx--) followed by idx++ leaves idx on the first addition, which has moved into
        // the removed item's slot; in the other branch idx++ steps past the marked main item.
        if (immediate)
            items.remove(idx--);
        else {
            items.get(idx).groupNumber = -1;
            items.get(idx).quantity = "0";
        }
        idx++;

        while (idx < items.size() && items.get(idx).itemType == ItemType.ITEM_DODATEK) {
            var item = items.get(idx);
            // Removing shifts the next addition into idx, so idx advances only in the marking
            // branch.
            if (immediate)
                items.remove(idx);
            else {
                item.groupNumber = -1;
                // Only pizza groups zero their DODATEK_USUNIETY additions; other additions keep
                // their quantity.
                if (groupType == ItemType.ITEM_PIZZA && item.additionType == DodatekType.DODATEK_USUNIETY)
                    item.quantity = "0";
                idx++;
            }
        }

        //decrement group numbers
        lastGroupNumber--;
        // Each remaining main item takes the next number and its additions copy it; unnumbered
        // items are skipped. Example: groups 1, 2, 3 with group 2 removed become 1 and 2, and
        // lastGroupNumber drops from 3 to 2.
        int number = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).groupNumber == -1)
                continue;
            if (items.get(i).itemType != ItemType.ITEM_DODATEK)
                number++;
            items.get(i).groupNumber = number;
        }
    }
}
