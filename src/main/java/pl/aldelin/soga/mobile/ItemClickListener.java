/*
 * Stores the tapped row position on the bill-split screen, then gives that list touch focus with
 * the row selected. Mode 0 writes selectedIndex1 and uses orderListView1; any other mode writes
 * selectedIndex2 and uses orderListView2. RachunekResultCallback later reads these same indexes
 * for moves and focus restores.
 */
package pl.aldelin.soga.mobile;

import android.view.View;
import android.widget.AdapterView;

/**
 * Dispatches bill-split ListView item clicks by side.
 * Mode 0 — left list, 1 — right list.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final PodzielRachunek screen;

    public ItemClickListener(PodzielRachunek screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        PodzielRachunek s = screen;
        switch (mode) {
            case 0:
                // The index is stored before setSelection, so a single value drives both the
                // visible selection and later item moves.
                s.selectedIndex1 = position;
                s.orderListView1.requestFocusFromTouch();
                s.orderListView1.setSelection(s.selectedIndex1);
                break;
            default:
                s.selectedIndex2 = position;
                s.orderListView2.requestFocusFromTouch();
                s.orderListView2.setSelection(s.selectedIndex2);
                break;
        }
    }
}
