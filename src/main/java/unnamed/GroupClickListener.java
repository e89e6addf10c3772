/*
 * Handles group clicks in the Zamowienie expandable list. A position within the adapter's group
 * count selects that group. The click goes on to the list's own handling only while the main list
 * is visible and no other group is selected. An out-of-range position or a missing adapter returns
 * true, which marks the click handled.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.zamowienie.UIConfigurationManager;

public final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final UIConfigurationManager manager;
    public GroupClickListener(UIConfigurationManager uIConfigurationManager) {
        this.manager = uIConfigurationManager;
    }
    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long j) {
        Zamowienie zamowienie = this.manager.zamowienie;
        if (i >= 0 && expandableListView.getExpandableListAdapter() != null && i < expandableListView.getExpandableListAdapter().getGroupCount()) {
            zamowienie.selectGroup(i);
            // Checks zamowienie.groupListView rather than the list passed in, and runs after
            // selectGroup(i), so selectedGroup reflects whatever that call changed.
            if (i >= 0 && zamowienie.groupListView.getExpandableListAdapter() != null && i < zamowienie.groupListView.getExpandableListAdapter().getGroupCount()
                    && zamowienie.visibleList == zamowienie.mainList) {
                int selected = zamowienie.selectedGroup;
                // Let the list handle expanding when no other group is selected
                if (selected == -1 || selected == i) {
                    return false;
                }
            }
        }
        // Returning true consumes the click; for example, group 2 clicked while selectedGroup
        // stays 5 does not expand.
        return true;
    }
}
