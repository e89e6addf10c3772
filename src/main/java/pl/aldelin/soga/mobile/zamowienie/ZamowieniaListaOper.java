/*
 * Turns the shared order item list into the two-level data behind the expandable order list, and
 * maps list rows back to items. rebuildGroups walks Constant.orderContainer.items, making a group
 * map for each main item and a child list of the addon maps that follow it, then notifies the
 * list's ZamowieniaSimpleAdapter. Each map stores its item's position under "index". The lookup
 * methods go from a flat row, through the list view's packed position, to that map and then to the
 * item. groupData and childData must therefore stay in step with what the list view shows.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.Uprawnienia;
import pl.aldelin.soga.mobile.ZamowieniaSimpleAdapter;
import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.definition.Permission;
import pl.aldelin.soga.mobile.util.Kwoty;

public class ZamowieniaListaOper {
    /**
     * One map per visible main item, in list order; entry i backs group i of the expandable list.
     */
    public final ArrayList groupData = new ArrayList();
    /**
     * One list of addon maps per group, matched to groupData by position.
     */
    public final ArrayList childData = new ArrayList();

    public final ExpandableListView listView;

    public ZamowieniaListaOper(ExpandableListView listView) {
        this.listView = listView;
    }

    /**
     * Builds the row map for items[position] under the column keys the adapter reads. "priorytet"
     * holds grossPrice, "kds" holds the comment, and "index" stores position as text so a row can
     * be traced back. Addons are joined by newlines, so ["a","b"] gives "a\nb"; null or empty
     * addons give "".
     */
    public static HashMap buildItemMap(int position) {
        HashMap mp = new HashMap();
        mp.put("artykul", Constant.orderContainer.items.get(position).code);
        mp.put("ilosc", Constant.orderContainer.items.get(position).amount);
        mp.put("cena", Kwoty.formatTwoDecimals(Constant.orderContainer.items.get(position).getDiscountedPrice()));

        String addonsText = "";
        ArrayList<String> addons = Constant.orderContainer.items.get(position).addons;
        if (addons != null && !addons.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Iterator<String> it = addons.iterator(); it.hasNext();) {
                sb.append(it.next());
                if (it.hasNext()) {
                    sb.append("\n");
                }
            }
            addonsText = sb.toString();
        }
        mp.put("uwagi", addonsText);

        mp.put("priorytet", Constant.orderContainer.items.get(position).grossPrice);
        mp.put("rabat", Constant.orderContainer.items.get(position).discountPercent);
        mp.put("kds", Constant.orderContainer.items.get(position).comment);
        mp.put("index", String.valueOf(position));
        return mp;
    }

    /**
     * False when the row maps to no item.
     */
    public final boolean isItemSelected(int flatPosition){
        ZamowienieItem item = getItem(flatPosition);
        return item != null && item.selected;
    }

    /**
     * Returns the item's getAmount(), or 0.0 when the row maps to no item.
     */
    public final double getItemPrice(int flatPosition) {
        ZamowienieItem item = getItem(flatPosition);
        return item != null ? item.getAmount(): 0.0;
    }

    /**
     * Resolves a flat row to its position in the order list. Returns -1 when the row is out of
     * range, the packed position is null, the group or child is missing from the data, or the
     * stored index is absent or no longer within items.
     */
    public final int getItemIndex(int flatPosition) {
        if (flatPosition < 0 || flatPosition >= listView.getCount()) {
            return -1;
        }

        long packedPosition = listView.getExpandableListPosition(flatPosition);
        if (packedPosition == ExpandableListView.PACKED_POSITION_VALUE_NULL) {
            return -1;
        }

        int groupPos = ExpandableListView.getPackedPositionGroup(packedPosition);
        int childPos = ExpandableListView.getPackedPositionChild(packedPosition);

        if (groupPos < 0 || groupPos >= groupData.size()) {
            return -1;
        }

        Map<String, String> data = null;

        // getPackedPositionChild gives -1 for a group row, so that case reads groupData instead of
        // childData.
        if (childPos == -1) {
            // Group item
            data = (Map<String, String>) groupData.get(groupPos);
        } else {
            // Child item
            if (groupPos < childData.size() && childPos >= 0 &&
                    childPos < ((ArrayList)childData.get(groupPos)).size()) {
                data = ((ArrayList<Map<String, String>>)childData.get(groupPos)).get(childPos);
            }
        }

        if (data != null) {
            String index = data.get("index");
            if (index != null) {
                int idx = Integer.parseInt(index);
                if (idx >= 0 && idx < Constant.orderContainer.items.size()) {
                    return idx;
                }
            }
        }

        return -1;
    }

    // Metoda pomocnicza pobierająca całą pozycję
    public final ZamowienieItem getItem(int flatPosition) {
        int index = getItemIndex(flatPosition);

        return (index >= 0 && index < Constant.orderContainer.items.size()) ? (ZamowienieItem)Constant.orderContainer.items.get(index) : null;
    }

    public final ItemType getItemType(int flatPosition) {
        ZamowienieItem item = getItem(flatPosition);
        return item != null ? item.itemType : ItemType.ITEM_NO_DEFINED;
    }

    /**
     * Reads item.extraInfo as a number, or uses 0.0 when there is no item. Holding the any-time
     * removal permission gives false. Otherwise the result is true when positionExtraTime is below
     * that number or the before-order permission is missing; for example, 5.0 against 10.0 gives
     * true.
     */
    public final boolean canRemoveItem(double positionExtraTime, int flatPosition) {
        double extraTime = 0.0;

        ZamowienieItem item = getItem(flatPosition);
        if (item != null){
            extraTime = Double.parseDouble(item.extraInfo);
        }

        if (Uprawnienia.hasPermission(Permission.UPR_USUWANIE_ARTYKULOW_Z_RACHUNKU_W_DOWOLNYM_MOMENCIE.code))
            return false;

        if (positionExtraTime < extraTime || !Uprawnienia.hasPermission(Permission.UPR_USUWANIE_ARTYKULOW_Z_RACHUNKU_PRZED_ZAMOWIENIEM.code)) {
            return true;
        }
        else{
            return false;
        }

    }

    /**
     * Rebuilds one row's map in place from the current item and redraws the visible views. An
     * inactive item leaves the row untouched. No adapter notification is sent, so the number of
     * rows stays as it is.
     */
    public final void refreshItem(int flatPosition) {
        int dataPos = getItemIndex(flatPosition);
        if (dataPos < 0) {
            return; // Błąd - nie znaleziono elementu
        }
        // Konwertuj flat position na group/child dla aktualizacji
        long packedPosition = listView.getExpandableListPosition(flatPosition);
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);

        if (Constant.orderContainer.items.get(dataPos).active) {
            // Aktualizacja danych w strukturze
            if (childPosition == -1) {
                groupData.set(groupPosition, buildItemMap(dataPos));
            } else {
                ((ArrayList<HashMap<String, String>>)childData.get(groupPosition))
                        .set(childPosition, buildItemMap(dataPos));
            }
            listView.invalidateViews();
        }
    }

    /**
     * Clears both lists and regroups from scratch, skipping items whose kind is unset or that are
     * inactive. Addon items collect in curRecords, which becomes the previous group's child list
     * when the next main item opens a group. Example: A, a1, B gives groups [A, B] and children
     * [[a1], []]. With no visible items, childData still ends with one empty list.
     */
    public final void rebuildGroups() {
        groupData.clear();
        childData.clear();
        boolean isFirstGroup = true;

        ArrayList curRecords = new ArrayList();

        int dataLen = Constant.orderContainer.items.size() ;
        for (int i = 0; i < dataLen; i++) {
            if (Constant.orderContainer.items.get(i).isKindUnset() || !Constant.orderContainer.items.get(i).active){
                continue;
            }

            if (Constant.orderContainer.items.get(i).itemType == ItemType.ITEM_DODATEK) {
                curRecords.add(buildItemMap(i));
            }
            else{
                if (!isFirstGroup) childData.add(curRecords);
                groupData.add(buildItemMap(i));
                curRecords = new ArrayList();
                isFirstGroup = false;
            }
        }

        // Closes the last group's child list; without this step the final group would have no
        // entry in childData.
        childData.add(curRecords);
        // Powiadomienie adaptera o zmianie
        ((ZamowieniaSimpleAdapter) listView.getExpandableListAdapter()).notifyDataSetChanged();
    }

    //------------------------------------------------------------------------------------------------
    static class DaneOpakowania {
        public double amount;
        public final ItemType itemType;
        public DaneOpakowania(ItemType type) {
            amount = 0.0;
            itemType = type;
        }
    }
}
