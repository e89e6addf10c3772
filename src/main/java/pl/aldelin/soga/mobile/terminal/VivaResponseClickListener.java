/*
 * Click handler that moves from the detail screen back to ResponseVIVA, passing the stored data
 * string as the intent's URI, then finishes the detail screen.
 */
package pl.aldelin.soga.mobile.terminal;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class VivaResponseClickListener implements View.OnClickListener {
    public final ResponseVIVADetail activity;
    public final String data;
    public VivaResponseClickListener(ResponseVIVADetail activity, String data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // REORDER_TO_FRONT brings an existing ResponseVIVA instance forward instead of stacking a
        // new one.
        activity.startActivity(
                new Intent(activity, ResponseVIVA.class)
                        .setData(Uri.parse(data))
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

        activity.finish();
    }
}
