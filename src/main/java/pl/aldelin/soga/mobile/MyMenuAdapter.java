/*
 * Fills list rows from the menu_row layout, showing the label and the icon resource at the same
 * index. labels and icons are parallel arrays, and icons must be at least as long as labels.
 */
package pl.aldelin.soga.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MyMenuAdapter extends ArrayAdapter<String> {
    public final Context context;
    public final String[] labels;
    public final int[] icons;

    public MyMenuAdapter(Context context, String[] labels, int[] icons) {
        super(context, R.layout.menu_row, labels);
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row is reused as is; a new row is inflated only when the list has none to
        // give. Passing attachToRoot false leaves attaching the row to the list.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.menu_row, parent, false);
        }
        TextView label = rowView.findViewById(R.id.menu_item);
        label.setText(labels[position]);

        ImageView icon = rowView.findViewById(R.id.image);
        // If icons is shorter than labels, this throws ArrayIndexOutOfBoundsException.
        icon.setImageResource(icons[position]);

        return rowView;
    }
}
