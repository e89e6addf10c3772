/*
 * Shows the order's articles as a scrolling ListView instead of a grid. onCreate inflates the
 * layout and attaches a ZamowienieArtykulAdapter over the inherited items list. It then loads the
 * items, and the loadItems override notifies the adapter so the list redraws. The adapter must
 * therefore be attached before loadItems first runs, which is the order onCreate follows.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.util.FunctionsDb;
import pl.aldelin.soga.mobile.util.Ui;

import unnamed.ButtonAction;

public class ZamowienieArtykulyLista extends ZamowienieArtykuly
{
	public static final int NONE;

	public ListView listView;

	static {
		NONE = 0;
	}

	@Override
	public final void loadItems() {
		// The inherited load fills the items list the adapter was built on, so notifying the
		// adapter is enough to show the new rows.
		super.loadItems();

		((ZamowienieArtykulAdapter)listView.getAdapter()).notifyDataSetChanged();
	}

	@Override 
	public final void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.zamowienie_artykul);		
		setupActionBar();


		listView = findViewById(R.id.listaArtykuly);		

		itemCountView = findViewById(R.id.ilosc_pozycji);
		refreshItemInfo();
		if (Parametry.priceLevel != 0){
			TextView w = findViewById(R.id.PoziomCen);
			w.setText("Poziom cen: "+FunctionsDb.getPriceLevelName());
		}
		
		// True only when the saved state carries the restartActivity flag; otherwise the list
		// starts non-focusable until popScreen makes it focusable.
		boolean restartionActivity = savedInstanceState != null && savedInstanceState.getBoolean("restartActivity");

		listView.setFocusable(restartionActivity);
		// The adapter wraps the same items list used by loadItems, which is why this must come
		// before the loadItems call below.
		ZamowienieArtykulAdapter adapter = new ZamowienieArtykulAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ConnectionStatusRunnable(this, (byte) 0));

		loadItems();

		Ui.bindButtons(this, Map.of(
			R.id.Powrot, new ButtonAction(this, (byte) 0),
			R.id.Zamknij, new ButtonAction(this, (byte) 1)
		), false);

		// Runs last, after the views, adapter and buttons are all set up.
		afterCreate();
	}

	@Override
	public final void popScreen() {
		super.popScreen();
		// After popScreen the list is always made focusable, whatever state it was created with.
		listView.setFocusable(true);
	}

}
