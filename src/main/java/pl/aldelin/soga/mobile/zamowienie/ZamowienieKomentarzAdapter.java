/*
 * Binds comment rows by hand instead of relying on SimpleAdapter's default binding. It keeps its
 * own reference to the row list the activity owns. Each view shows the "komentarz" text and a
 * checkbox driven by "selected", and gets a CheckChangeListener carrying the row position.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import pl.aldelin.soga.mobile.R;

import unnamed.CheckChangeListener;

@SuppressWarnings("unchecked")
public class ZamowienieKomentarzAdapter
	extends SimpleAdapter
{
	public static final int NONE;
	public final ArrayList<HashMap<String, Object>> items;
	public final String[] fromKeys;
	public final ZamowienieKomentarz activity;

	static {
		NONE = 0;
	}

	public ZamowienieKomentarzAdapter(ZamowienieKomentarz activity, ArrayList<HashMap<String, Object>> items, int r, String[] fromkeys,
			int[] fromids)
	{
		super(activity, items, r, fromkeys, fromids);
		// This is the activity's rows list itself, so changes made through it are visible to
		// finishWithSelection and onSaveInstanceState.
		this.items = items;
		this.fromKeys = fromkeys;
		this.activity = activity;
	}

	@Override public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;

		// Recycled row views are reused; only when none is given is a new row inflated from the
		// layout.
		if (view == null)
		{
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.zamowienie_komentarz_row, parent, false);
		}


		TextView txtView = view.findViewById(R.id.komentarz);
		CheckBox chkBox = view.findViewById(R.id.selected);

		// Binds only the keys passed in as fromKeys, so a key missing from that array leaves its
		// widget unset.
		for (String key: this.fromKeys) {
			if ("komentarz".equals(key))
				txtView.setText((String) items.get(position).get(key));
			if ("selected".equals(key))
			{
				// Boolean.TRUE.equals treats a missing or null value as unchecked instead of
				// throwing.
				boolean selected = Boolean.TRUE.equals(items.get(position).get(key));
				chkBox.setChecked(selected);
			}
		}
		// Set on every bind because a recycled view would otherwise keep the listener and position
		// of the row it showed before.
		chkBox.setOnClickListener(new CheckChangeListener(this, position));
		return view;
	}
}
