/*
 * Clears both list selections of a PodzielRachunek whenever the view receives a touch event, then
 * reports the touch as a click; both mode branches do the same.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import pl.aldelin.soga.mobile.podzielrachunek.PodzielRachunek;

public final class RachunekTouchListener implements View.OnTouchListener {
    public final byte mode;
    public final PodzielRachunek rachunek;

    public RachunekTouchListener(PodzielRachunek rachunek, byte mode) {
        this.mode = mode;
        this.rachunek = rachunek;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.mode) {
            case 0 -> {
                final var rachunek = this.rachunek;
                // -1 means no row is selected, matching the >= 0 checks in
                // RachunekActivityResultCallback.
                rachunek.selectedTopPosition = -1;
                rachunek.selectedBottomPosition = -1;
                v.performClick();
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
            default -> {
                final var rachunek = this.rachunek;
                rachunek.selectedTopPosition = -1;
                rachunek.selectedBottomPosition = -1;
                v.performClick();
                return false;
            }
        }
    }
}
