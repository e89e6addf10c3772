/*
 * Holds the order screen, a launcher and the current barcode text, which starts empty and stays
 * public so other code can change it.
 */
package pl.aldelin.soga.mobile.zamowienie;

import androidx.activity.result.ActivityResultRegistry$register$2;

import pl.aldelin.soga.mobile.Zamowienie;

public class BarcodeManager {

    public final Zamowienie zamowienie;
    public String barcode;
    public final ActivityResultRegistry$register$2 launcher;

    public BarcodeManager(Zamowienie zamowienie, ActivityResultRegistry$register$2 launcher) {
        this.barcode = "";
        this.zamowienie = zamowienie;
        this.launcher = launcher;
    }
}
