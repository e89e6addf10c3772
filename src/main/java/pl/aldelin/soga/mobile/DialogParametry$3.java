package pl.aldelin.soga.mobile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * SUP packaging spinner adapter; it inflates from the application context and uses the text colour
 * passed in.
 */
class DialogParametry$3 extends ArrayAdapter<String> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(Constans.appContext).inflate(R.layout.spinner_item_wybrany, parent, false);
        }

        String currentDay = getItem(position);

        TextView currentDayTV = convertView.findViewById(R.id.spinner_selected_text);
        currentDayTV.setText(currentDay);
        // The drop-down rows keep the layout's own text colour; only the collapsed view gets
        // textColor.
        currentDayTV.setTextColor(textColor); // Apply contrast color to selected item

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(Constans.appContext).inflate(R.layout.spinner_item_dropdown, parent, false);
        }

        String currentDay = getItem(position);

        TextView currentDayTV = convertView.findViewById(R.id.spinner_selected_text_dropdown);
        currentDayTV.setText(currentDay);

        // Check if this position is the selected item
        if (position == spinner.getSelectedItemPosition()) {

            convertView.setBackground(ContextCompat.getDrawable(Constans.appContext, R.drawable.spinner_item_selected));
        } else {

            convertView.setBackground(ContextCompat.getDrawable(Constans.appContext, R.drawable.spinner_item_default));
        }

        return convertView;
    }

    public DialogParametry$3(DialogParametry activity, String[] options, Spinner spinner, int textColor) {
        super(activity, R.layout.spinner_item_wybrany, options);
        this.spinner = spinner;
        this.textColor = textColor;
    }

    private final Spinner spinner;

    private final int textColor;
}
