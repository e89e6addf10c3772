/*
 * Lets the user pick comments for one order line, identified by the pozycja and index extras. It
 * lists every comment available to that article (global, article-specific and group-specific) plus
 * any already on the line that the database lacks, with the current ones pre-checked. Each row map
 * holds "komentarz", "selected" and "before". finishWithSelection compares selected with before,
 * rewrites the line's komentarze and appends any custom comment. It returns RESULT_OK with pozycja
 * only when something changed.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.Functions;
import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.MyLocalDB;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.util.Ui;

import unnamed.ActivityCallback;
import unnamed.ClickHandler;
import unnamed.ItemClickHandler;

public class ZamowienieKomentarz
	extends MyActivity
{
	public static final int NONE;
	public ListView listView;
	/**
	 * On a fresh start this is the order item's own komentarze list, not a copy, so clearing the
	 * item's list in finishWithSelection also empties it.
	 */
	public ArrayList<String> comments;
	public final ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
	public int position, index;
	/**
	 * When zmianaEkranu is true, finishWithSelection appends customComment to the line and reports
	 * RESULT_OK.
	 */
	public boolean zmianaEkranu = false;
	public String customComment;
	public int itemId, groupId;

	static {
		NONE = 0;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zamowienie_komentarz);
		setupActionBar();
		{
			listView = findViewById(R.id.listaKomentarz);

			Bundle b = (getIntent() != null ? getIntent().getExtras() : null);

			if (b == null)
			{
				this.setResult(Activity.RESULT_CANCELED);
				this.finish();
				return;
			}

			position = b.getInt("pozycja", -1);
			index = b.getInt("index", -1);

			// index must address an existing order line; otherwise the screen closes as cancelled
			// before touching any data.
			if (position < 0 || index < 0 || index >= Constant.zamowienie.pozycje.size())
			{
				this.setResult(Activity.RESULT_CANCELED);
				this.finish();
				return;
			}

			if (savedInstanceState != null)
			{
				comments = savedInstanceState.getStringArrayList("koment");
				itemId = savedInstanceState.getInt("id_tw");
				groupId = savedInstanceState.getInt("id_gr");
			}
			else
			{
				comments = ((ZamowienieItem) Constant.zamowienie.pozycje.get(index)).komentarze;
				itemId = ((ZamowienieItem) Constant.zamowienie.pozycje.get(index)).idTw;

				try (Cursor cursor = MyLocalDB.query("select id_gr FROM TOWARY where ID_TW = ?", new String[] { String.valueOf(((ZamowienieItem) Constant.zamowienie.pozycje.get(index)).idTw) }))
				{
					// A missing article leaves groupId 0, so only global and article-linked
					// comments match.
					groupId = cursor.moveToFirst() ? cursor.getInt(0) : 0;
				}
			}

			if (savedInstanceState == null) { //no need to build the list again
				rows.clear();
				if (comments == null) comments = new ArrayList<>();

				// ZAKRES 0 comments apply everywhere, ZAKRES 1 only to the linked article and
				// ZAKRES 2 only to the linked group. UNION removes duplicates across scopes, and
				// the result is sorted case-insensitively.
				try (Cursor cursor = MyLocalDB.query("SELECT komentarz FROM "
						+ "(SELECT komentarz FROM komentarze WHERE ZAKRES=0 UNION "
						+ "SELECT KO.komentarz FROM komentarze KO INNER JOIN komentarze_art ART ON KO.ID_KO = ART.ID_KO WHERE ZAKRES=1 AND ART.ID_TW = ? UNION "
						+ "SELECT KO.komentarz FROM komentarze KO INNER JOIN komentarze_gr GR ON KO.ID_KO = GR.ID_KO WHERE ZAKRES=2 AND GR.ID_GR = ?"
						+ ") ORDER BY komentarz COLLATE NOCASE", new String[] { String.valueOf(itemId), String.valueOf(groupId) }))
				{
					while (cursor.moveToNext())
					{
						String comment = cursor.getString(0);
						boolean isSelected = comments.contains(comment);

						HashMap<String, Object> row = new HashMap<>();
						row.put("komentarz", comment);
						row.put("selected", isSelected);
						// before keeps the initial check state so finishWithSelection can tell
						// whether the user changed anything.
						row.put("before", isSelected);
						rows.add(row);
					}

					// Selected comments that are not in the database are still listed
					for (String selectedComment : comments)
					{
						boolean result = false;

						// Linear search by text; a stored comment missing from the database is
						// added as a checked row after the sorted ones.
						for (int i = 0; i < rows.size(); ++i)
							if (Objects.equals(rows.get(i).get("komentarz"), selectedComment))
							{
								result = true;
								break;
							}

						if (result == false)
						{
							HashMap<String, Object> row = new HashMap<>();
							row.put("komentarz", selectedComment);
							row.put("selected", Boolean.TRUE);
							row.put("before", Boolean.TRUE);
							rows.add(row);
						}
					}
				}
			}

			ZamowienieKomentarzAdapter adapter = new ZamowienieKomentarzAdapter(this,
					rows,
					R.layout.zamowienie_komentarz_row,
					new String[] { "selected", "komentarz" },
					new int[] { R.id.selected, R.id.komentarz });
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ItemClickHandler(this, (byte) 2));

			ActionBar actionBar = getSupportActionBar();
			Objects.requireNonNull(actionBar);

			ImageView imgView = actionBar.getCustomView().findViewById(R.id.ToolBarMenu);
			imgView.setImageResource(R.drawable.ico_zamknij_small_dark);
			imgView.setOnClickListener(new ClickHandler(this, (byte) 15));
			TextView txt = actionBar.getCustomView().findViewById(R.id.ActionBarSubject);
			txt.setText("Wybierz komentarz");

			Ui.bindButtons(this, Map.of(
				R.id.Dowolny, new CustomCommentAction(this),
				R.id.Zamknij, new ActivityCallback(this, (byte) 27)
			), false);
		}
	}
	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);		
		// Saved as a copy so the bundle does not share the live list.
		savedInstanceState.putStringArrayList("koment", new ArrayList<>(comments));

		ArrayList<String> lista = new ArrayList<>();
		ArrayList<Boolean> selected = new ArrayList<>();

		for (HashMap<String, Object> row : rows) {
			lista.add((String)row.get("komentarz"));
			selected.add((Boolean)row.get("selected"));
		}

		savedInstanceState.putStringArrayList("komentarze_lista", lista);
		final ArrayList<Boolean> littleBundle = selected;

		savedInstanceState.putSerializable("komentarze_selected", littleBundle);
	}
	@Override
	public final void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		// A recreated screen is never resumed: it closes as cancelled, passing back pozycja, id_tw
		// and id_gr in the original intent.
		if (index < 0 || index >= Constant.zamowienie.pozycje.size()) {
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
			return;
		}

		Intent data = getIntent();

		data.putExtra("pozycja", position);
		data.putExtra("id_tw", itemId);
		data.putExtra("id_gr", groupId);
		this.setResult(Activity.RESULT_CANCELED, data);
		this.finish();
		return;
	}

	@Override
	public final void onIntEvent(int intEvent)
	{
		// Both OK and ESC commit the current selection; every other key is ignored.
		if (OrderKey.fromCode(intEvent) == OrderKey.OK || OrderKey.fromCode(intEvent) == OrderKey.ESC)
			this.finishWithSelection();
		else
			return;
	}

	public final void finishWithSelection() {
		if (index < 0 || index >= Constant.zamowienie.pozycje.size())
		{
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
			return;
		}
		// When committing is not allowed, the screen closes without setting any result.
		if (!canCommit()) {
			this.finish();
			return;
		}
		final Intent data = getIntent();

		boolean checkedChanged = false;

		// Stops at the first row whose selected value differs from its before value; only then is
		// the line's comment list rebuilt.
		for (int i = 0; i < listView.getCount(); ++i) {
			@SuppressWarnings("unchecked")
			final Map<String, Object> comment = (Map<String, Object>)listView.getItemAtPosition(i);

			if (comment.get("selected") != comment.get("before"))
			{
				checkedChanged = true;
				break;
			}
		}

		// Rebuilds the list in row order from checked rows only, skipping empty texts, so
		// unchecked comments are dropped.
		if (checkedChanged) {
			((ZamowienieItem) Constant.zamowienie.pozycje.get(index)).komentarze.clear();

			for (int i = 0; i < listView.getCount(); ++i) {
				@SuppressWarnings("unchecked")
				final Map<String, Object> comment = (Map<String, Object>)listView.getItemAtPosition(i);
				final Object selectedObj = comment.get("selected");

				if (selectedObj != null && (Boolean)selectedObj) {
					String text = (String)comment.get("komentarz");
					if (!text.isEmpty())
						((ZamowienieItem) Constant.zamowienie.pozycje.get(index)).komentarze.add(text);
				}
			}
		}

		// The custom comment is appended after the rebuilt list, even when no checkbox changed.
		if (zmianaEkranu) {
			if (!customComment.isEmpty())
				((ZamowienieItem) Constant.zamowienie.pozycje.get(index)).komentarze.add(customComment);
		}
		
		//NOTE: The value is not being preserved if activity has been recreated.
		int resultCode = ((zmianaEkranu|| checkedChanged) ? Activity.RESULT_OK : Activity.RESULT_CANCELED);

		// pozycja is always returned, so the caller can locate the line whatever the result code.
		data.putExtra("pozycja", position);
		this.setResult(resultCode, data);
		this.finish();
		return;
	}

	@Override public final void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Forwards the memory level to the shared trimming routine after the platform's own
		// handling.
		Functions.trimMemory(level);
	}
}
