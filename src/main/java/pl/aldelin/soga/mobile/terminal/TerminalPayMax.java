/*
 * Starts a payment in an external payment app through an explicit component intent launched with
 * the given launcher. The intent carries the sum in minor units, a fixed app name, the caller
 * class and the description. The contact fields are sent empty, and a missing app produces a
 * warning alert instead of an exception.
 */
package pl.aldelin.soga.mobile.terminal;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import pl.aldelin.soga.mobile.Functions;
import pl.aldelin.soga.mobile.Rozliczenie;
import pl.aldelin.soga.mobile.datatype.AlertIcon;

public class TerminalPayMax implements TerminalStrategy {
    public final String description;
    public final ActivityResultLauncher<Intent> launcher;
    public final PaymentCallback callback;

    public TerminalPayMax(String description, ActivityResultLauncher<Intent> launcher, PaymentCallback callback) {
        this.description = description;
        this.launcher = launcher;
        this.callback = callback;
    }

    @Override
    public void pay(Rozliczenie.FormaPlatP paymentForm) {
        Intent paymax = new Intent();
        paymax.setClassName("pl.icompass.paymax.android", "pl.icompass.paymax.android.ExtPaymentApi");
        // For 7.5 the sum is 750; %.0f rounds any fraction that remains.
        String kwota = String.format("%.0f", paymentForm.amount * 100).replace(",", ".");
        paymax.putExtra("Sum", kwota);
        paymax.putExtra("App", "SOGA");
        paymax.putExtra("caller", "pl.aldelin.soga.mobile.Rozliczenie");
        paymax.putExtra("Desc", description);
        paymax.putExtra("SMSNumber", "");
        paymax.putExtra("Email", "");
        paymax.putExtra("BackTimeout", 0);
        try {
            launcher.launch(paymax, null);
        } catch (ActivityNotFoundException e) {
            Functions.showAlert("Nie został zainstalowany serwis Paymax", AlertIcon.ICON_WARNING);
        }
    }

    @Override
    public void close() {
        // No cleanup required
    }
}
