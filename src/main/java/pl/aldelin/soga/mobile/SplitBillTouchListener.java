/*
 * On each touch event, clears both selected indexes of the PodzielRachunek and forwards a click to
 * the view. Both mode branches do the same, and returning false leaves the event unconsumed.
 */
package pl.aldelin.soga.mobile;

import android.view.MotionEvent;
import android.view.View;

public final class SplitBillTouchListener implements android.view.View.OnTouchListener {
    public final int mode;
	public final PodzielRachunek bill;
	
	public SplitBillTouchListener(PodzielRachunek p, int m) {
		mode = m;
		bill = p;
	}

	@Override public final boolean onTouch(View v, MotionEvent e) {
		PodzielRachunek p = bill;
		switch (mode) {
			case 0:
				p.selectedIndex1 = p.selectedIndex2 = -1;
				v.performClick();
				return false;
			default:
				p.selectedIndex1 = p.selectedIndex2 = -1;
				v.performClick();
				return false;
		}
	}
}
