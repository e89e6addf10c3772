package pl.aldelin.soga.mobile;

import androidx.appcompat.app.ActionBar;

/**
 * Listener for ActionBar menu visibility changes.
 * Controls keyboard reader: stops scanner input when menu is shown.
 */
public final class ActionBarVisibilityListener implements ActionBar.OnMenuVisibilityListener
{
	public final MyActivity activity;

	public ActionBarVisibilityListener(MyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onMenuVisibilityChanged(boolean isVisible)
	{
		// The keyboard reader runs only while the menu is hidden, so scanner input does not reach
		// an open menu.
		if (!isVisible)
		{
			activity.startKbdReader();
		}
		else
		{
			activity.stopKbdReader();
		}
	}
}
