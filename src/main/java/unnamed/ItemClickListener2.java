/*
 * One item-click listener serves two screens, chosen by the mode byte given at construction. Mode
 * 0 expects a StolikiGrActivity: the clicked position picks a table group, and its name, id, code
 * and setting are copied from parallel lists into the activity and the global Parametry. The
 * action-bar subject is then updated and the tables are reloaded. Any other mode expects a
 * ZamowienieKomentarz and toggles a "selected" flag in the clicked list row's map.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WindowDecorActionBar;

import java.util.Map;
import java.util.Objects;

import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.StolikiGrActivity;
import pl.aldelin.soga.mobile.zamowienie.ZamowienieKomentarz;

public final class ItemClickListener2 implements AdapterView.OnItemClickListener
{
	public final byte mode;
	public final MyActivity activity;

	public ItemClickListener2(MyActivity activity, byte mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		switch (mode)
		{
			case 0:
			{
				// The cast throws if the activity does not match the mode, so the mode must be
				// paired with the right screen.
				StolikiGrActivity tablesActivity = (StolikiGrActivity) activity;
				tablesActivity.selectedGroupIndex = position;
				// All four lists are read at the same position, so they must stay the same length
				// and order; a shorter list throws on the get call.
				tablesActivity.groupName = (String) tablesActivity.groupNames.get(position);
				tablesActivity.groupId = (Integer) tablesActivity.groupIds.get(position);
				tablesActivity.groupCode = (Integer) tablesActivity.groupCodes.get(position);
				Parametry.groupSetting = (Integer) tablesActivity.groupSettings.get(position);
				ActionBar bar = tablesActivity.getSupportActionBar();
				// Fails fast with a NullPointerException if the screen has no support action bar,
				// before the cast below.
				Objects.requireNonNull(bar);
				((TextView) ((WindowDecorActionBar) bar).e_2.j().findViewById(R.id.ActionBarSubject))
						.setText(tablesActivity.groupName);
				MyApp.setSubject(tablesActivity.groupName);
				// Tables are reloaded only after the group fields are set, because the reload uses
				// the new selection.
				tablesActivity.reloadTables();
				tablesActivity.updateView();
				return;
			}
			default:
			{
				ZamowienieKomentarz commentActivity = (ZamowienieKomentarz) activity;
				Map item = (Map) commentActivity.listView.getItemAtPosition(position);
				Object selected = item.get("selected");
				// Toggle the selection flag of the clicked entry
				if (selected != null)
				{
					// Example: a row holding true becomes false; a row with no key at all becomes
					// true on its first click.
					item.put("selected", !(Boolean) selected);
				}
				else
				{
					item.put("selected", Boolean.TRUE);
				}
				// The list is redrawn so the changed flag shows at once.
				commentActivity.listView.invalidateViews();
				return;
			}
		}
	}
}
