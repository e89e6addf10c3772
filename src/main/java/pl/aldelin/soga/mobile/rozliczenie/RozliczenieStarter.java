/*
 * Sets up a RachunkiPorzadkuj cleanup for the settlement's idSt and pozSt and starts it when run.
 * A single Rozliczenie$2 instance is both the constructor argument and the completion callback,
 * binding the progress dialog and owner to that run.
 */
package pl.aldelin.soga.mobile.rozliczenie;

import pl.aldelin.soga.mobile.RachunkiPorzadkuj;
import pl.aldelin.soga.mobile.tools.MyProgressDialog;

public final class RozliczenieStarter implements Runnable {

    public final Rozliczenie rozliczenie;
    public final MyProgressDialog progressDialog;
    public final Rozliczenie owner;

    public RozliczenieStarter(final Rozliczenie rozliczenie, final MyProgressDialog progressDialog, final Rozliczenie owner){
        this.rozliczenie = rozliczenie;
        this.progressDialog = progressDialog;
        this.owner = owner;
    }

    @Override
    public final void run(){
        final String idSt = this.rozliczenie.idSt;
        final String pozSt = this.rozliczenie.pozSt;
        final Rozliczenie$2 w = new Rozliczenie$2(this.rozliczenie, this.progressDialog, this.owner);
        final RachunkiPorzadkuj rp = new RachunkiPorzadkuj(w);
        rp.idSt = idSt;
        rp.pozSt = pozSt;
        rp.callback = w;
        // Stored on the Rozliczenie before cleanUp is called, so the field already refers to this
        // instance when cleanup begins.
        this.rozliczenie.rachunkiPorzadkuj = rp;
        rp.cleanUp();

    }

}
