/*
 * Handles results from screens started by ZamowienieArtykuly, with the mode byte saying which
 * request the result belongs to. Mode 0 reads a WhatToDo from the returned intent: it either
 * passes it back to the caller and closes, or refreshes the items. Modes 1 and 2 store a returned
 * text value, or a cancel flag, into the screen's first or second value and then show the items.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;

import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.Rachunki;
import pl.aldelin.soga.mobile.zamowienie.WhatToDo;
import pl.aldelin.soga.mobile.zamowienie.ZamowienieArtykuly;

public final class ActivityResultHandler implements Rachunki.CustomConsumer
{
	public final byte mode;
	public final ZamowienieArtykuly screen;

	public ActivityResultHandler(ZamowienieArtykuly screen, byte mode)
	{
		this.mode = mode;
		this.screen = screen;
	}

	@Override
	public final void accept(CommonUtils result)
	{
		ZamowienieArtykuly.ActivityResultData data = (ZamowienieArtykuly.ActivityResultData) result;
		switch (mode)
		{
			case 0:
			{
				Intent intent = data.intent;
				WhatToDo whatToDo;
				// API 33 and above use a separate helper to read the serializable extra; older
				// levels use the plain getter.
				if (Build.VERSION.SDK_INT >= 33)
				{
					whatToDo = (WhatToDo) TiramisuCompat.getWhatToDo(intent);
				}
				else
				{
					whatToDo = (WhatToDo) intent.getSerializableExtra("todo");
				}
				// In single-item mode, when opened from an order, the screen hands the action back
				// to the order screen and closes instead of staying open.
				if (Parametry.singleItemMode && screen.fromOrder)
				{
					Intent resultIntent = screen.getIntent();
					resultIntent.putExtra("todo", whatToDo);
					// -1 is Activity.RESULT_OK.
					screen.setResult(-1, resultIntent);
					screen.finish();
				}
				else
				{
					screen.refreshItems();
					if (whatToDo == WhatToDo.DO_ADD_NEW_ITEM)
					{
						// This only sets a flag on the screen; adding the item is left to the
						// screen.
						screen.addNewItem = true;
					}
				}
				return;
			}
			case 1:
			{
				Intent intent = data.intent;
				// The cancel flag is stored first, and the value is read only when not cancelled,
				// so a cancelled result keeps the previous value.
				if (!(screen.firstValueCancelled = intent.getBooleanExtra("czyAnuluj", false)))
				{
					screen.firstValue = intent.getStringExtra("wartosc");
				}
				// Unlike the second-value branch, items are shown here only while the order is not
				// finished.
				if (!screen.order.finished)
				{
					screen.showItems(screen.fromOrder);
				}
				return;
			}
			default:
			{
				Intent intent = data.intent;
				if (!(screen.secondValueCancelled = intent.getBooleanExtra("czyAnuluj", false)))
				{
					screen.secondValue = intent.getStringExtra("wartosc");
				}
				screen.showItems(screen.fromOrder);
				return;
			}
		}
	}
}
