/*
 * Reselects a group on the order screen whenever the list collapses it, passing the group position
 * to selectGroup.
 */
package pl.aldelin.soga.mobile;

import android.widget.ExpandableListView;

public final class ZamowienieGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    public final Zamowienie zamowienie;

    public ZamowienieGroupCollapseListener(Zamowienie zamowienie) {
        this.zamowienie = zamowienie;
    }

    @Override
    public void onGroupCollapse(int i) {
        zamowienie.selectGroup(i);
    }
}
