package pl.aldelin.soga.mobile;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Terminal spinner adapter; positions flagged in disabled cannot be picked and show in red in the
 * drop-down.
 */
class DialogParametry$2 extends ArrayAdapter<String> {

    @Override
    public boolean isEnabled(int position){
        boolean enabledFound = true;
        // disabled must have at least as many entries as the list, or this throws for later
        // positions.
        if (this.disabled[position])
            enabledFound = false;
        return enabledFound;
    }

    private final DialogParametry activity;
    private final boolean[] disabled;
    private final Spinner spinner;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.spinner_item_wybrany, parent, false);
        }

        String currentDay = getItem(position);

        TextView currentDayTV = convertView.findViewById(R.id.spinner_selected_text);
        currentDayTV.setText(currentDay);
        currentDayTV.setTextColor(textColor); // Apply contrast color to selected item

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.spinner_item_dropdown, parent, false);
        }

        String currentDay = getItem(position);

        TextView currentDayTV = convertView.findViewById(R.id.spinner_selected_text_dropdown);
        currentDayTV.setText(currentDay);

        // Set text color based on enabled state
        if (disabled[position]) {
            currentDayTV.setTextColor(Color.RED);
        } else {
            currentDayTV.setTextColor(textColor);
        }

        // Disable the TextView for disabled items
        currentDayTV.setEnabled(!disabled[position]);

        // Check if this position is the selected item
        if (position == spinner.getSelectedItemPosition()) {

            convertView.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_item_selected));
        } else {

            convertView.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_item_default));
        }

        return convertView;
    }

    public DialogParametry$2(DialogParametry context, ArrayList<String> terminalNames, DialogParametry activity, boolean[] disabled, Spinner spinner) {
        super(context, R.layout.spinner_item_wybrany, terminalNames);
        this.activity = activity;
        this.disabled = disabled;
        this.spinner = spinner;
    }

    /**
     * Read once when the adapter is built, so a later theme change is not picked up until the
     * screen is rebuilt.
     */
    private final int textColor = MyTheme.getContrastColor();
}
