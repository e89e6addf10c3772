/*
 * Holds fixed references to the order screen and its list operations and defines no behaviour.
 */
package pl.aldelin.soga.mobile.zamowienie;

import pl.aldelin.soga.mobile.Zamowienie;

public class RabatManager {

    public final Zamowienie zamowienie;
    public final ZamowieniaListaOper listaOper;

    public RabatManager(Zamowienie zamowienie, ZamowieniaListaOper listaOper) {
        this.zamowienie = zamowienie;
        this.listaOper = listaOper;
    }
}
