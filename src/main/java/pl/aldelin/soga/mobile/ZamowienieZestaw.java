package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WindowDecorActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import pl.aldelin.soga.mobile.datatype.DodatekType;
import pl.aldelin.soga.mobile.datatype.ItemType;
import pl.aldelin.soga.mobile.datatype.zn_cenaType;
import pl.aldelin.soga.mobile.datatype.zn_wagaType;

/**
 * Normal mode walks levels 0..maxLevel in order; change mode lists one set level or the pizza
 * replacements without touching currentStep.
 */
public class ZamowienieZestaw extends MyActivity 
{
	public ListView itemList;
	public Button endButton;
	public Button skipButton;
	public Button backButton;
	public String receiptId = "";
	public String selectedArticle;
	public int assortmentId;
	public int level;
	/**
	 * Starts at -1; loadCurrentStep increments it before use, so the first call handles level 0.
	 */
	public int currentStep = -1;
	/**
	 * True while pickedCount is below WIELE - 1 for the current level; currentStep is then kept
	 * one below the shown level.
	 */
	public boolean hasMoreGroupItems = false;
	public int maxLevel = -1;
	public boolean isDone = false;
	public boolean changeMode = false;
	public boolean addMode;
	public int itemIndex;
	public int position;
	/**
	 * Parallel lists rebuilt together by loadItemsFromQuery; entry i of each describes list row i,
	 * and ids is filled only when appendIds is true.
	 */
	public final ArrayList<String> names = new ArrayList<>();
	public final ArrayList<String> prices = new ArrayList<>();
	public final ArrayList<String> ids = new ArrayList<>();
	public final ArrayList<Boolean> weighedFlags = new ArrayList<>();
	public final ArrayList<Boolean> openPriceFlags = new ArrayList<>();
	public final ArrayList<Integer> typeCodes = new ArrayList<>();
	public final ArrayList<HashMap<String, String>> rowMaps = new ArrayList<>();
	public boolean itemAdded = false;
	/**
	 * Checked against POMIN and WIELE, and reset to 0 whenever a different level is entered.
	 */
	public int pickedCount = 0;
	public String priority;
	/**
	 * Level last loaded; when it differs from the new currentStep, pickedCount is reset.
	 */
	public int lastLevel = -1;
	public ItemType itemType;
	/**
	 * Last Bundle given to onSaveInstanceState, kept so onTrimMemory can overwrite id_r and
	 * usuniety in it afterwards.
	 */
	public Bundle savedState;
	/**
	 * Set once the item has been taken out of the order, so a later cancel does not remove the
	 * index a second time.
	 */
	private boolean itemRemoved = false;

	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zamowienie_zestaw);
		setupFullscreen();
		TextView label = findViewById(R.id.ilosc_pozycji);
		label.setText("Pozycji: " + Constans.containerOrder.lastGroupNumber);
		// A restarted activity takes the receipt id from saved state, because onTrimMemory may
		// have saved the order under a new id.
		if (savedInstanceState != null && savedInstanceState.getBoolean("restart")) {
			receiptId = savedInstanceState.getString("id_r");
		} else {
			Intent intent = getIntent();
			receiptId = intent.getStringExtra("id_r");
		}
		Intent intent = getIntent();
		selectedArticle = intent.getStringExtra("wyb_artykul");
		assortmentId = intent.getIntExtra("idasort", 0);
		level = intent.getIntExtra("poziom", 0);
		changeMode = intent.getBooleanExtra("zmiana", false);
		addMode = intent.getBooleanExtra("dodaj", false);
		position = getIntent().getIntExtra("pozycja", -1);
		itemIndex = getIntent().getIntExtra("index", -1);
		priority = getIntent().getStringExtra("priorytet");
		ActionBar actionBar = getSupportActionBar();
		Objects.requireNonNull(actionBar);
		TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.ActionBarSubject);
		this.endButton = findViewById(R.id.Koniec);
		this.skipButton = findViewById(R.id.Pomin);
		this.backButton = findViewById(R.id.Cofnij);
		if (changeMode) {
			itemType = Constans.containerOrder.getTypeAt(itemIndex);
			endButton.setVisibility(View.INVISIBLE);
			skipButton.setVisibility(View.INVISIBLE);
			backButton.setVisibility(View.INVISIBLE);
			titleView.setText(addMode ? "Dodaj składnik" : "Zmień składnik");
			if (addMode) {
				// Adding a component is offered only for pizzas; any other type returns
				// DO_REFRESH_ZAM at once, though onCreate still runs to its end after finish().
				if (itemType != ItemType.ITEM_PIZZA) {
					getIntent().putExtra("todo", WhatToDo.DO_REFRESH_ZAM);
					setResult(RESULT_OK, getIntent());
					getIntent().putExtra("id_r", receiptId);
					finish();
				}
			}
			// GONE replaces the INVISIBLE set above, so the buttons also take no space.
			endButton.setVisibility(View.GONE);
			skipButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
		} else {
			titleView.setText(selectedArticle);
		}
		this.itemList = findViewById(R.id.listaArtykuly);
		this.itemList.setFocusable(false);
		// adapter łączący dane z widokiem wiersza
		SimpleAdapter adapter = new SimpleAdapter(this, rowMaps, R.layout.zamowienie_artykul_row, 
				new String[] { "artykul", "cena" }, new int[] { R.id.artykul, R.id.cena });
		this.itemList.setAdapter(adapter);
		// The -1 default remains only if the cursor returns no row.
		String query = "select max(POZIOM) from POZZEST where ID_TW = " + assortmentId;
		Cursor cursor = MyLocalDB.database.rawQuery(query, null);
		int levelValue = -1;
		try {
			if (cursor.moveToFirst()) {
				levelValue = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		maxLevel = levelValue;
		loadCurrentStep();
		itemList.setOnItemClickListener(new ListItemClickListener(this, 0));
		ActionBar menuActionBar = getSupportActionBar();
		Objects.requireNonNull(menuActionBar);
		ImageView toolBarMenu = (ImageView) menuActionBar.getCustomView().findViewById(R.id.ToolBarMenu);
		toolBarMenu.setVisibility(View.INVISIBLE);
	}
	
	@Override public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		itemRemoved = savedInstanceState.getBoolean("usuniety");
		// Restoring state always cancels: onClickAnuluj removes the item unless onTrimMemory
		// already did, then finishes.
		onClickAnuluj(null);
	}

	@Override public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("restart", true);
		outState.putString("id_r", receiptId);
		outState.putBoolean("usuniety", itemRemoved);
		this.savedState = outState;
	}
	
	@Override public final void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Under alwaysFinishActivities, the half-built item is dropped and the order saved
		// immediately. The new receipt id is copied into the intent, the saved Bundle and TEMP, so
		// the restore path finds it.
		if (alwaysFinishActivities) {
			Constans.containerOrder.removeItem(itemIndex, true);
			itemRemoved = true;
			receiptId = Constans.containerOrder.save(receiptId);
			getIntent().putExtra("id_r", receiptId);
			if (savedState != null) {
				savedState.putString("id_r", receiptId);
				savedState.putBoolean("usuniety", true);
			}
			// An empty receipt id is written as -1 instead of an empty SQL value.
			MyLocalDB.execute("Update TEMP set ID_R = " + (receiptId.isEmpty() ? -1 : receiptId));
		}
	}

	public final void loadCurrentStep() {
		if (changeMode) {
			if (itemType == ItemType.ITEM_ZESTAW) {
				// szukamy pierwszego poziomu, na którym są składniki
				for (int searchLevel = level; searchLevel <= maxLevel; searchLevel++) {
					String query = "select TW.NAZWA_TW, TW.cena_sp_b_" + Functions.getHappyHours() + ", TW.zn_waga, "
						+ "TW.zn_cena, TW.id_tw, 0, REC.ILOSC from RECEPTURY REC inner join TOWARY TW on " 
						+ "REC.ID_SKLAD = TW.ID_TW where REC.ID_ASORT=" + assortmentId + " and REC.POZIOM="
						+ searchLevel + " order by TW.KOD_TW";
					if (loadItemsFromQuery(query, true)) {
						break;
					}
					this.level++;
				}
			} else if (itemType == ItemType.ITEM_PIZZA) {
				String query = "select TW.NAZWA_TW, TW.cena_sp_b_" + Functions.getHappyHours() + ", TW.zn_waga, "
					+ "TW.zn_cena, TW.id_tw, ZAM.WART_DOPL from ZAMIENNIKI ZAM inner join TOWARY TW on "
					+ "ZAM.ID_TW = TW.ID_TW inner join TOWARY TW2 on ZAM.ID_GRZA = TW2.ID_GRZA where TW2.ID_TW="
					+ assortmentId + " order by TW.NAZWA_TW";
				// Lists replacements from ZAMIENNIKI that share the item's group; appendIds is
				// false because this query has no seventh column.
				loadItemsFromQuery(query, false);
			}
		} else if (!isDone) {
			currentStep++;
			if (lastLevel != currentStep) {
				pickedCount = 0;
			}
			// Level 0 components are not listed but added straight to the order as DODATEK items,
			// and the same call then moves on to level 1.
			if (currentStep == 0) {
				String query = "select id_sklad, receptury.ilosc, TOWARY.cena_sp_b_" + Functions.getHappyHours()
					+ ", TOWARY.NAZWA_TW,TOWARY.ZN_WAGA, TOWARY.ZN_CENA, TOWARY.id_tw from receptury inner join towary on"
					+ " receptury.id_sklad=towary.id_tw where id_asort=" + assortmentId + " and poziom=" + currentStep
					+ " order by receptury.nr_poz";
				Cursor r = MyLocalDB.database.rawQuery(query, null);
				try {
					while (r.moveToNext()) {
						itemAdded = true;
						String itemName = r.getString(3);
						String itemQuantity = r.getString(1);
						String itemPrice = r.getString(2);
						int codeWeighed = r.getInt(4);
						int codeOpenPrice = r.getInt(5);
						int itemId = r.getInt(6);
						// Any zn_waga of 1 or more maps to WAZONY_USUNIETY, but only a zn_cena of
						// exactly 1 maps to OTWARTA_USUNIETY.
						zn_wagaType weighed = (codeWeighed >= 1) ? zn_wagaType.WAZONY_USUNIETY : zn_wagaType.NIE_WAZONY;
						zn_cenaType openPrice = (codeOpenPrice == 1) ? zn_cenaType.OTWARTA_USUNIETY : zn_cenaType.NIE_OTWARTA;
						Constans.containerOrder.addItem(-1, ItemType.ITEM_DODATEK, 0, false, itemId, 0, itemName, itemQuantity, itemPrice,
							new ArrayList<>(), "0", "0", 0, DodatekType.DODATEK_NORMAL, false, "0", weighed, weighed,
			    			openPrice, openPrice, false, priority, "0", "0", "0");
					}
				} finally {
					if (r != null) {
						r.close();
					}
				}
				lastLevel = currentStep;
				currentStep++;
			}
			if (currentStep > 0 && currentStep <= maxLevel) {
				// Level 1 is the first listed level, so back is enabled only from level 2 up.
				backButton.setEnabled(currentStep > 1);
				String query = "select POMIN, KONIEC, WIELE from POZZEST where ID_TW=" + assortmentId + " and POZIOM=" + currentStep;
				Cursor rowsCursor = MyLocalDB.database.rawQuery(query, null);
				try {
					if (rowsCursor.moveToFirst()) {
						// Skipping is allowed once pickedCount reaches POMIN. With WIELE 3 and
						// pickedCount 1, 1 < 2 so more picks stay on this level; at pickedCount 2
						// they do not.
						boolean isSkippable = pickedCount >= rowsCursor.getInt(0);
						hasMoreGroupItems = pickedCount < rowsCursor.getInt(2) - 1;
						skipButton.setEnabled(isSkippable);
						// End is enabled when KONIEC is non-zero, or on the last level when more
						// picks are allowed and the POMIN minimum is met.
						endButton.setEnabled(rowsCursor.getInt(1) != 0 || hasMoreGroupItems && currentStep == maxLevel && isSkippable);
					}
				} finally {
					if (rowsCursor != null) {
						rowsCursor.close();
					}
				}
				int levelToTake = currentStep;
				lastLevel = levelToTake;
				// Levels without components are skipped: currentStep jumps to the first level with
				// rows and stays unchanged if none has any.
				while (levelToTake <= maxLevel) {
					String query1 = "select TW.NAZWA_TW, TW.cena_sp_b_" + Functions.getHappyHours()
						+ ", TW.zn_waga, TW.zn_cena, TW.id_tw, 0, REC.ILOSC from RECEPTURY REC "
						+ "inner join TOWARY TW on REC.ID_SKLAD = TW.ID_TW where " + "(REC.ID_ASORT ="
						+ assortmentId + ") and " +  "(REC.POZIOM =" + levelToTake + ") order by TW.KOD_TW";
					if (loadItemsFromQuery(query1, true)) {
						currentStep = levelToTake;
						break;
					}
					levelToTake++;
					lastLevel++;
				}
				
				if (hasMoreGroupItems) {
					// Stepping back one makes the next call's increment land on this same level,
					// so further picks stay here.
					currentStep--;
				}
			} else {
				// Past maxLevel (e.g. maxLevel 0 right after level 0) the set is complete, and the
				// activity ends as if End were pressed.
				onClickKoniec(null);
			}
		}
	}

	public final boolean loadItemsFromQuery(String query, boolean appendIds) {
		boolean hasRows = false;
		// Clearing everything first means a query with no rows leaves an empty list and returns
		// false.
		names.clear();
		prices.clear();
		ids.clear();
		weighedFlags.clear();
		openPriceFlags.clear();
		typeCodes.clear();
		rowMaps.clear();
		Cursor cursor = MyLocalDB.database.rawQuery(query, null);
		try {
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
				String price;
				if (itemType == ItemType.ITEM_PIZZA) {
					// Accepts a decimal comma (12,50 becomes 12.50); the pizza price is the
					// rounded base plus getExchangeSurcharge for this item and column 4.
					double basePrice = Double.parseDouble(cursor.getString(1).replace(",", "."));
					double exchangePrice = Functions.roundTo(basePrice, 2) + Functions.getExchangeSurcharge(assortmentId,
    	    								cursor.getInt(4));
    	            price = Functions.formatMoney(exchangePrice);
				} else {
					price = cursor.getString(1);
				}
				prices.add(price);
				weighedFlags.add(cursor.getInt(2) >= 1);
				openPriceFlags.add(cursor.getInt(3) == 1);
				typeCodes.add(cursor.getInt(4));
				if (appendIds) {
					ids.add(cursor.getString(6));
				}
				HashMap<String, String> row = new HashMap<>();
				row.put("artykul", cursor.getString(0));
				row.put("cena", Functions.parseMoney(price));
				rowMaps.add(row);
				hasRows = true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		((SimpleAdapter)this.itemList.getAdapter()).notifyDataSetChanged();
		return hasRows;
	}

	public void onClickAnuluj(View view) {
		Intent intent = getIntent();
		if (!changeMode) {
			// anulujemy dodawany artykuł
			if (!itemRemoved) {
				Constans.containerOrder.removeItem(itemIndex, true);
			}
			intent.putExtra("todo", WhatToDo.DO_UNMARK_SELECTED_ITEM);
		} else {
			intent.putExtra("todo", WhatToDo.DO_REFRESH_ZAM);
		}
		setResult(RESULT_OK, intent);
		intent.putExtra("id_r", receiptId);
		finish();
	}

	public void onClickCofnij(View view) {
		// At level 3 without more picks (currentStep 3): removeLevel(2) runs, currentStep falls to
		// 1, and the reload shows level 2 with pickedCount reset. With more picks (currentStep
		// kept at 2): removeLevel(1) and removeLevel(2) run, and the reload also shows level 2.
		currentStep--;
		Constans.containerOrder.removeLevel(currentStep);
		if (!hasMoreGroupItems) {
			currentStep--;
			pickedCount = 0;
		} else {
			Constans.containerOrder.removeLevel(currentStep + 1);
		}
		loadCurrentStep();
	}

	public void onClickKoniec(View view) {
		Intent intent = getIntent();
		// DO_ADD_NEW_ITEM is reported when itemAdded is set, as the level-0 load does; otherwise
		// the caller only refreshes.
		if (itemAdded) {
			intent.putExtra("todo", WhatToDo.DO_ADD_NEW_ITEM);
		} else {
			intent.putExtra("todo", WhatToDo.DO_REFRESH_ZAM);
		}
		setResult(RESULT_OK, intent);
		intent.putExtra("id_r", receiptId);
		finish();
	}

	public void onClickPomin(View view) {
		// With hasMoreGroupItems set, currentStep sits one below the shown level. The increment
		// undoes that, so both cases move to the next level, e.g. shown level 2 goes to 3.
		if (hasMoreGroupItems)
		{
			currentStep++;
			pickedCount = 0;
		}
		loadCurrentStep();
	}
}
