/*
 * Binds each comment row to a layout with a text view and a checkbox, reusing a recycled row view
 * when one is given. For each configured key it fills the text from "komentarz" and ticks the box
 * only when "selected" holds Boolean.TRUE, so null or false shows unticked. A
 * SelectionClickListener for the row's current position is attached on every bind, since a
 * recycled view may now show another row.
 */
package pl.aldelin.soga.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Map;

public class ZamowienieKomentarzAdapter extends SimpleAdapter {

    @SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
    public final ArrayList rows;
    public final String[] keys;
    public final ZamowienieKomentarz owner;

    public ZamowienieKomentarzAdapter(ZamowienieKomentarz owner, ArrayList rowsData, String[] columnKeys, int[] viewIds) {
        super(owner, rowsData, R.layout.zamowienie_komentarz_row, columnKeys, viewIds);
        rows = rowsData;
        keys = columnKeys;
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public final View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.zamowienie_komentarz_row, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.komentarz);
        CheckBox checkBox = convertView.findViewById(R.id.selected);
        String[] columnKeys = keys;

        // Keys other than these two are ignored.
        for (String key : columnKeys) {
            if ("komentarz".equals(key)) {
                Map<String, String> item = (Map<String, String>) rows.get(position);
                textView.setText(item.get(key));
            }
            if ("selected".equals(key)) {
                Map<String, Object> item = (Map<String, Object>) rows.get(position);
                checkBox.setChecked(Boolean.TRUE.equals(item.get(key)));
            }
        }

        checkBox.setOnClickListener(new SelectionClickListener(this, position));
        return convertView;
    }
}
