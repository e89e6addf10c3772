/*
 * Routes a click on the bills screen by action: 0 goes back, 1 opens the menu and any other value
 * takes over a bill.
 */
package pl.aldelin.soga.mobile;

import android.view.View;

/**
 * Shared click listener for buttons in Rachunki activity.
 */
public final class RachunkiClickListener implements View.OnClickListener
{
	private static final int BACK = 0;
	private static final int MENU = 1;

	public final Rachunki rachunki;
	public final int action;

	public RachunkiClickListener(Rachunki rachunki, int action)
	{
		this.rachunki = rachunki;
		this.action = action;
	}

	@Override
	public void onClick(View v)
	{
		switch (action)
		{
			case BACK:
			{
				// The toolbar is set up before either back branch. With no connection stage in
				// progress the screen finishes and logs out; otherwise the stage and both bill ids
				// are cleared and a refresh is posted.
				rachunki.setupToolbar();

				// Leave the activity, or reset the current connection stage
				if (rachunki.etap == LaczenieEtap.NOTHING)
				{
					rachunki.finish();
					rachunki.onLogout(null);
				}
				else
				{
					rachunki.etap = LaczenieEtap.NOTHING;
					rachunki.srcIdR = "";
					rachunki.dstIdR = "";
					rachunki.postRefresh(false);
				}
				break;
			}

			case MENU:
			{
				rachunki.menuController.show2();
				break;
			}

			default:
			{
				rachunki.takeOverBill();
				break;
			}
		}
	}
}
