/*
 * Applies a result returned to the ZamowienieArtykuly screen, taken from the ActivityResultData
 * passed to onResult. Mode picks how it is read: as a quantity result, a weight result or, for any
 * other mode, a price result. The weight and price results set fields on the screen and may then
 * add the item to the order, passing along whether finishing was requested.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;


/**
 * Callback for ZamowienieArtykuly activity results.
 */
public final class ZamowienieArtykulyResultCallback implements Rachunki.CustomConsumer
{
	private static final int QUANTITY = 0;
	private static final int WEIGHT = 1;

	public final ZamowienieArtykuly artykuly;
	public final int mode;

	public ZamowienieArtykulyResultCallback(ZamowienieArtykuly artykuly, int mode)
	{
		this.mode = mode;
		this.artykuly = artykuly;
	}

	@Override
	public void onResult(Object data)
	{
		ZamowienieArtykuly.ActivityResultData result = (ZamowienieArtykuly.ActivityResultData) data;
		switch (mode)
		{
			case QUANTITY:
				onQuantityResult(result);
				break;

			case WEIGHT:
				onWeightResult(result);
				break;

			default:
				onPriceResult(result);
				break;
		}
	}

	@SuppressWarnings("deprecation")
	private void onQuantityResult(ZamowienieArtykuly.ActivityResultData data)
	{
		Intent intent = data.data;
		WhatToDo action = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			action = (WhatToDo) IntentExtras.getWhatToDo(intent);
		}
		else
		{
			action = (WhatToDo) intent.getSerializableExtra("todo");
		}

		if (!Parametry.returnToOrder || !artykuly.finishRequested)
		{
			artykuly.refreshPositionCount();

			if (action == WhatToDo.DO_ADD_NEW_ITEM)
				artykuly.itemAdded = true;
		}
		else
		{
			intent = artykuly.getIntent();
			intent.putExtra("todo", action);
			artykuly.setResult(Activity.RESULT_OK, intent);
			intent.putExtra("id_r", artykuly.idTCUS);
			artykuly.finish();
		}
	}

	private void onWeightResult(ZamowienieArtykuly.ActivityResultData data)
	{
		// The assignment records the cancel flag, and the entered value is taken only when not
		// cancelled. The item is then added unless pozDane.deferAdd is set.
		if (!(artykuly.czyAnulowanoWaga = data.data.getBooleanExtra("czyAnuluj", false)))
			artykuly.daneDodatkowe = data.data.getStringExtra("wartosc");

		if ( ! artykuly.pozDane.deferAdd)
			artykuly.addItemToOrder(artykuly.finishRequested);
	}

	private void onPriceResult(ZamowienieArtykuly.ActivityResultData data)
	{
		// Unlike the weight path, the value is stored and the item added even when cancelled.
		artykuly.czyAnulowanoCena = data.data.getBooleanExtra("czyAnuluj", false);
		artykuly.potwCena = data.data.getStringExtra("wartosc");
		artykuly.addItemToOrder(artykuly.finishRequested);
	}
}
