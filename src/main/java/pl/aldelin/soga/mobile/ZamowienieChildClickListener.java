/*
 * Turns a child click in the order's expandable list into a flat list position, which also counts
 * group header rows, and selects that row.
 */
package pl.aldelin.soga.mobile;

import android.view.View;
import android.widget.ExpandableListView;

public final class ZamowienieChildClickListener implements ExpandableListView.OnChildClickListener {
    public final Zamowienie zamowienie;

    public ZamowienieChildClickListener(Zamowienie zamowienie) {
        this.zamowienie = zamowienie;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        int position;
        long sel = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        // For example, if group 0 is expanded with two children, group 1 child 0 maps to flat
        // position 4.
        position = zamowienie.listaView.getFlatListPosition(sel);
        // The previous selection is kept before selectPosition changes it.
        zamowienie.savedPosition = zamowienie.selectedPosition;
        zamowienie.selectPosition(position);
        zamowienie.listaView.requestFocusFromTouch();
        zamowienie.listaView.setSelection(position);
        zamowienie.lastGroupPosition = groupPosition;
        // False leaves the click unhandled, so the list's default processing still runs.
        return false;
    }
}
