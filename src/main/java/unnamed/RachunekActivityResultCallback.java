/*
 * Finishes a move between the top and bottom item lists of a PodzielRachunek once a value-entry
 * activity returns. It also forwards dialog confirmation to the same object through onOk.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.podzielrachunek.PodzielRachunek;
import pl.aldelin.soga.mobile.podzielrachunek.PodzielRachunekToDo;

public final class RachunekActivityResultCallback implements ActivityResultCallback<ActivityResult>, DialogYesNo.DialogCallbackOK {
    public final PodzielRachunek rachunek;

    public RachunekActivityResultCallback(PodzielRachunek rachunek) {
        this.rachunek = rachunek;
    }

    @Override
    public final void onActivityResult(ActivityResult activityResult) {
        final var rachunek = this.rachunek;
        // Only RESULT_OK with a non-null intent updates the value and moves an item; any other
        // result skips to the selection checks.
        if (activityResult.e == Activity.RESULT_OK) {
            final Intent intent = activityResult.f;
            if (intent != null) {
                String wartosci = intent.getStringExtra("wartosc");

                // A missing extra gives 0; a non-numeric one makes Double.parseDouble throw
                // NumberFormatException.
                rachunek.enteredValue = wartosci != null ? Double.parseDouble(wartosci) : 0;

                if (rachunek.toDo == PodzielRachunekToDo.DO_ITEM_DOWN) {
                    // Moving down takes the selected top row from the top list and adapter into
                    // the bottom ones; moving up mirrors this from the bottom selection.
                    rachunek.moveItem(rachunek.toDo, rachunek.selectedTopPosition, rachunek.topItems, rachunek.bottomItems, rachunek.topAdapter, rachunek.bottomAdapter);
                } else if (rachunek.toDo == PodzielRachunekToDo.DO_ITEM_UP) {
                    rachunek.moveItem(rachunek.toDo, rachunek.selectedBottomPosition, rachunek.bottomItems, rachunek.topItems, rachunek.bottomAdapter, rachunek.topAdapter);
                }

                // Resets the pending action, so a later result does not repeat the move.
                rachunek.toDo = PodzielRachunekToDo.DO_NOTHING;
            }
        }
        if (rachunek.selectedTopPosition >= 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new PodzielRachunekAction(rachunek, (byte) 1), 300);
        }
        if (rachunek.selectedBottomPosition >= 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new PodzielRachunekAction(rachunek, (byte) 0), 300);
        }
    }

    @Override
    public final void onOk() {
        this.rachunek.onConfirmed();
    }
}
