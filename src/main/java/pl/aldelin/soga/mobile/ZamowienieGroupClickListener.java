/*
 * Selects the clicked group on the order screen and decides whether the list may expand or
 * collapse that group itself.
 */
package pl.aldelin.soga.mobile;

import android.view.View;
import android.widget.ExpandableListView;

public final class ZamowienieGroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final Zamowienie zamowienie;

    public ZamowienieGroupClickListener(Zamowienie zamowienie) {
        this.zamowienie = zamowienie;
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        zamowienie.selectGroup(i);
        if (zamowienie.savedPosition == zamowienie.selectedPosition) {
            int lastGroup = zamowienie.lastGroupPosition;
            // Returning false lets the list toggle the group, which happens only when the saved
            // and selected positions match and lastGroupPosition is -1 or equals the clicked
            // group. For example, with lastGroupPosition 2, a click on group 2 returns false and a
            // click on group 3 returns true.
            if (lastGroup == -1 || lastGroup == i)
                return false;
        }
        return true;
    }
}
