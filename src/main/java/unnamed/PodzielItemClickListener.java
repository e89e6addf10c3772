/*
 * Item-click handler for the two lists of the PodzielRachunek screen. It stores the tapped
 * position in the selection field of the list that kind picks, then moves focus and selection in
 * that same list to match.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import pl.aldelin.soga.mobile.podzielrachunek.PodzielRachunek;

public final class PodzielItemClickListener implements AdapterView.OnItemClickListener {
    // 0 handles the second list, any other value the first one
    public final byte kind;

    public final PodzielRachunek rachunek;

    public PodzielItemClickListener(PodzielRachunek rachunek, byte kind) {
        this.kind = kind;
        this.rachunek = rachunek;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (kind) {
            case 0:
                this.rachunek.secondSelection = position;
                // requestFocusFromTouch lets the list take focus even in touch mode, so the row
                // chosen by setSelection can show as selected.
                rachunek.secondList.requestFocusFromTouch();
                rachunek.secondList.setSelection(rachunek.secondSelection);
                break;
            default:
                this.rachunek.firstSelection = position;
                rachunek.firstList.requestFocusFromTouch();
                rachunek.firstList.setSelection(rachunek.firstSelection);
                break;
        }
    }
}
