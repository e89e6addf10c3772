/*
 * On a long press, records the pressed position in CUR_POS1 or CUR_POS2 of the bill-split screen
 * and calls onDownAll or onUpAll with a null view. Mode 0 handles the left side, any other mode
 * the right side.
 */
package pl.aldelin.soga.mobile;

import android.view.View;
import android.widget.AdapterView;

/**
 * Dispatches bill-split ListView long-click events by side.
 * Mode 0 — left list, 1 — right list.
 */
public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final int mode;
    public final PodzielRachunek screen;

    public ItemLongClickListener(PodzielRachunek screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
        PodzielRachunek s = screen;
        switch (mode) {
            case 0:
                s.CUR_POS1 = position;
                s.onDownAll(null);
                // Returning false reports the long press as not consumed.
                return false;
            default:
                s.CUR_POS2 = position;
                s.onUpAll(null);
                return false;
        }
    }
}
