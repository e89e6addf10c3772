/*
 * Click listener for one comment row. It copies the clicked checkbox's checked state into the
 * "selected" entry of the adapter's item map at the row position fixed at construction.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Map;

import pl.aldelin.soga.mobile.zamowienie.ZamowienieKomentarzAdapter;

public final class CommentCheckListener implements View.OnClickListener {
    public final ZamowienieKomentarzAdapter adapter;
    public final int position;

    public CommentCheckListener(ZamowienieKomentarzAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = ZamowienieKomentarzAdapter.ZERO_VALUE;
        // The view must be a CheckBox and position must be a valid index into items, otherwise the
        // cast or get throws.
        CheckBox checkBox = (CheckBox) view;
        ZamowienieKomentarzAdapter zamowie = this.adapter;
        ArrayList arrayList = zamowie.items;
        int i2 = this.position;
        Map hashMap = (Map) arrayList.get(i2);
        hashMap.put("selected", Boolean.valueOf(checkBox.isChecked()));
        arrayList.set(i2, hashMap);
    }
}
