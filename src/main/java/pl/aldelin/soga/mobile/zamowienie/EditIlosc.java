/*
 * Bundles the order screen, its list operations and a launcher; all three are final, so the holder
 * never points anywhere else.
 */
package pl.aldelin.soga.mobile.zamowienie;

import androidx.activity.result.ActivityResultRegistry$register$2;

import pl.aldelin.soga.mobile.Zamowienie;

public class EditIlosc {

    public final Zamowienie zamowienie;
    public final ZamowieniaListaOper listaOper;
    public final ActivityResultRegistry$register$2 launcher;

    public EditIlosc(Zamowienie zamowienie, ZamowieniaListaOper listaOper, ActivityResultRegistry$register$2 launcher) {
        this.zamowienie = zamowienie;
        this.listaOper = listaOper;
        this.launcher = launcher;
    }
}
