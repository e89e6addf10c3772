/*
 * Pays through a web payment session: pay authenticates over HTTP, uses the returned token to
 * request a payment session token, and opens a view intent for that session. The outcome comes
 * back as a local broadcast with the TerminalReciver action, which the receiver registered in the
 * constructor turns into a success or failure callback. The receiver stays registered until close
 * is called, and the session token is shared with ResponsePayTel through its static field.
 */
package pl.aldelin.soga.mobile.terminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Objects;

import pl.aldelin.soga.mobile.Functions;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.Rozliczenie;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.deeplinkflow.authentication.AuthenticateResponse;
import pl.aldelin.soga.mobile.deeplinkflow.authentication.AuthenticationRequest;
import pl.aldelin.soga.mobile.deeplinkflow.createpaymentsessiontoken.CreatePaymentSessionTokenRequest;
import pl.aldelin.soga.mobile.deeplinkflow.createpaymentsessiontoken.CreatePaymentSessionTokenResponse;
import pl.aldelin.soga.mobile.deeplinkresponse.error_detail.ErrorCode;

public class TerminalPayTel implements TerminalStrategy {
    public final Rozliczenie settlement;
    public final BroadcastReceiver receiver;

    public TerminalPayTel(Rozliczenie settlement, PaymentCallback callback) {
        this.settlement = settlement;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing success extra counts as failure; on success the confirmation map is
                // formatted into L"key: value" lines.
                boolean success = intent.getBooleanExtra("success", false);
                if (success) {
                    HashMap<String, String> entries = TerminalFaktory.extractExtras(intent);
                    // Fails fast with NullPointerException when the broadcast lacks the
                    // confirmation map, rather than passing null to formatEntries.
                    Objects.requireNonNull(entries);
                    callback.onSuccess(TerminalFaktory.formatEntries(entries));
                } else {
                    callback.onFailure("Płatność nie powiodła się.");
                }
            }
        };
        // Registration happens as soon as the object is built, before pay is called, so a
        // broadcast can be received even if no payment was started from this instance.
        LocalBroadcastManager.getInstance(settlement).registerReceiver(receiver, new IntentFilter("TerminalReciver"));
    }

    public static String formatError(ErrorCode error) {
        if (error == null) return "Nieznany błąd";
        String code = error.getErrorCode();
        String desc = error.getDescription();
        // A non-empty list of nested errors takes precedence: only the first nested code and
        // description are shown; otherwise the top-level ones are used.
        if (error.getErrors() != null && !error.getErrors().isEmpty()) {
            code = error.getErrors().get(0).getErrorCode();
            desc = error.getErrors().get(0).getDescription();
        }
        return "Błąd: " + code + " " + desc;
    }

    @Override
    public void pay(Rozliczenie.FormaPlatP paymentForm) {
        HashMap<String, String> httpHeaders = new HashMap<>();
        AuthenticationRequest authRequest = new AuthenticationRequest("user@payments.example", "YOUR_PASSWORD");
        AuthenticateResponse authResponse = (AuthenticateResponse) Functions.postJson(Parametry.vendorUrl("https://softpos.sibs.ro/Mam/deeplink/api/authorize"),
                authRequest, AuthenticationRequest.class, AuthenticateResponse.class, httpHeaders);
        // This default message covers every path that is neither a 200 nor a 500 response,
        // including a null response from postJson.
        String errorMessage = "Brak połączenia z centrum autoryzacyjnym";
        if (authResponse != null && authResponse.respose_code == 200) {
            // The same header map is reused, so the second request carries the bearer token from
            // the first.
            httpHeaders.put("Authorization", "Bearer " + authResponse.getToken());
            CreatePaymentSessionTokenRequest tokenRequest = new CreatePaymentSessionTokenRequest();
            tokenRequest.setUserHash(Parametry.merchantKey);
            // Unlike the intent-based terminals, the amount is passed in its own units, not
            // multiplied by 100.
            tokenRequest.setAmount(paymentForm.amount);
            tokenRequest.setOrderID(String.valueOf(new Timestamp(System.currentTimeMillis())));
            tokenRequest.setCurrencyCode("PLN");
            tokenRequest.setTransactionType("Sale");
            tokenRequest.setCallBackURL("https://pos.example/paytel");
            CreatePaymentSessionTokenResponse tokenResponse = (CreatePaymentSessionTokenResponse) Functions.postJson(Parametry.vendorUrl("https://softpos.sibs.ro/Mam/deeplink/api/createpaymentsessiontoken"),
                    tokenRequest, CreatePaymentSessionTokenRequest.class, CreatePaymentSessionTokenResponse.class, httpHeaders);
            if (tokenResponse != null && tokenResponse.respose_code == 200) {
                // Only the success path returns early, which skips the alert at the end.
                ResponsePayTel.decryptKey = tokenResponse.getPaymentSessionToken();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paytel.pl/payment?paymentSessionToken=" + ResponsePayTel.decryptKey));
                settlement.startActivity(intent);
                return;
            } else if (tokenResponse != null && tokenResponse.respose_code == 500) {
                Log.d("SOGAmobile", "500");
                errorMessage = formatError(tokenResponse.error);
            }
        } else if (authResponse != null && authResponse.respose_code == 500) {
            Log.d("SOGAmobile", "authResponse 500");
            errorMessage = formatError(authResponse.error);
        }
        Functions.showAlert(errorMessage, AlertIcon.ICON_ERROR);
    }

    @Override
    public void close() {
        LocalBroadcastManager.getInstance(settlement).unregisterReceiver(receiver);
    }
}
