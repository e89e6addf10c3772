/*
 * Clicks on the archive screens, chosen by the mode byte. Mode 0 (the menu icon of the archive
 * list) offers the retention periods of ArchiwumUstawienia; the choice is stored in the "archiwum"
 * preferences under "dni", older bills are purged and the list reloaded. Mode 1 closes the screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.archiwum.ArchiwumActivity;
import pl.aldelin.soga.mobile.archiwum.ArchiwumRepository;
import pl.aldelin.soga.mobile.archiwum.ArchiwumUstawienia;

public final class ActivityClickHandler implements View.OnClickListener {
    public final MyActivity activity;
    public final byte mode;

    public ActivityClickHandler(MyActivity activity, byte mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        if (mode != 0) {
            activity.finish();
            return;
        }
        ArchiwumActivity archiwum = (ArchiwumActivity) activity;
        int[] dni = ArchiwumUstawienia.retentionDays;
        String[] opisy = new String[dni.length];
        for (int i = 0; i < dni.length; i++) {
            opisy[i] = dni[i] == 1 ? "1 dzień" : dni[i] + " dni";
        }
        new AlertDialog.Builder(archiwum).setTitle("Przechowywanie archiwum").setItems(opisy, (dialog, which) -> {
            archiwum.getSharedPreferences("archiwum", MyActivity.MODE_PRIVATE).edit().putInt("dni", dni[which]).apply();
            ArchiwumRepository.purgeStarszych(dni[which]);
            archiwum.loadReceipts();
        }).show();
    }
}
