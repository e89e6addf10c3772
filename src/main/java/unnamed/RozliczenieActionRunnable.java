/*
 * Runnable that performs one action on the Rozliczenie screen, chosen by kind. The actions are:
 * returning to the caller with a refresh request, proceeding, opening the amount or NIP input
 * screens, checking state off the UI thread, or starting rozlicz. Kinds 4 and 3 form a chain: 4
 * submits a kind 3 instance to Rozliczenie.executor, and 3 computes checkState there.
 */
package unnamed;

import android.content.Intent;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.PobierzNIP;
import pl.aldelin.soga.mobile.PobierzValue;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.rachunki.RachunekFunkcja;
import pl.aldelin.soga.mobile.rozliczenie.Rozliczenie;

public final class RozliczenieActionRunnable implements Runnable {
    public final byte kind;
    public final Rozliczenie rozliczenie;

    public RozliczenieActionRunnable(Rozliczenie rozliczenie, byte kind) {
        this.kind = kind;
        this.rozliczenie = rozliczenie;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Intent resultIntent = this.rozliczenie.getIntent();
                resultIntent.putExtra("id_r", rozliczenie.idRachunku);
                resultIntent.putExtra("todo", RachunekFunkcja.DO_REFRESH_RACHUNKI);
                // Result code 0 equals Activity.RESULT_CANCELED, so the caller receives these
                // extras under that code.
                this.rozliczenie.setResult(0, resultIntent);
                this.rozliczenie.finish();
                return;
            case 1:
                this.rozliczenie.proceed();
                return;
            case 2:
                // PobierzValue is opened with the current amount text as its starting value, and
                // its answer comes back through amountLauncher.
                Intent valueIntent = new Intent(this.rozliczenie, PobierzValue.class);
                valueIntent.putExtra("wartosc", this.rozliczenie.amountText.getText().toString());
                valueIntent.putExtra("pobierz", 1);
                valueIntent.putExtra("precyzja", 2);
                valueIntent.putExtra("title", "Podaj kwotę");
                this.rozliczenie.amountLauncher.a(valueIntent, null);
                return;
            case 3:
                // Runs on the executor, then hands the result to the UI thread
                boolean checked = this.rozliczenie.checkState();
                rozliczenie.runOnUiThread(new UiUpdateRunnable(rozliczenie, checked, (byte) 4));
                return;
            case 4:
                Rozliczenie.executor.execute(new RozliczenieActionRunnable(rozliczenie, (byte) 3));
                return;
            case 5:
                // Demo mode is checked first, so it blocks the action even when billSent is true.
                // Only a sent bill reaches rozlicz.execute.
                if (Parametry.demoMode) {
                    new DialogYesNo(rozliczenie).showOkDialog(rozliczenie.getString(R.string.demo_nie_moze_wykonac), AlertIcon.ICON_INFO, null);
                } else if (rozliczenie.billSent) {
                    rozliczenie.rozlicz.execute(rozliczenie, "", true);
                } else {
                    new DialogYesNo(rozliczenie).showOkDialog("Rachunek nie został jeszcze wysłany", AlertIcon.ICON_INFO, null);
                }
                return;
            default:
                Intent nipIntent = new Intent(rozliczenie, PobierzNIP.class);
                // The current nip is passed as the starting value together with the bill id, and
                // the answer comes back through nipLauncher.
                nipIntent.putExtra("wartosc", rozliczenie.nip);
                nipIntent.putExtra("title", "Podaj NIP");
                nipIntent.putExtra("id_r", rozliczenie.idRachunku);
                rozliczenie.nipLauncher.a(nipIntent, null);
        }
    }
}
