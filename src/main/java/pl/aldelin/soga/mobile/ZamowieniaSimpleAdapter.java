/*
 * Binds order rows to an expandable list, where each group and each child is a Map of strings. The
 * "index" value in each map points into Constans.containerOrder.items, and the item's type, sign
 * flags and addition kind are read from there. Groups use one row layout with an expand arrow and
 * a ready icon driven by the kds value. Children use one of two layouts, chosen by getChildType,
 * so mandatory additions get their own row. Text views are filled by pairing keys with viewIds
 * position by position. The children list must hold one inner list per group, in the same order as
 * groups.
 */
package pl.aldelin.soga.mobile;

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

import pl.aldelin.soga.mobile.datatype.DodatekType;
import pl.aldelin.soga.mobile.datatype.ItemType;
import pl.aldelin.soga.mobile.datatype.zn_cenaType;
import pl.aldelin.soga.mobile.datatype.zn_wagaType;

//**************************************************************************************************
//** 5 metod dla rozwijanej listy: getChild(), getChildType(), getChildView(), getChildrenCount(),
//isChildSelectable()
//** 3 metody dla statycznie umieszczanych pól na liście: getGroup(), getGroupCount(),
//getGroupView()
//**************************************************************************************************
public class ZamowieniaSimpleAdapter extends BaseExpandableListAdapter {
    /**
     * Parallel to viewIds: keys[i] names the map entry written into the view whose id is
     * viewIds[i].
     */
    public final String[] keys;
    public final int[] viewIds;
    public final ArrayList groups;
    /**
     * Holds one ArrayList of child maps per group, indexed by group position.
     */
    public final ArrayList children;
    public final Zamowienie activity;

    public ZamowieniaSimpleAdapter(Zamowienie activity, ArrayList groupData, ArrayList childData, String[] from, int[] to) {
        super();
        groups = groupData;
        children = childData;
        keys = from;
        viewIds = to;
        this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((ArrayList) children.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildType(int group, int child) {
        // Returns 1 only for a mandatory ITEM_DODATEK item and 0 for everything else. A missing
        // "index" throws NullPointerException and a non-numeric one throws NumberFormatException.
        String str = Objects.requireNonNull((String) ((Map) ((ArrayList) children.get(group)).get(child)).get("index"));
        int indexk = Integer.parseInt(str);
        boolean ubezpieczenie = Constans.containerOrder.items.get(indexk).mandatory;
        if (Constans.containerOrder.items.get(indexk).itemType == ItemType.ITEM_DODATEK && ubezpieczenie)
            return 1;
        else
            return 0;
    }

    @Override
    public int getChildTypeCount() {
        // Two types let the list hand a recycled convertView only to a child of the same type, so
        // the layout inflated below always matches.
        return 2;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int groupLayout = R.layout.zamowienie_row_dodatek;
        int childLayout = R.layout.zamowienie_item_dodatek_obowiazkowy;
        Map m = (Map) ((ArrayList) children.get(groupPosition)).get(childPosition);
        String str = Objects.requireNonNull((String) m.get("index"));
        int index = Integer.parseInt(str);
        int childType = getChildType(groupPosition, childPosition);
        zn_cenaType cenaSign = Constans.containerOrder.items.get(index).priceSign;
        zn_wagaType wagaSign = Constans.containerOrder.items.get(index).weightSign;
        DodatekType dodatekType = Constans.containerOrder.items.get(index).additionType;
        boolean uwagi = false;
        // A recycled view already has the layout for this childType, so inflation happens only for
        // new views.
        if (convertView == null) {
            LayoutInflater myinflater;
            switch (childType) {
                case 0:// row dodatku groupLayout
                    myinflater = LayoutInflater.from(activity);
                    convertView = myinflater.inflate(groupLayout, parent, false);
                    break;
                case 1: // row dodatkow obowiazkowych childLayout
                    myinflater = LayoutInflater.from(activity);
                    convertView = myinflater.inflate(childLayout, parent, false);
                    break;
            }
        }
        for (int i = 0; i < viewIds.length; i++) {
            int viewToSet = viewIds[i];
            String key = keys[i];
            // The remarks flag is computed before any skip and stays true once any remarks entry
            // is non-empty; a null remarks entry throws.
            if (viewToSet == R.id.uwagi) {
                String uwagiStr = Objects.requireNonNull((String) m.get(key));
                uwagi = !uwagiStr.isEmpty() || uwagi;
            }

            //dla identyfikatora priorytet i rabat w childView (permanentnie przypisanych)
            if (((viewToSet == R.id.priorytet) || (viewToSet == R.id.rabat)) && (childType == 1)) {
                continue;
            }

            TextView t = convertView.findViewById(viewToSet);
            // Views missing from the inflated layout are skipped, so one key set serves both child
            // layouts.
            if (t == null) {
                continue;
            }
            String s = (String) m.get(key);
            if (s == null) {
                s = "";
            }
            // Priority "0" is shown blank. Discount "0" hides its view, while a value such as "15"
            // shows as "15%" and makes the view visible again, undoing a hide left on a recycled
            // view.
            if (viewToSet == R.id.priorytet) {
                s = "0".equals(s) ? "" : s;
                t.setText(s);
            } else if (viewToSet == R.id.rabat) {
                if ("0".equals(s)) {
                    t.setVisibility(View.GONE);
                    t.setText("");
                } else {
                    t.setVisibility(View.VISIBLE);
                    t.setText(s.concat("%"));
                }
            } else {
                t.setText(s);
            }
            // Quantity turns red when the weight sign is WAZONY_USUNIETY, and price turns red when
            // the price sign is OTWARTA_USUNIETY. Otherwise the theme contrast colour is set, so
            // recycled rows lose the red.
            if (viewToSet == R.id.ilosc) {
                t.setTextColor(wagaSign == zn_wagaType.WAZONY_USUNIETY ? Color.RED : MyTheme.getContrastColor());
            } else if (viewToSet == R.id.cena) {
                t.setTextColor(cenaSign == zn_cenaType.OTWARTA_USUNIETY ? Color.RED : MyTheme.getContrastColor());
            }
        }
        // The remarks view is shown only when some remarks text was found in the loop above.
        TextView u = convertView.findViewById(R.id.uwagi);
        if (u != null) {
            u.setVisibility(uwagi ? View.VISIBLE : View.GONE);
        }
        ImageView iv = convertView.findViewById(R.id.image);
        if (iv != null) {
// Set icon dodatku if pic exists.
// numery pozycji w DodatekType
            int icoId = 0;
            // Ordinal 2 gives a plus icon, 0 a minus and 3 a settings icon; a dark theme picks the
            // light drawable so the icon contrasts with the background.
            switch (dodatekType.ordinal()) {
                case 2:
                    icoId = MyTheme.isDark() ? R.drawable.ico_plus_light : R.drawable.ico_plus_dark;
                    break;
                case 0:
                    icoId = MyTheme.isDark() ? R.drawable.ico_minus_light : R.drawable.ico_minus_dark;
                    break;
                case 3:
                    icoId = MyTheme.isDark() ? R.drawable.ico_ustawienia_light : R.drawable.ico_ustawienia_dark;
                    break;
                default:
                    break;
            }
            if (icoId != 0) {
                iv.setImageResource(icoId);
            } else {
                // Clearing the image keeps a recycled row from showing the previous child's icon.
                iv.setImageBitmap(null);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((ArrayList) children.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.zamowienie_row, parent, false);
        }
        Map m = (Map) groups.get(groupPosition);
        String str = Objects.requireNonNull((String) m.get("index"));
        int index = Integer.parseInt(str);
        ItemType itemType = Constans.containerOrder.items.get(index).itemType;
        zn_wagaType wagaSign = Constans.containerOrder.items.get(index).weightSign;
        zn_cenaType cenaSign = Constans.containerOrder.items.get(index).priceSign;
        ImageView iv = convertView.findViewById(R.id.indicator);
        if ((itemType == ItemType.ITEM_ZESTAW) || (itemType == ItemType.ITEM_PIZZA)) {
            // Only set and pizza items get an arrow, up when expanded and down when collapsed;
            // other rows clear it.
            iv.setImageResource(isExpanded ? (MyTheme.isDark() ? R.drawable.ico_up_light : R.drawable.ico_up_dark) : (MyTheme.isDark() ? R.drawable.ico_down_light : R.drawable.ico_down_dark));
        } else {
            iv.setImageBitmap(null);
        }
        // Groups use only the first six key/view pairs, so both arrays need at least six entries.
        for (int i = 0; i < 6; i++) {
            int viewToSet = viewIds[i];
            String key = keys[i];
            String s = (String) m.get(key);
            TextView t = convertView.findViewById(viewToSet);
            if (t != null) {
                if (viewToSet == R.id.priorytet) {
                    s = "0".equals(s) ? "" : s;
                    t.setText(s);
                } else if (viewToSet == R.id.rabat) {
                    if ("0".equals(s)) {
                        t.setVisibility(View.GONE);
                        s = "";
                        t.setText(s);
                    } else {
                        s += "%";
                        t.setText(s);
                        t.setVisibility(View.VISIBLE);
                    }
                } else {
                    t.setText(s);
                }
                if (viewToSet == R.id.ilosc) {
                    t.setTextColor(wagaSign == zn_wagaType.WAZONY_USUNIETY ? Color.RED : MyTheme.getContrastColor());
                } else if (viewToSet == R.id.cena) {
                    t.setTextColor(cenaSign == zn_cenaType.OTWARTA_USUNIETY ? Color.RED : MyTheme.getContrastColor());
                }
            }
        }
        ImageView imageView = convertView.findViewById(R.id.kds_ready);
        str = Objects.requireNonNull((String) m.get("kds"));
        // A kds value of "1" shows the ready icon, any other number clears it, and a missing value
        // throws.
        if (Integer.parseInt(str) == 1) {
            imageView.setImageResource(R.drawable.ready_all);
        } else {
            imageView.setImageBitmap(null);
        }
        return convertView;
    }

    //hasStableIds() controls whether the same ID always refers to the same object
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        Map m = (Map) ((ArrayList) children.get(groupPosition)).get(childPosition);
        // Child maps with no entries cannot be selected.
        return !m.isEmpty();
    }
}
