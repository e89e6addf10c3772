/*
 * Copies a comment checkbox's checked state into the "selected" key of the adapter row at the
 * position fixed at construction.
 */
package pl.aldelin.soga.mobile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.Map;

/**
 * Listener dla checkBox komentarza
 */

public final class SelectionClickListener implements View.OnClickListener {

    public final ZamowienieKomentarzAdapter adapter;
    public final int position;

    public SelectionClickListener(ZamowienieKomentarzAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        CompoundButton checkBox = (CheckBox) view;
        ArrayList rows = adapter.rows;
        // The row map is changed in place and set stores the same object back; position must still
        // index the same row if the rows list has changed.
        Map item = (Map) rows.get(position);
        item.put("selected", checkBox.isChecked());   // Update item
        rows.set(position, item);

    }
}
