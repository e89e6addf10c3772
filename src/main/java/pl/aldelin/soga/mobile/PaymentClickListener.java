/*
 * Mode 0 closes the settlement screen; every other mode turns a payment-form button into an amount
 * for that form. The sum still due, the typed amount, and the form's ratio and current total
 * together decide the form's new total. That total is written back along with its converted
 * amount, then the input field is cleared and the form list is rebuilt.
 */
package pl.aldelin.soga.mobile;

import android.view.View;

/** Dispatches Rozliczenie click events by mode. */
public final class PaymentClickListener implements View.OnClickListener {
    public final int mode;
    public final Rozliczenie screen;

    public PaymentClickListener(Rozliczenie screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        Rozliczenie rozliczenie = screen;
        switch (mode) {
            case 0: // finish the screen
                rozliczenie.finish();
                break;
            default: { // payment button
                int viewId = v.getId();
                // While paying is set, payment buttons do nothing.
                if (rozliczenie.paying)
                    return;
                Rozliczenie.FormaPlatP ratio = (Rozliczenie.FormaPlatP) rozliczenie.rozlicz.findPayment(viewId);
                // The sum still due, rounded to 2 places; for example, a total of 100.00 with
                // 60.00 already paid gives 40.00, and an overpaid bill gives a negative value.
                double paid = Functions.roundTo(rozliczenie.total - rozliczenie.rozlicz.totalPaid(), 2);
                String raw = rozliczenie.kwotaField.getText().toString();
                // An empty field counts as 0; text that is not a number throws
                // NumberFormatException.
                double entered = raw.isEmpty() ? 0.0 : Double.parseDouble(raw);
                double portion;
                if (entered == 0.0) {
                    // With nothing typed, an overpaid bill on a form with a zero amount changes
                    // nothing; otherwise the whole remainder is converted through the form's
                    // ratio.
                    if (paid < 0.0 && ratio.amount == 0.0)
                        return;
                    portion = ratio.divideRoundingUp(paid);
                } else {
                    portion = entered;
                    // A form numbered 3 never takes more than the remainder; for example, typing
                    // 50 with 40 due gives 40.
                    if (ratio.number == 3)
                        portion = Math.min(portion, paid);
                    // When change is not allowed, an entry above what is still due is cut to the
                    // remaining amount, plus the current total that it replaces once nothing remains.
                    if (!Parametry.giveChange
                            && ratio.divideRoundingUp(paid) < entered - (paid <= 0.0 ? ratio.total : 0.0))
                        portion = ratio.divideRoundingUp(
                                Functions.roundTo((paid <= 0.0 ? ratio.total : 0.0) * ratio.divisor, 2) + paid);
                }
                // While something is still due, the portion is added to the form's current total;
                // once nothing is due, the portion replaces that total.
                double base = paid <= 0.0 ? 0.0 : ratio.total;
                FormaPlat form = rozliczenie.rozlicz.findPayment(viewId);
                // A negative portion counts as zero, so the new total is never below base; for
                // example, base 10 and portion -5 give 10.
                double newTotal = base + (portion < 0.0 ? 0.0 : portion);
                // The amount is the total times the divisor, rounded to 2 places; for example,
                // divisor 4.5 and total 10 give 45.00.
                form.amount = Functions.roundTo(form.divisor * newTotal, 2);
                form.total  = newTotal;
                rozliczenie.kwotaField.setText("");
                rozliczenie.rebuildFormList();
                break;
            }
        }
    }
}
