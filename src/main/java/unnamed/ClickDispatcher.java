/*
 * Serves as one View click listener for many screens: the byte clickType set at construction
 * decides how target is cast and what a click does. Most codes finish an activity or call a close
 * or cancel method on the target. Codes 1 and 2 dismiss a picker's dialog. Any unmatched code
 * treats target as ZamowienieKomentarz.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import pl.aldelin.soga.mobile.About;
import pl.aldelin.soga.mobile.MonthDayYearPickerDialog;
import pl.aldelin.soga.mobile.MonthYearPickerDialog;
import pl.aldelin.soga.mobile.PobierzAktualizacje;
import pl.aldelin.soga.mobile.PobierzUstawienia;
import pl.aldelin.soga.mobile.PodliczenieKelnera;
import pl.aldelin.soga.mobile.PytajStoliki;
import pl.aldelin.soga.mobile.Rozliczenie;
import pl.aldelin.soga.mobile.terminal.ResponseVIVA;
import pl.aldelin.soga.mobile.ZamowienieArtykuly;
import pl.aldelin.soga.mobile.ZamowienieKomentarz;

/**
 * target must be of the type its clickType case casts to, otherwise onClick throws
 * ClassCastException.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Values 0 to 8, 12 and 13 have their own cases; any other value reaches default.
     */
    public final byte clickType;
    public final Object target;

    public ClickDispatcher(Object target, byte clickType) {
        this.clickType = clickType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.clickType) {
            case 8:
                // Codes 8, 0 and 4 only finish their activity; the cast fails fast if the target
                // is of another type.
                Activity activity = ((Rozliczenie) this.target);
                activity.finish();
                return;

            case 0:
                activity = ((About) this.target);
                activity.finish();
                return;

            case 4:
                activity = (PobierzUstawienia) this.target;
                activity.finish();
                return;

            case 7:
                ResponseVIVA responseVIVA = ((ResponseVIVA) this.target);
                responseVIVA.onOK(view);
                return;

            case 6:
                PytajStoliki stoliki = ((PytajStoliki) this.target);
                // Result code 0 is Activity.RESULT_CANCELED, returned together with the activity's
                // own starting intent.
                stoliki.setResult(0, stoliki.getIntent());
                stoliki.finish();
                return;

            case 5:
                PodliczenieKelnera kelnera = (PodliczenieKelnera) this.target;
                kelnera.finish();
                return;

            case 3:
                PobierzAktualizacje aktualizacje = (PobierzAktualizacje) this.target;
                aktualizacje.finish();
                return;

            case 13:
                ZamowienieArtykuly zamowienieArtykuly = (ZamowienieArtykuly) this.target;
                zamowienieArtykuly.onClickZamknijArtykuly(null);
                return;

            case 1:
                MonthDayYearPickerDialog pickerDialog = ((MonthDayYearPickerDialog) this.target);
                // When the dialog is null or already hidden, the click does nothing.
                if (pickerDialog.dialog != null) {
                    if (pickerDialog.dialog.isShowing()) {
                        try {
                            // An IllegalArgumentException from dismiss is caught and ignored, so
                            // the click still returns normally.
                            pickerDialog.dialog.dismiss();
                            return;
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                }
                return;

            case 2:
                MonthYearPickerDialog monthYearPickerDialog = ((MonthYearPickerDialog) this.target);
                // Same guarded dismiss as code 1, applied to the month-year picker.
                if (monthYearPickerDialog.dialog != null) {
                    if (monthYearPickerDialog.dialog.isShowing()) {
                        try {
                            monthYearPickerDialog.dialog.dismiss();
                            return;
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                }
                return;

            case 12:
                ((Runnable) this.target).run();
                return;

            default:
                // Unmatched codes close the ZamowienieKomentarz target.
                ZamowienieKomentarz zamowienieKomentarz = ((ZamowienieKomentarz) this.target);
                zamowienieKomentarz.finish();
        }
    }
}
