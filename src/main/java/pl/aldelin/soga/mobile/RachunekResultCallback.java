/*
 * Completes the quantity-entry round trip for the bill-split screen. An OK result that carries
 * data sets moveQuantity from the wartosc extra, performs the pending down or up move between the
 * two receipt lists and then clears pendingAction. Whatever the result, each list that has a
 * selection gets its focus and selection restored shortly afterwards. As a DialogYesNo OK callback
 * it calls onAnuluj.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Applies the value returned by the entry screen to the pending item move of
 * PodzielRachunek and restores list focus; on dialog confirmation cancels the split.
 */
public final class RachunekResultCallback implements ActivityResultCallback, DialogYesNo.DialogCallbackOK {
    public final int mode;
    public final PodzielRachunek screen;

    public RachunekResultCallback(PodzielRachunek screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        PodzielRachunek rachunek = screen;
        // Any code other than RESULT_OK skips the move and leaves pendingAction unchanged, but
        // focus is still restored below.
        if (result.e == Activity.RESULT_OK) {
            Intent intent = result.f;
            if (intent != null) {
                String wartosc = intent.getStringExtra("wartosc");
                // A missing extra means a quantity of 0; a string that is not a number throws
                // NumberFormatException before any move happens.
                rachunek.moveQuantity = wartosc != null ? Double.parseDouble(wartosc) : 0.0;
                PodzielRachunekToDo action = rachunek.pendingAction;
                if (action == PodzielRachunekToDo.DO_ITEM_DOWN) {
                    // For DO_ITEM_DOWN the left side is the source and the right side the target;
                    // the source selection, view and items come first, the target view and items
                    // second.
                    rachunek.moveItem(action, rachunek.selectedIndex1, rachunek.orderListView1,
                            rachunek.orderListView2, rachunek.receiptItems1, rachunek.receiptItems2);
                } else if (action == PodzielRachunekToDo.DO_ITEM_UP) {
                    // DO_ITEM_UP passes the same kinds of arguments with the sides swapped, so
                    // selectedIndex2 is the source row.
                    rachunek.moveItem(action, rachunek.selectedIndex2, rachunek.orderListView2,
                            rachunek.orderListView1, rachunek.receiptItems2, rachunek.receiptItems1);
                }
                // The pending action is reset after any OK result with data, even when it was
                // neither move, so a later result cannot repeat the move.
                rachunek.pendingAction = PodzielRachunekToDo.DO_NOTHING;
            }
        }

        if (rachunek.selectedIndex1 >= 0) {
            // The 300 ms delay makes the restore run after this callback returns; a negative index
            // means that side has no selection and is left alone.
            new Handler(Looper.getMainLooper()).postDelayed(new FocusSelectionRunnable(rachunek, 0), 300);
        }
        if (rachunek.selectedIndex2 >= 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new FocusSelectionRunnable(rachunek, 1), 300);
        }
    }

    @Override
    public void onConfirmed() {
        PodzielRachunek rachunek = screen;
        // Mode 1 and every other mode call onAnuluj in the same way.
        switch (mode) {
            case 1:
                rachunek.onAnuluj(null);
                break;
            default:
                rachunek.onAnuluj(null);
                break;
        }
    }
}
