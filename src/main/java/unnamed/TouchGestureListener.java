/*
 * Passes each touch on a view to a GestureDetector and keeps the Rachunki list focused. When a
 * gesture is recognised, the list selection is cleared. A lift event also fires performClick so
 * click handling and accessibility still see the tap.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import pl.aldelin.soga.mobile.Rachunki;

public final class TouchGestureListener implements View.OnTouchListener
{
    public final Rachunki activity;
    public final GestureDetector gestureDetector;

    public TouchGestureListener(Rachunki activity, GestureDetector gestureDetector)
	{
        this.activity = activity;
        this.gestureDetector = gestureDetector;
    }

    @Override
	public final boolean onTouch(View view, MotionEvent event)
	{
        boolean handled = gestureDetector.onTouchEvent(event);
        // Focus is requested on every event, whether or not a gesture was recognised.
        activity.listView.requestFocusFromTouch();
        if (handled)
		{
            // -1 marks that no row is selected after a handled gesture.
            activity.selectedPosition = -1;
        }
        if (event.getAction() == MotionEvent.ACTION_UP)
		{
            view.performClick();
        }
        // Returning the detector's result lets unhandled touches fall through to the view's own
        // handling.
        return handled;
    }
}
