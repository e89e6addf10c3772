/*
 * Draws the order list: each group row is a main item and each child row is an addon. Both come
 * from maps whose keys match columnKeys and whose "index" entry points into
 * Constant.orderContainer.items. Every view method parses that index, looks the item up with
 * findItem, and uses the item's type, weight, price and addon fields to colour, hide or decorate
 * the text written by setTexts. Rows are recycled through view holders stored as view tags, and
 * child rows use two layouts chosen by getChildType. Every element a row may hide or show is set
 * again on each bind, so a recycled view carries no state over from its previous row.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.MyTheme;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.definition.DodatekType;
import pl.aldelin.soga.mobile.definition.ItemType;
import pl.aldelin.soga.mobile.definition.zn_cenaType;
import pl.aldelin.soga.mobile.definition.zn_wagaType;

public class ZamowieniaSimpleAdapter extends BaseExpandableListAdapter {
    public final Context context;
    public final ArrayList groups;
    public final ArrayList children;
    public final String[] columnKeys;
    public final int[] viewIds;
    /**
     * Position of R.id.uwagi within viewIds, so that columnKeys at the same position names the
     * remarks value. It is -1 when the id is absent, which switches off the remarks step in
     * getChildView.
     */
    public final int uwagiPosition;

    public ZamowieniaSimpleAdapter(Context context, ArrayList groups,
                                   ArrayList children, String[] columnKeys, int[] viewIds) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.columnKeys = columnKeys;
        this.viewIds = viewIds;

        int foundPos = -1;
        for (int i = 0; i < this.viewIds.length; i++) {
            if (this.viewIds[i] == R.id.uwagi) {
                foundPos = i;
                break;
            }
        }

        this.uwagiPosition = foundPos;
    }

    // Metoda pomocnicza pobierająca całą pozycję
    public static ZamowienieItem findItem(int index) {
        // Null for any index outside items, including the -1 the view methods keep when "index"
        // cannot be parsed.
        return (index >= 0 && index < Constant.orderContainer.items.size()) ? (ZamowienieItem)Constant.orderContainer.items.get(index) : null;
    }

    /**
     * Pairs textViews[i], keys[i] and viewIds[i] over the shorter of the first two arrays; null
     * views are skipped and missing values are shown as "". "priorytet" is hidden on child rows
     * and left blank for "0". "rabat" is hidden on child rows or when empty or "0"; otherwise it
     * gets a percent sign, so "10" becomes "10%". Amount and price turn red for the removed weight
     * or price types, and are otherwise black on the custom theme and white elsewhere.
     */
    public final void setTexts(TextView[] textViews, Map data, String[] keys,
                          zn_wagaType weightType, zn_cenaType priceType, boolean isChild) {
        int commonLength = Math.min(textViews.length, keys.length);
        for (int i = 0; i < commonLength; i++) {
            TextView tv = textViews[i]; // checked in commonLength
            if (tv == null) {
                continue;
            }

            String value = (String) data.get(keys[i]); // checked in commonLength
            String itemText = value != null ? value : "";

            // The holders build textViews from viewIds with the same length, so i is also within
            // viewIds.
            int viewId = viewIds[i]; // checked in commonLength

            if (viewId == R.id.priorytet) {
                if (isChild) {
                    tv.setVisibility(View.GONE);
                    continue;
                }

                if ("0".equals(value)) {
                    itemText = "";
                }
                tv.setText(itemText);
                tv.setVisibility(View.VISIBLE);
            }

            else if (viewId == R.id.rabat) {
                boolean isEmpty = itemText.isEmpty() || "0".equals(itemText);
                if (isChild || isEmpty) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setText(itemText + "%");
                    tv.setVisibility(View.VISIBLE);
                }
            } else {
                tv.setText(itemText);
                tv.setVisibility(View.VISIBLE);
            }

            // Usunięte pozycje na czerwono, pozostałe w kolorze zależnym od motywu
            if (viewId == R.id.ilosc) {
                tv.setTextColor(weightType == zn_wagaType.WAZONY_USUNIETY ? Color.RED :
                        (MyTheme.isCustomTheme() ? Color.BLACK : Color.WHITE));
            } else if (viewId == R.id.cena) {
                tv.setTextColor(priceType == zn_cenaType.OTWARTA_USUNIETY ? Color.RED :
                        (MyTheme.isCustomTheme() ? Color.BLACK : Color.WHITE));
            }
        }
    }

    // Child methods
    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return ((ArrayList)children.get(groupPosition)).get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final int getChildType(int groupPosition, int childPosition) {
        // rozroznic obowiazkowe i nieobowiazkowe
        // nieobowiazkowe ze znakiem + jak podpiety towar
        // ze znakiem - jak towar odciagajacy
        Map itemData = (Map) getChild(groupPosition, childPosition);

        String indexStr = (String) itemData.get("index");
        int index = -1;
        try {
            index = Integer.parseInt(Objects.requireNonNull(indexStr));
        } catch (Exception ignored) {
        }

        ZamowienieItem item = findItem(index);

        boolean isObligatory = item != null && item.hasAddon;

        return item != null &&  item.itemType == ItemType.ITEM_DODATEK && isObligatory ? 1 : 0;
    }

    @Override
    public final int getChildTypeCount() {
        // Must match the two values getChildType returns, so the list reuses each child view only
        // for rows of the same type.
        return 2;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        Map itemData = (Map) getChild(groupPosition, childPosition);
        int type = getChildType(groupPosition, childPosition);

        // A view handed back for reuse already has this type's layout, so a new one is inflated
        // only when none is given.
        int layoutRes = type == 1
                ? R.layout.zamowienie_item_dodatek_obowiazkowy
                : R.layout.zamowienie_row_dodatek;

        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(layoutRes, parent, false);
        }

        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ChildViewHolder(convertView, viewIds);
            convertView.setTag(holder);
        }

        ImageView image = holder.image;
        TextView uwagiTextView = holder.uwagi;

        ZamowienieItem item = null;

        String indexStr = (String) itemData.get("index");
        int index = -1;
        try {
            index = Integer.parseInt(Objects.requireNonNull(indexStr));
        } catch (Exception ignored) {
        }

        item = findItem(index);

        // These defaults apply when the index does not resolve to an item.
        DodatekType addonType = DodatekType.DODATEK_NORMAL;

        zn_wagaType weightType = zn_wagaType.NIE_WAZONY;
        zn_cenaType priceType = zn_cenaType.NIE_OTWARTA;

        if (item != null) {
            weightType = item.weightType;
            priceType = item.priceType;
            addonType = item.addonType;
        }

        // Only type 1 rows count as child rows here, so priority and discount are hidden on
        // obligatory addons but shown on other children.
        setTexts(holder.textViews, itemData, columnKeys, weightType, priceType, type == 1);

        // uwagi
        if (uwagiPosition >= 0 && uwagiPosition < columnKeys.length && uwagiTextView != null) {
            String key = columnKeys[uwagiPosition];
            String uwagiValue = (String) itemData.get(key);

            if (uwagiValue == null || uwagiValue.isEmpty()) {
                uwagiTextView.setVisibility(View.GONE);
            } else {
                uwagiTextView.setVisibility(View.VISIBLE);
            }

            uwagiTextView.setText(uwagiValue != null ? uwagiValue : "");
        }

        // image
        if (image != null) {
            boolean isCustomTheme = MyTheme.isCustomTheme();
            int imageRes = 0;

            // DODATEK_WYMIENNY, DODATEK_OBOWIAZKOWY and DODATEK_USUWAJACY get the settings, plus
            // and minus icons in the theme's variant. Any other type clears the image, so a
            // recycled row keeps no old icon.
            switch (addonType) {
                case DODATEK_WYMIENNY:
                    imageRes = isCustomTheme ? R.drawable.ico_ustawienia_light : R.drawable.ico_ustawienia_dark;
                    break;
                case DODATEK_OBOWIAZKOWY:
                    imageRes = isCustomTheme ? R.drawable.ico_plus_light : R.drawable.ico_plus_dark;
                    break;
                case DODATEK_USUWAJACY:
                    imageRes = isCustomTheme ? R.drawable.ico_minus_light : R.drawable.ico_minus_dark;
                    break;
                default:
                    // Nic nie robimy
                    break;
            }

            if (imageRes != 0) {
                image.setImageResource(imageRes);
            } else {
                image.setImageDrawable(null);
            }
        }

        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return ((ArrayList)children.get(groupPosition)).size();
    }

    // Group methods
    @Override
    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.zamowienie_row, parent, false);
        }

        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new GroupViewHolder(convertView, viewIds);
            convertView.setTag(holder);
        }

        ItemType type = null;

        Map itemData = (Map) this.getGroup(groupPosition);

        ZamowienieItem item = null;

        String indexStr = (String) itemData.get("index");
        int index = -1;
        try {
            index = Integer.parseInt(Objects.requireNonNull(indexStr));
        } catch (Exception ignored) {
        }

        item = findItem(index);

        zn_wagaType weightType = zn_wagaType.NIE_WAZONY;
        zn_cenaType priceType = zn_cenaType.NIE_OTWARTA;

        if (item != null) {
            type = item.itemType;
            weightType = item.weightType;
            priceType = item.priceType;
        }

        ImageView indicator = holder.indicator;
        if (indicator != null) {
            // Only ITEM_ZESTAW and ITEM_PIZZA groups show the arrow, pointing up while expanded
            // and down while collapsed; every other group hides it.
            if (type == ItemType.ITEM_ZESTAW || type == ItemType.ITEM_PIZZA) {
                indicator.setVisibility(View.VISIBLE);
                boolean isCustomTheme = MyTheme.isCustomTheme();
                if (isExpanded) {
                    indicator.setImageResource(isCustomTheme ?
                            R.drawable.ico_up_light : R.drawable.ico_up_dark);
                } else {
                    indicator.setImageResource(isCustomTheme ?
                            R.drawable.ico_down_light : R.drawable.ico_down_dark);
                }
            } else {
                indicator.setVisibility(View.GONE);
            }
        }

        // KDS Ready handling
        ImageView kdsReady = holder.kdsReady;
        if (kdsReady != null) {
            // The ready icon shows only when "kds" parses to 1. A null value, any other number or
            // non-numeric text hides it and clears the image.
            int isReady = -1;
            String kds = (String) itemData.get("kds");
            try {
                isReady = Integer.parseInt(Objects.requireNonNull(kds));
            } catch (Exception ignored) {
            }

            if( isReady == 1)  {
                kdsReady.setVisibility(View.VISIBLE);
                kdsReady.setImageResource(R.drawable.ready_all);
            } else {
                kdsReady.setVisibility(View.GONE);
                kdsReady.setImageDrawable(null);
            }
        }

        // Group rows are never treated as child rows, so priority and discount follow only their
        // value rules.
        setTexts(holder.textViews, itemData, columnKeys, weightType, priceType,false);

        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // A child row can be selected unless its map is empty.
        return !((Map)((ArrayList)children.get(groupPosition))
                .get(childPosition)).isEmpty();
    }

    /**
     * Looks up each id once per inflated view. textViews[i] corresponds to ids[i], and an id
     * missing from the layout leaves a null entry that setTexts skips.
     */
    private static class ViewHolder {
        public final TextView[] textViews;
        public ViewHolder(View view, int[] ids) {
            textViews = new TextView[ids.length];
            for (int i = 0; i < ids.length; i++) {
                textViews[i] = view.findViewById(ids[i]);
            }
        }
    }

    /**
     * Adds the expand arrow and the ready icon. Either is null if the layout lacks it, and
     * getGroupView checks both before use.
     */
    private static class GroupViewHolder extends ViewHolder {
        public final ImageView indicator;
        public final ImageView kdsReady;
        public GroupViewHolder(View view, int[] ids) {
            super(view, ids);
            indicator = view.findViewById(R.id.indicator);
            kdsReady = view.findViewById(R.id.kds_ready);
        }
    }

    /**
     * Adds the remarks view and the addon icon. getChildView checks each for null, so a layout may
     * lack either.
     */
    private static class ChildViewHolder extends ViewHolder {
        public final TextView uwagi;
        public final ImageView image;
        public ChildViewHolder(View view, int[] ids) {
            super(view, ids);
            uwagi = view.findViewById(R.id.uwagi);
            image = view.findViewById(R.id.image);
        }
    }
}
