/*
 * Adapter for the SUP packaging spinner. It highlights the currently selected row in the drop-down
 * and draws the closed spinner's text in a colour given by the caller.
 */
package pl.aldelin.soga.mobile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

class SupSpinnerAdapter extends ArrayAdapter<String>
{
  public final DialogParametry activity;
  public final int textColor;
  public final Spinner spinner;

  /**
   * The base adapter gets dialogParametry as its context, while views are inflated from activity.
   * DialogParametry passes the same activity for both.
   */
  public SupSpinnerAdapter(DialogParametry activity, DialogParametry dialogParametry, int spinner_item, String[] items, Spinner supSpinner, int fallbackColor)
  {
    super(dialogParametry, spinner_item, items);
    this.activity = activity;
    this.spinner = supSpinner;
    this.textColor = fallbackColor;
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
    // Drop-down rows keep the text colour from the inflated layout; only the closed view applies
    // textColor.
    textView.setText(getItem(position));

    // The spinner's current selection is checked each time a row is drawn, so the highlight
    // follows the latest choice.
    if(position == spinner.getSelectedItemPosition())
    {
      view.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_item_selected));
    }
    else
    {
      view.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_item_default));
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
    textView.setText(getItem(position));
    textView.setTextColor(textColor);
    return view;
  }
}
