/*
 * Passes each touch on the bills list to the gesture detector, takes focus for the list, clears
 * the selected row whenever the detector consumes the event, and calls performClick on ACTION_UP.
 */
package pl.aldelin.soga.mobile;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class RachunkiTouchListener implements View.OnTouchListener {

    public final Rachunki rachunki;
    public final GestureDetector gestureDetector;

    public RachunkiTouchListener(Rachunki rachunki, GestureDetector gestureDetector) {
        this.rachunki = rachunki;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int defaultValue = Rachunki.defaultValue;
        Rachunki rachunki1 = rachunki;
        rachunki1.getClass();
        boolean result = gestureDetector.onTouchEvent(event);
        rachunki1.listView.requestFocusFromTouch();
        if(result) {
            rachunki1.selectedPos = -1;
        }
        if(event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        // Returning false lets the view itself handle touches the detector did not consume.
        return result;
    }
}
