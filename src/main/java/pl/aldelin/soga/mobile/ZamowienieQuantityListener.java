/*
 * Changes the number shown in a TextView by one on each click, up for action 0 and down for any
 * other action, through Zamowienie.adjustCounter.
 */
package pl.aldelin.soga.mobile;

import android.view.View;
import android.widget.TextView;

/**
 * Shared click listener for quantity increase/decrease buttons.
 */
public final class ZamowienieQuantityListener implements View.OnClickListener
{
	private static final int INCREASE = 0;

	public final TextView textView;
	public final int action;

	public ZamowienieQuantityListener(Zamowienie activity, TextView textView, int action)
	{
		this.textView = textView;
		this.action = action;
	}

	@Override
	public void onClick(View v)
	{
		switch (action)
		{
			case INCREASE:
				Zamowienie.adjustCounter(textView, +1);
				break;
			default:
				Zamowienie.adjustCounter(textView, -1);
				break;
		}
	}
}
