/*
 * Item click on the archive list: opens the clicked bill (its ID_ARCH is under the row map's "id"
 * key) in ArchiwumRachunekActivity. Day separators are not enabled, so they never arrive here.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import pl.aldelin.soga.mobile.archiwum.ArchiwumActivity;
import pl.aldelin.soga.mobile.archiwum.ArchiwumRachunekActivity;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final ArchiwumActivity activity;
    public final byte mode;

    public ItemClickHandler(ArchiwumActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<?, ?> poz = (Map<?, ?>) parent.getItemAtPosition(position);
        Intent intent = new Intent(activity, ArchiwumRachunekActivity.class);
        intent.putExtra("id_arch", Long.parseLong((String) poz.get("id")));
        activity.startActivity(intent);
    }
}
