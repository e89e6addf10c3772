/*
 * Drives the confirmation steps of an application update in PobierzUstawienia. Variant 0 answers
 * the download question: yes opens a second question handled by variant 1, and no calls
 * handleUpdateStage with POBIERANIE_BLAD. In variant 1, yes makes that same call, while no shows
 * the PobierzUstawienia$1 dialog. An activity result for any variant sets updateStarted, and the
 * OK callback finishes the activity.
 */
package pl.aldelin.soga.mobile;

import androidx.activity.result.ActivityResultCallback;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

public final class UpdateDialogCallback implements DialogYesNo.DialogCallback, ActivityResultCallback, DialogYesNo.DialogCallbackOK {
    public final int variant;
    public final PobierzUstawienia activity;

    @Override // pl.aldelin.soga.mobile.DialogYesNo.DialogCallbackOK
    public void onOk() {
        this.activity.finish();
    }

    public UpdateDialogCallback(PobierzUstawienia pobierzUstawienia, int i) {
        this.variant = i;
        this.activity = pobierzUstawienia;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        // Every variant reaches the default branch, so any returned result, including a
        // cancellation, sets updateStarted.
        switch (this.variant) {
            default:
                this.activity.updateStarted = true;
                return;
        }
    }

    @Override // pl.aldelin.soga.mobile.DialogYesNo.DialogCallback
    public void onAnswer(boolean z) {
        // Both variants use the same stage value, each for a different answer.
        Pobieranie_etap pobieranie_etap = Pobieranie_etap.POBIERANIE_BLAD;
        PobierzUstawienia pobierzUstawienia = this.activity;
        switch (this.variant) {
            case 0:
                int i = PobierzUstawienia.ZERO_CODE;
                if (z) {
                    // The follow-up question is answered by variant 1, so its yes and no are
                    // handled by the default branch below.
                    new DialogYesNo(pobierzUstawienia).askYesNo("Aktualizacja może usunąć otwarte i nierozliczone rachunki.\nPrzerwać aktualizację?", AlertIcon.ICON_QUESTION, new UpdateDialogCallback(pobierzUstawienia, 1));
                    return;
                } else {
                    pobierzUstawienia.handleUpdateStage(pobieranie_etap);
                    return;
                }
            default:
                int i2 = PobierzUstawienia.ZERO_CODE;
                if (z) {
                    pobierzUstawienia.handleUpdateStage(pobieranie_etap);
                    return;
                } else {
                    new PobierzUstawienia$1(pobierzUstawienia, pobierzUstawienia).show();
                    return;
                }
        }
    }
}
