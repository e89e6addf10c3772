/*
 * Child-click handler for the order list. It turns the group and child indexes into the list's
 * flat row position, makes that row the current selection on the Zamowienie screen, and stores the
 * group index in pendingPosition.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.zamowienie.UIConfigurationManager;

public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public final UIConfigurationManager manager;

    public ChildClickListener(UIConfigurationManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        Zamowienie zamowienie = manager.zamowienie;
        // The indexes must be packed and then converted, because selectPosition and setSelection
        // work on flat positions, which also count group header rows.
        long packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        int position = zamowienie.orderList.getFlatListPosition(packedPosition);
        // previousPosition is copied before selectPosition runs, so it keeps the selection that
        // was current before this click.
        zamowienie.previousPosition = zamowienie.selectedPosition;
        zamowienie.selectPosition(position);
        zamowienie.orderList.requestFocusFromTouch();
        zamowienie.orderList.setSelection(position);
        zamowienie.pendingPosition = groupPosition;
        // Returning false reports the click as not handled, so the list's default child-click
        // handling still runs.
        return false;
    }
}
