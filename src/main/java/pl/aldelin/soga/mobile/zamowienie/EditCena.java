/*
 * Groups the order screen, its list operations object and a launcher into one holder whose three
 * references are fixed at construction.
 */
package pl.aldelin.soga.mobile.zamowienie;

import androidx.activity.result.ActivityResultRegistry$register$2;

import pl.aldelin.soga.mobile.Zamowienie;

public class EditCena {

    public final Zamowienie zamowienie;
    public final ZamowieniaListaOper listaOper;
    public final ActivityResultRegistry$register$2 launcher;

    public EditCena(Zamowienie zamowienie, ZamowieniaListaOper listaOper, ActivityResultRegistry$register$2 launcher) {
        this.zamowienie = zamowienie;
        this.listaOper = listaOper;
        this.launcher = launcher;
    }
}
