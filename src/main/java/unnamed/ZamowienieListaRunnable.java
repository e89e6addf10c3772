/*
 * Refreshes part of a ZamowienieArtykulyLista from a posted Runnable. Mode 0 calls refreshList and
 * every other mode calls refreshSummary.
 */
package unnamed;

import pl.aldelin.soga.mobile.zamowienie.ZamowienieArtykulyLista;

public final class ZamowienieListaRunnable implements Runnable {
    public final byte mode;
    public final ZamowienieArtykulyLista zamowienieLista;

    public ZamowienieListaRunnable(ZamowienieArtykulyLista zamowienie, byte b) {
        this.mode = b;
        this.zamowienieLista = zamowienie;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte mode = this.mode;
        ZamowienieArtykulyLista zamowie = this.zamowienieLista;
        // Only the byte 0 reaches refreshList, so the list and the summary can each be refreshed
        // without the other.
        switch (mode) {
            case 0:
                zamowie.refreshList();
                return;
            default:
                zamowie.refreshSummary();
                return;
        }
    }
}
