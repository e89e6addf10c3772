/*
 * Handles touches in one of three ways chosen by mode, casting target to what that mode needs.
 * Mode 0 only raises an AtomicBoolean flag. Mode 1 picks a table when the finger lifts and returns
 * it as the activity result. Any other mode maps a lifted finger to a screen button and navigates,
 * or resets the screen stacks and goes back when no button was hit. Every path returns false, so
 * the view's own touch handling still runs.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Touch listener shared by DialogParametry, StolikiGrActivity and ZamowienieArtykulyGr.
 */
public final class MultiModeTouchListener implements View.OnTouchListener
{
	private static final int SETTINGS_TOUCH = 0;
	private static final int TABLE_SELECT = 1;

	public final int mode;
	public final Object target;

	public MultiModeTouchListener(int mode, Object target)
	{
		this.mode = mode;
		this.target = target;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (mode)
		{
			// Sets the flag on every action alike, whether down, move or up.
			case SETTINGS_TOUCH:
			{
				((AtomicBoolean) target).set(true);
				break;
			}

			case TABLE_SELECT:
			{
				StolikiGrActivity stolikiGr = (StolikiGrActivity) target;
				// Only ACTION_UP counts; the first table whose bounds contain the touch point is
				// chosen, and the activity then finishes.
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					v.performClick();
					for (StolikButton button : stolikiGr.tables)
					{
						if (button.bounds.contains((int) event.getX(), (int) event.getY()))
						{
							Intent result = stolikiGr.getIntent();
							// The result carries the seat count under "stolik", the table number
							// under "stolik_id" and that table's next position under "stolik_poz".
							result.putExtra("stolik", button.seatCount);
							result.putExtra("stolik_id", button.tableNumber);
							result.putExtra("stolik_poz", RachunekFun.getNextPozycja(button.tableNumber));
							stolikiGr.setResult(Activity.RESULT_OK, result);
							Constans.speak("Numer stolika " + button.seatCount);
							stolikiGr.finish();
							break;
						}
					}
				}
				break;
			}

			default:
			{
				ZamowienieArtykulyGr zamowienieGr = (ZamowienieArtykulyGr) target;
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					for (StolikButton button : zamowienieGr.tableButtons)
					{
						if (button.bounds.contains((int) event.getX(), (int) event.getY()))
						{
							// button.seatCount is used as a FunkcjaEkranu ordinal; a value outside
							// the enum throws.
							FunkcjaEkranu screen = FunkcjaEkranu.values()[button.seatCount];
							// Key-down is set for every target screen except the two screen-change
							// functions, which instead redraw the button grid after navigating.
							zamowienieGr.tablesView.setKeyDown(screen != FunkcjaEkranu.ZMIANA_EKRANU && screen != FunkcjaEkranu.ARTYKUL_ZMIANA_EK);
							zamowienieGr.navigateTo(screen, button.tableNumber, button.shapeType, button.label);
							if (screen == FunkcjaEkranu.ZMIANA_EKRANU || screen == FunkcjaEkranu.ARTYKUL_ZMIANA_EK)
								zamowienieGr.drawTables();
							// Returns early, so the reset below runs only when no button contains
							// the touch point.
							return false;
						}
					}

					// No button was hit: clear the screen state and go back
					zamowienieGr.currentScreen = Parametry.screenList ? Functions.getScreenHours() : -1;
					zamowienieGr.header = "";
					zamowienieGr.screenStackIds.clear();
					zamowienieGr.positionStack.clear();
					zamowienieGr.topPositionStack.clear();
					zamowienieGr.headerStack.clear();
					zamowienieGr.tablesView.setKeyDown(false);
					zamowienieGr.onClickPowrot(null);
				}
				break;
			}
		}
		// Touch events are never consumed
		return false;
	}
}
