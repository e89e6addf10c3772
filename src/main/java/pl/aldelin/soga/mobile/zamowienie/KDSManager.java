/*
 * Keeps the order list in step with kitchen-display state: one pass rewrites the quantities and
 * prices of weighed items, and another flags items as ready from POZRACH rows. Both read the
 * shared Constant.orderContainer and write into the list data maps held by listaOper, which carry
 * an "index" string pointing back into the container's items. Each pass runs once per pending flag
 * on MyActivity, clearing the flag first. The list adapter is notified only when an entry actually
 * changed.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.database.Cursor;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.definition.zn_wagaType;
import pl.aldelin.soga.mobile.util.Kwoty;

import unnamed.ValueObject;

public final class KDSManager extends ValueObject {

    public final Zamowienie zamowienie;
    public final ZamowieniaListaOper listaOper;
    public final ExpandableListView expandableList;

    public KDSManager(final Zamowienie zamowienie, final ZamowieniaListaOper listaOper, final ExpandableListView expandableList) {
        this.zamowienie = zamowienie;
        this.listaOper = listaOper;
        this.expandableList = expandableList;
    }

    /**
     * Updates the displayed price in the groupData entry whose "index" matches
     * the given item index, using the current price after discount in the order container.
     *
     * @param itemIndex    the index of the item in orderContainer.items
     * @param anyRefreshed the value returned when no entry matches
     * @return true if the entry was found and updated, {@code anyRefreshed} otherwise
     */
    public final boolean refreshPriceEntry(int itemIndex, boolean anyRefreshed) {
        // Scans groupData only, so entries kept under childData are never touched here; the first
        // entry whose index matches wins.
        for (Map groupEntry : (ArrayList<Map>) listaOper.groupData) {
            final String entryIndexStr = (String) groupEntry.get("index");
            // Entries without the key are skipped; a non-numeric "index" value makes
            // Integer.parseInt throw.
            if ((entryIndexStr != null) && (Integer.parseInt(entryIndexStr) == itemIndex)) {
                String formattedPrice = Kwoty.formatTwoDecimals(((ZamowienieItem) Constant.orderContainer.items.get(itemIndex)).getDiscountedPrice());
                groupEntry.put("cena", formattedPrice);

                // anyRefreshed is threaded through so callers can chain calls: false in with a
                // match gives true, and true in with no match stays true.
                anyRefreshed = true;
                break;
            }
        }
        return anyRefreshed;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof KDSManager) {
            KDSManager other = (KDSManager) o;
            if (zamowienie.equals(other.zamowienie) && Objects.equals(listaOper, other.listaOper)
                    && Objects.equals(expandableList, other.expandableList)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = zamowienie.hashCode() * 31;
        result = (Objects.hashCode(listaOper) + result) * 31;
        return Objects.hashCode(expandableList) + result;
    }

    @Override
    public final String toString() {
        Object[] values = {zamowienie, listaOper, expandableList};
        String[] names = "a;b;c".length() == 0 ? new String[0] : "a;b;c".split(";");
        StringBuilder builder = new StringBuilder("KDSManager[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]).append("=").append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

    /**
     * Refreshes the displayed quantities and prices of weighed items when a refresh is pending.
     */
    public final void refreshWeightValues() {
        // Runs only for an order with a receipt id, with KDS enabled and the pending flag set; the
        // flag is cleared before the work, so a later call does nothing until it is set again.
        if (!Constant.orderContainer.receiptId.isEmpty()) {
            if (Parametry.kds) {
                if (MyActivity.kdsCancelPending) {
                    MyActivity.kdsCancelPending = false;
                    boolean anyRefreshed = false;
                    for (int itemIndex = 0; itemIndex < Constant.orderContainer.items.size(); itemIndex++) {
                        ZamowienieItem item = (ZamowienieItem) Constant.orderContainer.items.get(itemIndex);
                        if (!item.isKindUnset()
                                && (item.weightType == zn_wagaType.WAZONY)) {
                            // The amount is read once and written as plain text under "ilosc" in
                            // the matching entry.
                            Double weightedAmount = item.getAmount();

                            ArrayList<Map> targetList = new ArrayList<>();
                            // Topping rows sit in the nested childData lists, so those are
                            // flattened into one list. addAll copies map references, so a put
                            // below still changes the maps the adapter shows. For other items,
                            // groupData itself is used, not a copy.
                            if (((ZamowienieItem) Constant.orderContainer.items.get(itemIndex)).itemType == ItemType.ITEM_DODATEK) {
                                for (List subList : (ArrayList<List>) listaOper.childData) {
                                    targetList.addAll(subList);
                                }
                            } else {
                                targetList = (ArrayList<Map>) listaOper.groupData;
                            }

                            for (Map groupEntry : targetList) {
                                final String entryIndexStr = (String) groupEntry.get("index");
                                if ((entryIndexStr != null) && (Integer.parseInt(entryIndexStr) == itemIndex)) {

                                    groupEntry.put("ilosc", Kwoty.toPlainAmount(weightedAmount));
                                    anyRefreshed = true;

                                    break;
                                }
                            }
                            // Set price
                            if (((ZamowienieItem) Constant.orderContainer.items.get(itemIndex)).itemType == ItemType.ITEM_DODATEK) {
                                // For a topping, the parent row's price is refreshed as well,
                                // using the index from findParentIndex, and then the item's own
                                // entry.
                                int parentIndex = ZamowienieZestawZakres.findParentIndex(itemIndex, Constant.orderContainer.items);
                                anyRefreshed = refreshPriceEntry(parentIndex, anyRefreshed);
                            }
                            anyRefreshed = refreshPriceEntry(itemIndex, anyRefreshed);
                        }
                    }
                    // The adapter is notified and totals are recomputed only when some entry
                    // changed.
                    if (anyRefreshed) {
                        ((ZamowieniaSimpleAdapter) expandableList.getExpandableListAdapter()).notifyDataSetChanged();
                        zamowienie.refreshTotals();
                    }
                }
            }
        }
    }

    /**
     * Marks displayed order items as ready according to the KDS state stored in POZRACH.
     */
    public final void refreshKdsStatus() {
        if (!Constant.orderContainer.receiptId.isEmpty()) {
            if (Parametry.kds) {
                // Same gate as refreshWeightValues, but on kdsPaymentPending, which is cleared
                // before the query runs.
                if (MyActivity.kdsPaymentPending) {
                    MyActivity.kdsPaymentPending = false;
                    boolean anyRefreshed = false;
                    int startSearchIndex = 0;
                    // Both parameters are bound as strings: the 0 compared with KDS_ready and the
                    // receipt id; only rows with NR_POZ_KOR equal to 0 are read.
                    try (Cursor cursor = MyLocalDB.rawQuery("SELECT ID_TW, ILOSC FROM POZRACH WHERE NR_POZ_KOR = 0 AND KDS_ready <> ? AND id_r = ?", new String[]{String.valueOf(0), Constant.orderContainer.receiptId})) {
                        while (cursor.moveToNext()) {
                            int productId = cursor.getInt(0);
                            double quantity = cursor.getDouble(1);

                            // The call is placed before || so it always runs; with the operands
                            // swapped, short-circuiting would skip marking once anyRefreshed
                            // became true.
                            anyRefreshed = markItemKdsReady(productId, quantity, startSearchIndex) || anyRefreshed;
                            // The search start moves forward by one per row, matched or not, so
                            // the third row is looked for from item index 2 onward.
                            startSearchIndex++;
                        }
                    }
                    // Only the adapter is notified here; totals are not recomputed in this pass.
                    if (anyRefreshed) {
                        ((ZamowieniaSimpleAdapter) expandableList.getExpandableListAdapter()).notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Finds a matching order item starting at {@code startSearchIndex}, sets its
     * ready flag to "1" if it is not already flagged, and updates the corresponding
     * entry in {@code groupData} so the expandable list reflects the change.
     * Returns {@code true} if the UI was updated, {@code false} otherwise.
     */
    public final boolean markItemKdsReady(int productId, double quantity, int startSearchIndex) {
        // Only the first item meeting every condition is considered, and amounts must be exactly
        // equal as doubles, e.g. 2.0 matches a row quantity of 2.0 but not 1.999.
        for (int itemIndex = startSearchIndex; itemIndex < Constant.orderContainer.items.size(); itemIndex++) {
            ZamowienieItem item = (ZamowienieItem) Constant.orderContainer.items.get(itemIndex);
            if (!item.isKindUnset()
                    && !MyApp.isSpecialType(item.itemType)
                    && (item.itemType != ItemType.ITEM_DODATEK)
                    && (item.productId == productId)
                    && (item.getAmount().doubleValue() == quantity)) {
                // The comment field holds the ready flag as numeric text, so non-numeric text
                // throws; an item already flagged non-zero is left alone.
                if (Integer.parseInt(item.comment) == 0) {
                    item.comment = String.valueOf(1);
                    for (Map groupEntry : (ArrayList<Map>) listaOper.groupData) {
                        final String entryIndexStr = (String) groupEntry.get("index");
                        if ((entryIndexStr != null) && (Integer.parseInt(entryIndexStr) == itemIndex)) {
                            groupEntry.put("kds", String.valueOf(1));
                            return true;
                        }
                    }
                }
                // Reached when the matched item was already flagged, or when no groupData entry
                // carries its index; in the latter case the item's flag has still been set to "1",
                // and false is returned.
                break;
            }
        }
        return false;
    }
}
