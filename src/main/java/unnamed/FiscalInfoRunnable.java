/*
 * Runs one of four actions on the parameter dialog, chosen by kind. Kind 0 refreshes the
 * parameters, and kind 1 checks for a fiscal device and reads its information on a background
 * thread. Kind 2 saves and closes the dialog with a slide animation, and any other kind applies
 * changes.
 */
package unnamed;

import android.os.Build;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.DialogParametry;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.next.lease.SdfLeaseChecker;
import pl.aldelin.soga.mobile.tools.MyProgressDialog;

public final class FiscalInfoRunnable implements Runnable {
    public final byte kind;
    public final DialogParametry dialogParametry;

    public FiscalInfoRunnable(DialogParametry dialogParametry, byte kind) {
        this.kind = kind;
        this.dialogParametry = dialogParametry;
    }

    @Override
    public final void run() {
        DialogParametry dialogParametry;
        boolean sdfUsed;
        MyProgressDialog myProgressDialog;
        switch (this.kind) {
            case 0:
                dialogParametry = this.dialogParametry;
                dialogParametry.refreshParameters();
                return;
            case 1:
                dialogParametry = this.dialogParametry;
                // For kind 1 a device counts as usable if SDF is in use and its lease check
                // returns no error, or if SDF is not used but this is a Next device; otherwise a
                // dialog explains why and no read starts.
                sdfUsed = MyApp.isSdfUsed();
                if (!sdfUsed) {
                    if (!Constans.hasK17Service) {
                        new DialogYesNo(dialogParametry).showOkDialog("Brak urz\u0105dzenia fiskalnego: kasa SDF64 nie jest u\u017cywana (paczka, parametr \u201eU\u017cywaj\u201d, licencja), a to nie jest kasa Next/One.", AlertIcon.ICON_WARNING, null);
                        return;
                    }
                } else {
                    String leaseError = SdfLeaseChecker.checkLease();
                    if (leaseError != null) {
                        new DialogYesNo(dialogParametry).showOkDialog(leaseError, AlertIcon.ICON_ERROR, null);
                        return;
                    }
                }
                // The progress dialog is created here and handed, with sdfUsed, to a thread named
                // KasaInfo, so the device read runs off the calling thread.
                myProgressDialog = new MyProgressDialog(dialogParametry, "Informacje o urz\u0105dzeniu fiskalnym", "Odczyt z urz\u0105dzenia\u2026");
                new Thread(new DeferredTaskRunnable(dialogParametry, myProgressDialog, sdfUsed, (byte) 0), "KasaInfo").start();
                return;
            case 2:
                dialogParametry = this.dialogParametry;
                dialogParametry.saveParameters();
                int slideInLeft = R.anim.slide_in_left;
                int slideOutRight = R.anim.slide_out_right;
                // From API 34 the close transition is overridden before finish(); on older
                // versions overridePendingTransition is called right after finish().
                if (Build.VERSION.SDK_INT >= 34) {
                    TransitionOverrides.overrideCloseTransition(dialogParametry, slideInLeft, slideOutRight);
                    dialogParametry.finish();
                    return;
                }
                dialogParametry.finish();
                dialogParametry.overridePendingTransition(slideInLeft, slideOutRight);
                return;
            default:
                dialogParametry = this.dialogParametry;
                dialogParametry.applyChanges();
                return;
        }
    }
}
