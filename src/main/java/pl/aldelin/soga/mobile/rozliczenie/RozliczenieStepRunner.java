/*
 * Drives a settlement refresh as a chain of steps, each creating the runner for the next step with
 * the same owner. Step 0 hands step 1 to runStep, and step 1 submits step 2 to the shared
 * executor. Step 2 runs processInBackground there and posts step 3 to the UI thread, where
 * updateView is called.
 */
package pl.aldelin.soga.mobile.rozliczenie;

public final class RozliczenieStepRunner implements Runnable {
    public final byte step;
    public final Rozliczenie$2 owner;

    public RozliczenieStepRunner(final Rozliczenie$2 owner, final byte step){
        this.step = step;
        this.owner = owner;
    }

    @Override
    public final void run(){
        final byte kind = this.step;
        final Rozliczenie$2 rozliczenie$2 = owner;

        switch(kind){
            case 0:
                (rozliczenie$2.rozliczenie).runStep(new RozliczenieStepRunner(rozliczenie$2, (byte) 1));
                break;
            case 1:
                Rozliczenie.executor.execute(new RozliczenieStepRunner(rozliczenie$2, (byte) 2));
                break;
            case 2:
                final Rozliczenie rozliczenie = rozliczenie$2.rozliczenie;
                rozliczenie.processInBackground();
                rozliczenie.runOnUiThread(new RozliczenieStepRunner(rozliczenie$2, (byte) 3));
                break;
            // Any step value other than 0, 1 or 2 ends the chain with updateView; when reached
            // through the chain, this runs from runOnUiThread.
            default:
                (rozliczenie$2.rozliczenie).updateView();
                break;
        }
    }
}
