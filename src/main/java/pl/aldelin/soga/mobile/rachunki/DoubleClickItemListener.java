/*
 * Sorts list item clicks into single and double clicks by the time since the previous click.
 */
package pl.aldelin.soga.mobile.rachunki;

import android.view.View;
import android.widget.AdapterView;

public abstract class DoubleClickItemListener implements AdapterView.OnItemClickListener {

    public long lastClickTime = 0L;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        // Clicks less than 300 ms apart count as a double: clicks at 1000 and 1250 ms give a
        // single, then a double. The very first click is always single because lastClickTime
        // starts at 0.
        if (currentTime - lastClickTime < 300L) {
            onDoubleClick();
        } else {
            onSingleClick(position);
        }
        lastClickTime = currentTime;
    }

    public abstract void onSingleClick(int position);

    public abstract void onDoubleClick();
}
