/*
 * Shows a KomentarzDialog for the given ZamowienieKomentarz, passing that same object as both
 * arguments, on whichever thread runs it.
 */
package pl.aldelin.soga.mobile.zamowienie;

public final class KomentarzDialogRunnable implements Runnable {
    public final ZamowienieKomentarz komentarz;

    public KomentarzDialogRunnable(ZamowienieKomentarz komentarz) {
        this.komentarz = komentarz;
    }

    @Override
    public final void run() {
        new KomentarzDialog(this.komentarz, this.komentarz).show();
    }
}
