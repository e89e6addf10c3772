/*
 * Holds a settlement activity, a slot for the current AlertDialog and a busy flag; ProgressAdapter
 * bundles these for code that needs a dialog. Building the manager stops the keyboard reader
 * through the inherited stopKbdReader.
 */
package pl.aldelin.soga.mobile.eft;

import android.app.AlertDialog;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.Rozliczenie;

public class DialogManager extends MyActivity {

    public class ProgressAdapter {
        public AlertDialog dialog = null;
        public final DialogManager dialogManager = DialogManager.this;
        /**
         * Reads the outer field when the adapter is created; since the outer constructor assigns
         * it first, an adapter created afterwards refers to the same settlement object.
         */
        public final Rozliczenie activity = DialogManager.this.activity;

    }


    public AlertDialog dialog;
    /**
     * Starts false; as an AtomicBoolean, it can be checked and changed in one step across threads.
     */
    public final AtomicBoolean busy = new AtomicBoolean(false);
    public final Rozliczenie activity;

    public DialogManager(Rozliczenie settlement) {
        this.activity =settlement;

        // Any Exception from stopping the reader is logged at debug level under tag SOGAmobile and
        // construction goes on; Errors still propagate.
        try {
            stopKbdReader();
        } catch (Exception e) {
            Log.d("SOGAmobile", "Unexpected error", e);
        }

    }
}
