/*
 * Pays by opening an external payment app through a deep-link URI that carries the merchant key,
 * the client transaction id and the amount in minor units. The result arrives as a local broadcast
 * with the TerminalReciver action. The receiver registered in the constructor forwards formatted
 * confirmation lines on success or a rejection message otherwise, until close unregisters it.
 */
package pl.aldelin.soga.mobile.terminal;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Objects;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.Rozliczenie;
import pl.aldelin.soga.mobile.datatype.AlertIcon;

public class TerminalViva implements TerminalStrategy {
    public final String transactionId;
    public final Rozliczenie settlement;
    public final BroadcastReceiver receiver;

    public TerminalViva(Rozliczenie settlement, String transactionId, PaymentCallback callback) {
        this.transactionId = transactionId;
        this.settlement = settlement;

        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent without the success extra is treated as rejected.
                boolean success = intent.getBooleanExtra("success", false);
                if (success) {
                    HashMap<String, String> entries = TerminalFaktory.extractExtras(intent);
                    Objects.requireNonNull(entries);
                    callback.onSuccess(TerminalFaktory.formatEntries(entries));
                } else {
                    callback.onFailure("Transakcja została odrzucona");
                }
            }
        };
        LocalBroadcastManager.getInstance(settlement).registerReceiver(receiver, new IntentFilter("TerminalReciver"));
    }

    @Override
    public void pay(Rozliczenie.FormaPlatP paymentForm) {
        // The amount is in minor units without decimals: 20.5 becomes 2050.
        final String VIVA_AMOUNT = "&amount=" + String.format("%.0f", paymentForm.amount * 100);
        final String CALLBACK = "&show_receipt=true&show_transaction_result=true&show_rating=true&tipAmount=true&withInstallments=false&callback=mycallback_viva://result";

        Uri uri = Uri.parse("vivapayclient://pay/v1?merchantKey=1" + Parametry.merchantKey
                        + "&appId=pl.aldelin.soga.mobile&action=sale&clientTransactionId=" + transactionId
                        + VIVA_AMOUNT + "&tipAmount=0" + CALLBACK);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the link open in its own task, and EXCLUDE_FROM_RECENTS keeps that task
        // out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            settlement.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no activity handles the URI, an OK dialog warns the user and no callback is
            // made.
            new DialogYesNo(Constans.appContext).showOkDialog(
                    "Nie została zainstalowana aplikacja VIVA Wallet POS", AlertIcon.ICON_WARNING, null);
        }
    }

    @Override
    public void close() {
        LocalBroadcastManager.getInstance(settlement).unregisterReceiver(receiver);
    }
}
