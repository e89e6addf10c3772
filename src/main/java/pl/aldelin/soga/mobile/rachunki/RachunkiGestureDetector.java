/*
 * Turns horizontal flings on the bills list into a per-row show_time flag: a left swipe clears it
 * and a right swipe sets it. The change is written to the Rachunki table and copied into the
 * adapter's row map, so the list redraws without a reload. handled tells whether the last gesture
 * was used as a swipe; a long press resets it.
 */
package pl.aldelin.soga.mobile.rachunki;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.Map;

import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.RachunkiSimpleAdapter;

public class RachunkiGestureDetector extends GestureDetector.SimpleOnGestureListener {

    public final Rachunki rachunki;
    public final ListView listView;
    public boolean handled = false;

    public RachunkiGestureDetector(Rachunki rachunki, ListView listView) {
        this.rachunki = rachunki;
        this.listView = listView;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        handled = false;
    }

    public final void setShowTime(int position, boolean show) {
        // -1 is what pointToPosition returns when no row lies under the point; rows with an empty
        // id_r are skipped too.
        if (position == -1) return;
        String recordID = rachunki.getRowValue(position, "id_r");
        if (recordID.isEmpty()) return;

        String query = "UPDATE Rachunki SET show_time = ? WHERE id_r = ?";
        MyLocalDB.execSqlWithArgs(query, new Object[]{show ? 1 : 0, recordID});

        // Updating the in-memory row avoids a new query; this expects the adapter's items to be
        // String maps.
        @SuppressWarnings("unchecked")
        Map<String, String> row = (Map<String, String>) listView.getItemAtPosition(position);
        row.put("show_time", show ? "1" : "0");
        ((RachunkiSimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // A vertical drift of more than 850 px means the gesture is not treated as a swipe.
            if (Math.abs(e1.getY() - e2.getY()) > 850) return false;

            // Left swipe: the start point lies more than 50 px right of the end and the horizontal
            // speed is over 50, e.g. x 400 to 300 at 900 px/s. The row is taken from the fling's
            // start point.
            if ((e1.getX() - e2.getX() > 50) && (Math.abs(velocityX) > 50)) {
                int position = listView.pointToPosition((int) e1.getX(), (int) e1.getY());
                setShowTime(position, false);
                handled = true;
                return true;
            }

            if ((e2.getX() - e1.getX() > 50) && (Math.abs(velocityX) > 50)) {
                int position = listView.pointToPosition((int) e1.getX(), (int) e1.getY());
                setShowTime(position, true);
                handled = true;
                return true;
            }
        } catch (Exception ignored) {
        }

        return false;
    }
}
