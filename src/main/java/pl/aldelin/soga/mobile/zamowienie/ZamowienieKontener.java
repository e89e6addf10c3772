/*
 * Holds the order being edited as a flat list of ZamowienieItem, where a main item is followed by
 * its addons and set members; ZamowienieZestawZakres.findSetStart/findSetEnd find the range an
 * index belongs to. The kind field numbers main items from 1 to itemCount and is -1 for removed or
 * printable entries, and addItem and removeItem keep kind and itemCount in step. Prices are
 * derived per set by calculatePrice and updatePrice and summed by calculateTotal. save writes the
 * order through ZamowienieRepository in one transaction, or deletes a never-sent receipt with no
 * main items.
 */
package pl.aldelin.soga.mobile.zamowienie;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.RachunekFun;
import pl.aldelin.soga.mobile.TowarInfo;
import pl.aldelin.soga.mobile.definition.DodatekType;
import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.definition.RachStatus;
import pl.aldelin.soga.mobile.definition.TypZamowienia;
import pl.aldelin.soga.mobile.definition.zn_cenaType;
import pl.aldelin.soga.mobile.definition.zn_wagaType;
import pl.aldelin.soga.mobile.util.Kwoty;

public class ZamowienieKontener {

    public final ArrayList<ZamowienieItem> items = new ArrayList<>();

    /**
     * Count of numbered main items; a new top-level main item takes itemCount + 1.
     */
    public int itemCount = 0;

    public String receiptId = "";

    public RachStatus status = RachStatus.NIGDY_NIE_WYSLANY;

    public int discount = 0;

    public int priceType = 2;

    public int nextId;

    public int number;

    public TypZamowienia orderType = TypZamowienia.NA_MIEJSCU;

    /**
     * Counts as modified when marked removed (kind -1) or when any field differs from its paired
     * field: amount/extraInfo, netPrice/nameShort, both weight types, both price types, addon
     * count/rowIndex, discountPercent/sourceCode.
     */
    public static boolean isModified(ZamowienieItem item) {
        return (item.kind == -1)
                || !item.amount.equals(item.extraInfo)
                || !item.netPrice.equals(item.nameShort)
                || (item.weightType != item.secondaryWeightType)
                || (item.priceType != item.secondaryPriceType)
                || (item.addons.size() != item.rowIndex)
                || !item.discountPercent.equals(item.sourceCode);
    }

    /**
     * Acts on main items only; addon rows are ignored. With bez_usuwania true, the set from i to
     * its end is cut from the list. Otherwise the entries stay but get kind -1, the main amount
     * becomes "0", and in a pizza set the removed-addon rows are zeroed too.
     */
    public void removeItem(int i, boolean bez_usuwania) {

        if (i < 0 || i >= items.size())
            return;

        if (items.get(i).itemType == ItemType.ITEM_DODATEK)
            return;

        int j = ZamowienieZestawZakres.findSetEnd(items, i);
        if (bez_usuwania) {
            items.subList(i, j + 1).clear();
        } else {
            items.get(i).kind = -1;

            items.get(i).amount = "0";
            for (int k = i + 1; k <= j; k++) {
                items.get(k).kind = -1;
                if (items.get(i).itemType == ItemType.ITEM_PIZZA && items.get(k).addonType == DodatekType.DODATEK_USUNIETY)
                    items.get(k).amount = "0";
            }
        }

        // Renumbers the surviving entries: each main item takes the next number and its addons
        // share it. For example, kinds [1,1,2,3] with indices 0-1 marked -1 become [-1,-1,1,2],
        // and itemCount becomes 2.
        int actKind = 0;
        for (ZamowienieItem item : items) {
            if (item.kind != -1) {
                if (item.itemType != ItemType.ITEM_DODATEK)
                    actKind++;
                item.kind = actKind;
            }
        }
        itemCount = actKind;
    }

    public int addItem(int parentIndex, ItemType itemType, int groupId, boolean printable, int productId, int sortOrder, String code, String amountStr,
                       String price, ArrayList addons, String extraInfo, String docelowa_cena, int rowIndex, DodatekType addonType, boolean hasAddon,
                       String addonText, zn_wagaType weightType, zn_wagaType secondaryWeightType, zn_cenaType priceType, zn_cenaType secondaryPriceType,
                       boolean prepayment, String grossPrice, String discountPerc, String sourceCode, String comment, int colorIndex) {

        // kind is -1 for printable entries and the parent's number for children. A top-level main
        // item gets a new number, while a top-level addon reuses itemCount.
        int kind;
        if (printable) {
            kind = -1;
        } else if (parentIndex == -1) {
            kind = itemCount;
            if (itemType != ItemType.ITEM_DODATEK)
                kind++;
            itemCount = kind;
        } else {
            kind = items.get(parentIndex).kind;
        }

        ZamowienieItem item = new ZamowienieItem();
        item.itemType = itemType;
        item.groupId = groupId;
        item.kind = kind;
        item.printable = prepayment;
        item.hasAddon = hasAddon;
        item.addonText = addonText;
        item.weightType = weightType;
        item.secondaryWeightType = secondaryWeightType;
        item.priceType = priceType;
        item.secondaryPriceType = secondaryPriceType;
        item.productId = productId;
        item.sortOrder = sortOrder;
        item.code = code;
        item.amount = Kwoty.parsePlainAmount(amountStr);
        item.netPrice = Kwoty.formatTwoDecimalsString(price);
        item.unit = item.netPrice;

        // Copied, so the caller's list is not shared with the item.
        item.addons = new ArrayList<>(addons);

        item.extraInfo = Kwoty.parsePlainAmount(extraInfo);
        item.nameShort = Kwoty.formatTwoDecimalsString(docelowa_cena);
        item.rowIndex = rowIndex;
        item.addonType = addonType;
        item.grossPrice = grossPrice;
        item.discountPercent = discountPerc;
        item.sourceCode = sourceCode;
        item.comment = comment;
        item.colorIndex = colorIndex;

        // Children go right after the parent's current set end, keeping sets contiguous; for
        // example, a parent at 2 whose set ends at 4 puts the child at 5. Printable and top-level
        // items are appended.
        int j = kind == -1 || parentIndex <= -1 ? -1 : ZamowienieZestawZakres.findSetEnd(items, parentIndex);
        int newIndex;
        if (j >= 0) {
            newIndex = j + 1;
            items.add(newIndex, item);
        } else {
            items.add(item);
            newIndex = items.size() - 1;
        }

        // The item is made inactive when printable, when prepayment is set, or when it is a
        // groupId-0 addon inside a pizza set.
        boolean hideOrWause = printable || prepayment || (getItemType(newIndex) == ItemType.ITEM_PIZZA &&
                groupId == 0 &&
                itemType == ItemType.ITEM_DODATEK);
        item.active = !hideOrWause;

        return newIndex;
    }

    /**
     * Resolves any index inside a set to its main item's product id, or -1 when no set start is
     * found.
     */
    public int getProductIdAt(int index) {
        index = ZamowienieZestawZakres.findSetStart(index, items);
        if (index != -1)
            return items.get(index).productId;
        return -1;
    }

    /**
     * Scans backwards for the last non-addon entry; returns -1 for an empty or addon-only list.
     */
    public int findLastMainIndex() {
        int index = items.size() - 1;
        while (index >= 0) {
            if (items.get(index).itemType != ItemType.ITEM_DODATEK)
                return index;
            index--;
        }
        return -1;
    }

    public ItemType getItemType(int index) {
        int index_pizzy = ZamowienieZestawZakres.findSetStart(index, items);
        if (index_pizzy < 0)
            return ItemType.ITEM_NO_DEFINED;
        return items.get(index_pizzy).itemType;
    }

    /**
     * Sums only live main items, rounding each line to 2 decimals before adding it; for example,
     * 3.333 × 3 = 9.999 adds 10.00.
     */
    public double calculateTotal() {
        double sum = 0.0;
        for (ZamowienieItem item : items) {
            if (item.kind != -1 && item.itemType != ItemType.ITEM_DODATEK) {
                double price = item.getDiscountedPrice();
                sum += Kwoty.roundHalfUp(price * item.getAmount(), 2);
            }
        }
        return sum;
    }

    public String calculatePrice(int index) {
        double netto = 0d;
        double value;
        // numery przypadków odpowiadają kolejności stałych ItemType
        switch (items.get(index).itemType.ordinal()) {
            // Sums the non-printable members after index: each discounted price is rounded to 2
            // decimals and multiplied by its amount.
            case 1: {
                int j = ZamowienieZestawZakres.findSetEnd(items, index);
                for (int k = index + 1; k <= j; k++) {
                    if (!items.get(k).printable) {
                        value = Kwoty.roundHalfUp(items.get(k).getDiscountedPrice(), 2);
                        netto += value * items.get(k).getAmount();
                    }
                }
                break;
            }
            // Starts from the TowarInfo base price, adds each added addon's netPrice, and adds
            // netPrice minus addonText for each replacement. For example, base 20.00, an added
            // "3.50", and a replacement of "2.00" by "2.50" give 24.00. Double.parseDouble throws
            // on non-numeric strings.
            case 2: {
                TowarInfo towarInfo = new TowarInfo();
                towarInfo.load(items.get(index).productId);
                netto = towarInfo.price;
                double subtract = 0;
                double replace = 0;
                int j = ZamowienieZestawZakres.findSetEnd(items, index);
                for (int k = index + 1; k <= j; k++) {
                    ZamowienieItem selectedItem = items.get(k);
                    if (selectedItem.addonType == DodatekType.DODATEK_DODANY) {
                        value = Double.parseDouble(selectedItem.netPrice);
                        subtract += Kwoty.roundHalfUp(value, 2);
                    }
                    if (selectedItem.addonType == DodatekType.DODATEK_WYMIANA) {
                        value = Double.parseDouble(selectedItem.addonText);
                        double delta = Double.parseDouble(selectedItem.netPrice);
                        replace += Kwoty.roundHalfUp(delta - value, 2);
                    }
                }
                netto = netto + subtract + replace;
                break;
            }
            // These types keep their own net price, rounded; any other type yields 0.
            case 0:
            case 4:
            case 5: {
                netto = Kwoty.roundHalfUp(Double.parseDouble(items.get(index).netPrice), 2);
                break;
            }
            default:
                break;
        }
        return Kwoty.formatTwoDecimalsString(String.valueOf(netto));
    }

    /**
     * -1 targets the last main item, any other index its set start; with nameShort true the new
     * price is also copied into nameShort, which isModified compares against netPrice.
     */
    public void updatePrice(int index, boolean nameShort) {
        if (index == -1)
            index = findLastMainIndex();
        else
            index = ZamowienieZestawZakres.findSetStart(index, items);
        if (index >= 0) {
            items.get(index).netPrice = calculatePrice(index);
            if (nameShort) items.get(index).nameShort = items.get(index).netPrice;
        }
    }

    /**
     * A never-sent order with no main items is not stored, and its receipt data is deleted when
     * recId is non-empty. An empty item list saves nothing. Otherwise the order is inserted,
     * giving a new receiptId, or its status is updated.
     */
    public void save(String recId) {

        new ZamowienieRepository();

        if ((status == RachStatus.NIGDY_NIE_WYSLANY) &&
                (itemCount == 0)) {
            // usun nie wyslany rachunek
            if (!recId.isEmpty()) {
                RachunekFun.deleteReceiptData(recId);
                this.receiptId = "";
            }
            return;
        }
        if (items.size() == 0)
            return;

        // endTransaction sits in finally, so the transaction is always closed, even when the
        // insert or update throws.
        try {
            MyLocalDB.beginTransaction();
            if (recId.isEmpty())
                this.receiptId = ZamowienieRepository.insertOrder(this);
            else
                ZamowienieRepository.updateOrderStatus(this);
            MyLocalDB.setTransactionSuccessful();
        } finally {
            MyLocalDB.endTransaction();
        }
    }

    /**
     * Removes the matching entries from the last set only, walking backwards from the end to that
     * set's start so that removals never shift indices not yet visited.
     */
    public void removeByLineId(int groupId) {
        int i = items.size() - 1;
        int j = ZamowienieZestawZakres.findSetStart(i, items);
        if (j < 0) {
            return;
        }
        while (i >= j) {
            if (items.get(i).groupId == groupId) {
                items.remove(i);
            }
            i--;
        }
    }
}
