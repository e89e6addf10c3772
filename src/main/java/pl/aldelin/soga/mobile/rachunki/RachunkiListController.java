/*
 * Turns receipt query rows into string maps for the receipts list and schedules list refreshes.
 * buildRowMap converts one cursor row at a time. enqueueRefresh queues an optional
 * RachunkiRunnable and posts refreshCallback to the list view.
 */
package pl.aldelin.soga.mobile.rachunki;

import android.database.Cursor;
import android.view.View;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.definition.RachStatus;
import pl.aldelin.soga.mobile.util.Kwoty;

import unnamed.TaskDispatcher;
import unnamed.RachunkiRunnable;

/**
 * Data-binding and refresh orchestration for the receipts list.
 */
public class RachunkiListController {

    public final Rachunki rachunki;
    public final TaskDispatcher refreshCallback;
    /**
     * Holds actions that wait for the next refresh; the concurrent queue accepts adds from several
     * threads without extra locking.
     */
    public final ConcurrentLinkedQueue pendingActions;

    public RachunkiListController(Rachunki rachunki) {
        this.rachunki = rachunki;
        refreshCallback = new TaskDispatcher(this, (byte) 14);
        pendingActions = new ConcurrentLinkedQueue();
    }

    /**
     * Maps a database cursor row to a HashMap with all display fields.
     */
    public static HashMap buildRowMap(Cursor cursor) {
        // Expects the cursor on a row with at least 15 columns in this fixed order. Every value is
        // stored as a String, so the amount is already formatted and the status code is its
        // decimal text.
        HashMap map = new HashMap();
        map.put("rachunek", cursor.getString(0));  // Receipt name
        map.put("stolik", cursor.getString(1));  // Table name
        map.put("kwota", Kwoty.formatTwoDecimals(cursor.getDouble(2)));  // Amount (currency formatted)
        map.put("id_r", cursor.getString(3));  // Receipt DB id
        map.put("status", String.valueOf(cursor.getInt(4)));  // Send/sync status code
        map.put("stolik_id", cursor.getString(5));  // Table ID
        map.put("poz_st", cursor.getString(6));
        map.put("nr_st", cursor.getString(7));
        map.put("time", cursor.getString(8));
        map.put("show_time", cursor.getString(9));
        map.put("kds", cursor.getString(10));
        map.put("uwagi", cursor.getString(11));

        // Flags are normalised: any non-zero failure column becomes the text of RachStatus.AWARIA,
        // fisk is "F" only for 1, and typ is "W" only for 2. For example, a typ column of 1 gives
        // an empty string.
        if (cursor.getInt(12) == 0) {
            map.put("awaria", "0");
        } else {
            map.put("awaria", String.valueOf(RachStatus.AWARIA));
        }

        if (cursor.getInt(13) == 1) {
            map.put("fisk", "F");
        } else {
            map.put("fisk", "");
        }

        if (cursor.getInt(14) == 2) {
            map.put("typ", "W");
        } else {
            map.put("typ", "");
        }
        return map;
    }


    /**
     * Enqueues an optional action to be processed in the next refresh cycle, then posts
     * the refresh runnable to the list view.
     */
    public final void enqueueRefresh(RachunkiRunnable action) {
        View view = rachunki.listView;
        // A null action only triggers the refresh and adds nothing to the queue.
        if (action != null) pendingActions.add(action);
        // Removing before posting keeps at most one refreshCallback pending, so three quick calls
        // still leave a single post.
        view.removeCallbacks(refreshCallback);
        view.post(refreshCallback);
    }
}
