/*
 * List adapter for the terminal spinner. It greys out and refuses unavailable entries and adds an
 * installed version to one label. The unavailable array is the one built in
 * DialogParametry.onCreate and is indexed by list position, so it must be at least as long as the
 * list.
 */
package pl.aldelin.soga.mobile;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

class TerminalSpinnerAdapter extends ArrayAdapter<String>
{
  public final DialogParametry activity;
  public final boolean[] unavailable;
  public final int textColor;
  /**
   * Null when the package checked in the constructor is not installed; labels are then shown
   * unchanged.
   */
  public final String cyneBexVersion;
  public final Spinner spinner;

  public TerminalSpinnerAdapter(DialogParametry activity, int spinner_item, ArrayList terminalNames, DialogParametry dialogParametry, boolean[] disabledPositions, Spinner kartaSpinner)
  {
    super(activity, spinner_item, terminalNames);
    // Same rule as the activity: black text for a custom theme, white otherwise.
    this.textColor = MyTheme.isCustomTheme() ? 0xFF000000 : 0xFFFFFFFF;
    this.activity = dialogParametry;
    this.unavailable = disabledPositions;
    this.spinner = kartaSpinner;
    String version = null;
    try
    {
      PackageManager pm = MyApp.instance.getApplicationContext().getPackageManager();
      // The first lookup only tests whether the package is present and the second reads
      // versionName. If either throws, version stays null.
      pm.getPackageInfo("com.cynebex.merchant", 0);
      version = pm.getPackageInfo("com.cynebex.merchant", 0).versionName;
    }
    catch(PackageManager.NameNotFoundException e)
    {
      // CyneBex not installed: no version shown
    }
    this.cyneBexVersion = version;
  }

  public final String labelFor(int position)
  {
    String name = getItem(position);
    // Only the entry with exactly this name gets the version appended in parentheses.
    if(cyneBexVersion != null && "CyneBex".equals(name))
    {
      return name + " (" + cyneBexVersion + ")";
    }
    return name;
  }

  @Override
  public final View getDropDownView(int position, View convertView, ViewGroup parent)
  {
    View view;
    if(convertView == null)
    {
      view = LayoutInflater.from(activity).inflate(R.layout.spinner_item_dropdown, parent, false);
    }
    else
    {
      view = convertView;
    }

    TextView textView = view.findViewById(R.id.spinner_selected_text_dropdown);
    textView.setText(labelFor(position));
    // Unavailable rows are red and disabled, and the rest use textColor; the row matching the
    // spinner's selection also gets its own background.
    textView.setTextColor(unavailable[position] ? 0xFFFF0000 : textColor);
    textView.setEnabled(!unavailable[position]);

    if(position == spinner.getSelectedItemPosition())
    {
      view.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.spinner_item_selected));
    }
    else
    {
      view.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.spinner_item_default));
    }

    return view;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View view;
    if(convertView == null)
    {
      view = LayoutInflater.from(activity).inflate(R.layout.spinner_item_wybrany, parent, false);
    }
    else
    {
      view = convertView;
    }

    TextView textView = view.findViewById(R.id.spinner_selected_text);
    textView.setText(labelFor(position));
    textView.setTextColor(textColor);
    return view;
  }

  @Override
  public final boolean isEnabled(int position)
  {
    // Returning false stops the spinner from accepting a tap on that row, on top of the red
    // styling.
    return !unavailable[position];
  }
}
