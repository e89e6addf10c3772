/*
 * Handles back presses for Rozliczenie. It returns the receipt ID and a DO_REFRESH_RACHUNKI
 * request in the screen's own intent with result code 0 (RESULT_CANCELED), then finishes.
 * super(true) makes the handler enabled as soon as it is registered.
 */
package pl.aldelin.soga.mobile.rozliczenie;

import android.content.Intent;

import androidx.activity.OnBackPressedCallback;

import pl.aldelin.soga.mobile.rachunki.RachunekFunkcja;

class Rozliczenie$3 extends OnBackPressedCallback {
    public Rozliczenie$3(Rozliczenie rozliczenie) {
        super(true);
        activity = rozliczenie;
    }

    @Override
    public void handleOnBackPressed() {
        Rozliczenie activity = this.activity;
        Intent it = activity.getIntent();
        it.putExtra("id_r", activity.rachunekId);
        it.putExtra("todo", RachunekFunkcja.DO_REFRESH_RACHUNKI);
        activity.setResult(0, it);
        activity.finish();
    }

    /** Host `Activity`. */
    public final Rozliczenie activity;
}
