/*
 * Shows a list of strings, one sala_row per item, reusing recycled rows and setting the sala_nr
 * text from the item at that position.
 */
package pl.aldelin.soga.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SalaSimpleAdapter extends ArrayAdapter<String> {
    public final StolikiActivity activity;
    public final ArrayList items;

    public SalaSimpleAdapter(StolikiActivity activity, ArrayList items) {
        super(activity, R.layout.sala_row, items);
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View row = view;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.sala_row, parent, false);
        }

        TextView tv = row.findViewById(R.id.sala_nr);
        // Each item must be a CharSequence, or the cast throws a ClassCastException.
        tv.setText((CharSequence) items.get(position));

        return row;
    }
}
