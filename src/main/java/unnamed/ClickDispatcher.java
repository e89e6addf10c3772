/*
 * Serves as one View click listener for many screens: the byte clickType set at construction
 * decides how target is cast and what a click does. Most codes finish an activity or call a close
 * or cancel method on the target. Codes 1 and 2 dismiss a picker's dialog. Code 9 adds an amount
 * to one payment form of a Rozliczenie and refreshes it. Any unmatched code treats target as
 * ZamowienieKomentarz.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import pl.aldelin.soga.mobile.About;
import pl.aldelin.soga.mobile.FormaPlat;
import pl.aldelin.soga.mobile.MonthDayYearPickerDialog;
import pl.aldelin.soga.mobile.MonthYearPickerDialog;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.PobierzAktualizacje;
import pl.aldelin.soga.mobile.PobierzUstawienia;
import pl.aldelin.soga.mobile.PodliczenieKelnera;
import pl.aldelin.soga.mobile.PytajStoliki;
import pl.aldelin.soga.mobile.Rozlicz;
import pl.aldelin.soga.mobile.Rozliczenie;
import pl.aldelin.soga.mobile.terminal.ResponseVIVA;
import pl.aldelin.soga.mobile.util.Kwoty;
import pl.aldelin.soga.mobile.ZamowienieArtykuly;
import pl.aldelin.soga.mobile.ZamowienieKomentarz;

/**
 * target must be of the type its clickType case casts to, otherwise onClick throws
 * ClassCastException.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Values 0 to 9, 12 and 13 have their own cases; any other value reaches default.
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

            case 9:
                // Payment form button: add the entered (or remaining) amount to the chosen payment
                Rozliczenie rozliczenie = (Rozliczenie) this.target;
                // The clicked button's view id serves as the payment form id looked up in rozlicz.
                int paymentId = view.getId();
                // Clicks are ignored while processing is true.
                if (!rozliczenie.paying) {
                    FormaPlat formaPlat = (Rozliczenie.FormaPlatP) rozliczenie.rozlicz.findPayment(paymentId);
                    // The amount still due, rounded to 2 places; for example, a total of 100.00
                    // with 60.00 paid gives 40.00.
                    double remaining = Kwoty.roundHalfUp(rozliczenie.total - rozliczenie.rozlicz.totalPaid(), 2);
                    String entered = rozliczenie.kwotaField.getText().toString();
                    double enteredAmount;
                    // Empty input counts as 0 and means the remainder is applied; text that is not
                    // a number makes parseDouble throw NumberFormatException.
                    if (!entered.isEmpty()) {
                        enteredAmount = Double.parseDouble(entered);
                    } else {
                        enteredAmount = 0.0;
                    }
                    boolean allowOverpayment = Parametry.giveChange;
                    Double addedAmount;
                    double amount;
                    if (enteredAmount == 0.0) {
                        // With nothing entered and the bill already overpaid, a form whose
                        // currencyAmount is 0 is left unchanged, since null skips the update
                        // below.
                        if (remaining < 0.0 && formaPlat.amount == 0.0) {
                            addedAmount = null;
                        } else {
                            // The remainder is converted into the form's own amount and floored at
                            // 0.
                            amount = formaPlat.divideRoundingUp(remaining);
                            if (amount < 0.0) amount = 0.0;
                            // When nothing remains, the form's existing amount is dropped and only
                            // the new amount is kept; otherwise the new amount is added to it.
                            addedAmount = (remaining <= 0.0 ? 0.0 : formaPlat.total) + amount;
                        }
                    } else {
                        // Forms of type 3 are capped at the remainder; for example, entering 50
                        // with 40 remaining gives 40.
                        amount = formaPlat.number == 3 ? Math.min(enteredAmount, remaining) : enteredAmount;
                        if (!allowOverpayment) {
                            double available = formaPlat.divideRoundingUp(remaining);
                            double current = remaining <= 0.0 ? formaPlat.total : 0.0;
                            // Without overpayment, an entry above the converted remainder plus the
                            // current amount it replaces (counted only when nothing remains) is
                            // replaced: for example, current 10, remaining 40 and entry 70 give
                            // 40 < 70, so amount becomes the conversion of 40 and is added to 10.
                            if (available < enteredAmount - current) {
                                amount = formaPlat.divideRoundingUp(Kwoty.roundHalfUp(current * formaPlat.divisor, 2) + remaining);
                            }
                        }
                        if (amount < 0.0) amount = 0.0;
                        addedAmount = (remaining <= 0.0 ? 0.0 : formaPlat.total) + amount;
                    }
                    if (addedAmount != null) {
                        Rozlicz rozlicz = rozliczenie.rozlicz;
                        double newAmount = addedAmount;
                        // The form is looked up again by id and updated in place, with
                        // currencyAmount kept at exchangeRate times newAmount, rounded to 2
                        // places.
                        FormaPlat updated = rozlicz.findPayment(paymentId);
                        if (updated != null) {
                            updated.amount = Kwoty.roundHalfUp(updated.divisor * newAmount, 2);
                            updated.total = newAmount;
                        }
                        // Clears the input before refreshAmounts, so the next click starts from an
                        // empty entry.
                        rozliczenie.kwotaField.setText("");
                        rozliczenie.rebuildFormList();
                    }
                }
                return;

            default:
                // Unmatched codes close the ZamowienieKomentarz target.
                ZamowienieKomentarz zamowienieKomentarz = ((ZamowienieKomentarz) this.target);
                zamowienieKomentarz.finish();
        }
    }
}
