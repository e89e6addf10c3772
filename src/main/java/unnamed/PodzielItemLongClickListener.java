/*
 * Long-press handler for the two lists of the PodzielRachunek screen, chosen by kind. It first
 * stores the pressed position in that list's selection field and then acts on it. Kind 0 calls
 * moveItem with the second list and button passed before the first ones; any other kind calls
 * handleFirstLongClick.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import pl.aldelin.soga.mobile.podzielrachunek.PodzielRachunek;

public final class PodzielItemLongClickListener implements AdapterView.OnItemLongClickListener {
    // 0 handles the second list, any other value the first one
    public final byte kind;
    public final PodzielRachunek rachunek;

    public PodzielItemLongClickListener(PodzielRachunek rachunek, byte kind) {
        this.kind = kind;
        this.rachunek = rachunek;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        switch (kind) {
            case 0:
                this.rachunek.secondSelection = position;
                PodzielRachunek splitBill = this.rachunek;
                splitBill.moveItem(position, rachunek.secondList, rachunek.firstList, rachunek.secondButton, rachunek.firstButton);
                // Returning false leaves the long press unconsumed, so the list's own long-press
                // handling can still proceed.
                return false;
            default:
                this.rachunek.firstSelection = position;
                rachunek.handleFirstLongClick();
                return false;
        }
    }
}
