/*
 * Starts a card purchase in an external payment app by launching an explicit intent through the
 * given ActivityResultLauncher, with the amount in minor units and the title as extras. The result
 * is not handled here: pay only builds and launches the intent, and it shows an error alert when
 * no matching activity is installed.
 */
package pl.aldelin.soga.mobile.terminal;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;

import pl.aldelin.soga.mobile.Functions;
import pl.aldelin.soga.mobile.Rozliczenie;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.eservice.ActionType;

public class TerminalEservice implements TerminalStrategy {
    public final String title;
    public final Rozliczenie settlement;
    public final ActivityResultLauncher<Intent> launcher;
    public final PaymentCallback callback;

    public TerminalEservice(Rozliczenie settlement, String title, ActivityResultLauncher<Intent> launcher, PaymentCallback callback) {
        this.title = title;
        this.settlement = settlement;
        this.launcher = launcher;
        this.callback = callback;
    }

    @Override
    public void pay(Rozliczenie.FormaPlatP paymentForm) {
        // Converts to minor units with no decimals: 12.5 becomes 1250.0, which is formatted as
        // 1250.
        String kwota = String.format("%.0f", paymentForm.amount * 100);
        Intent intent = new Intent();
        ActionType actionType = ActionType.TR_PURCHASE;
        String type = String.valueOf(actionType.code);
        ComponentName componentName = new ComponentName("com.evopayments.payiso", "com.evopayments.payiso.MainActivity");
        intent.setComponent(componentName);
        intent.setAction("com.evopayments.payiso.PERFORM_TRANSACTION");
        intent.putExtra("type", type);
        Bundle typeExtras = actionType.extras;
        // These extras are added after type and before the remaining extras, so a key in this
        // bundle can replace type but is itself replaced by amount, title and the empty fields
        // below.
        if (typeExtras != null) { intent.putExtras(typeExtras); }
        intent.putExtra("amount", kwota);
        intent.putExtra("title", title);
        intent.putExtra("blikCode", "");
        intent.putExtra("tipAmount", "");
        intent.putExtra("cashbackAmount", "");
        intent.putExtra("referenceId", "");
        Functions.logEservice("Rozpoczęto transakcję dla rozliczenia rachunku: " + title + " na kwotę: " + kwota);
        try {
            launcher.launch(intent, null);
        } catch (ActivityNotFoundException e) {
            Functions.showAlert("Requested application not found on terminal", AlertIcon.ICON_ERROR);
        }
    }

    @Override
    public void close() {
        // No cleanup required
    }
}
