/*
 * Takes a payment result that arrives as a deep-link URI, decrypts and parses it, and reports the
 * outcome to the rest of the app. onCreate reads the 'data' query parameter, decrypts it with the
 * static decryptKey and turns the JSON into a RootResponse. It then maps the response status to a
 * numeric result code. Every path ends in showResult, which sends a local 'TerminalReciver'
 * broadcast carrying a success flag and then finishes the activity. For approved payments that
 * broadcast also carries a map of receipt fields. Codes above zero first show a warning dialog and
 * broadcast only after it is dismissed.
 */
package pl.aldelin.soga.mobile.terminal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.LinkedHashMap;
import java.util.List;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.deeplinkflow.DecryptTransactionData;
import pl.aldelin.soga.mobile.deeplinkresponse.RootResponse;
import pl.aldelin.soga.mobile.deeplinkresponse.detail.DetailItem;
import pl.aldelin.soga.mobile.deeplinkresponse.detail.PaymentFailedResult;

public class ResponsePayTel extends MyActivity {

    /**
     * Static, so whatever value it holds when onCreate runs is passed to the decryptor; it is
     * shared by every instance of this activity.
     */
    public static String decryptKey;

    /**
     * Scans the receipt details in order and returns the value of the first item whose key matches
     * exactly. It returns an empty string when no key matches, so a missing field shows up as a
     * blank entry in the result map instead of a null.
     */
    public static String findDetailValue(String key, List<DetailItem> details) {
        for (DetailItem detail : details) {
            if (detail.getKey().equals(key)) {
                return detail.getValue();
            }
        }
        return "";
    }

    /**
     * The data map, when present, travels under the 'terminal_potwierdzenie' extra, so it must be
     * Serializable; LinkedHashMap keeps the order in which the fields were put.
     */
    public final void showResult(final int status, String message, final LinkedHashMap data) {
        final Intent dialogIntent = new Intent("TerminalReciver");
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("terminal_potwierdzenie", data);
            dialogIntent.putExtras(bundle);
        }

        // The outcome goes back to the terminal as a broadcast: only status 0 is a success.
        final Runnable sendResult = () -> {
            dialogIntent.putExtra("success", status == 0);
            LocalBroadcastManager.getInstance(this).sendBroadcast(dialogIntent);
            finish();
        };

        // A positive code waits for the user: for example, status 3 with a schema name shows
        // "Status: 3 / <schema name>", and the failure broadcast goes out only from the OK
        // callback. Zero or a negative code broadcasts at once.
        if (status > 0){
            DialogYesNo dialog = new DialogYesNo(this);
            dialog.showOkDialog("Status: " + status + " / " + message, AlertIcon.ICON_WARNING,
                    sendResult::run);
        }
        else {
            sendResult.run();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pobierz dane z URI
        Uri data = getIntent().getData();
        // Each early exit below reports code 10 and returns, so the activity always finishes
        // through showResult.
        if (data == null) {
            showResult(10, "Brak danych URI", null);
            return;
        }

        String encryptedData = data.getQueryParameter("data");
        if (encryptedData == null) {
            showResult(10, "Brak parametru 'data'", null);
            return;
        }

        // Deszyfruj dane
        String jsonResponse = null;
        // Any exception from decryption is swallowed, which leaves jsonResponse null and falls
        // into the decryption-error result below.
        try{
            String apiKey = "YOUR_API_KEY";
            DecryptTransactionData decryptor = new DecryptTransactionData();
            jsonResponse = decryptor.decrypt(encryptedData, apiKey, decryptKey);
        }
        catch (Exception ignored) {

        }
        if (jsonResponse == null) {
            showResult(10, "Błąd deszyfrowania", null);
            return;
        }

        // Parsuj JSON
        RootResponse response = null;
        // Only JsonSyntaxException is caught; in that case response stays null and the
        // unknown-outcome message is reported.
        try{
            Gson gson = new Gson();
            response = gson.fromJson(jsonResponse, RootResponse.class);
        }
        catch (JsonSyntaxException ignored) {

        }

        if (response == null){
            showResult(10, "Nie wiadomo, czy transakcja została zakończona pomyślnie", null);
            return;
        }

        // Sprawdź status odpowiedzi
        switch (response.getStatus()) {
            // Status 3 means a transaction result is present; the payment counts as success only
            // when the receipt is marked approved.
            case 3:
                if (response.getTransaction() != null) {
                    if (response.getTransaction().getReceipt().getApproved()) {
                        // Keys are the Polish labels shown to the receiver, in this insertion
                        // order. The amount gets a " PLN" suffix, for example 12.50 becomes "12.50
                        // PLN". Receipt-only values are looked up by their English detail keys.
                        LinkedHashMap<String, String> dane = new LinkedHashMap<String, String>();
                        dane.put("Kwota", response.getTransaction().getAmount() + " PLN");
                        dane.put("Data Czas", response.getTransaction().getTransactionDate());
                        dane.put("Merchant ID", findDetailValue("Merchant ID", response.getTransaction().getReceipt().getDetail()));
                        dane.put("Terminal ID", findDetailValue("Terminal ID", response.getTransaction().getReceipt().getDetail()));
                        dane.put("Nazwa akceptanta", findDetailValue("Merchant Name", response.getTransaction().getReceipt().getDetail()));
                        dane.put("Numer karty", findDetailValue("Card Number", response.getTransaction().getReceipt().getDetail()));
                        dane.put("Kod autoryzacji", response.getTransaction().getAuthorizationCode());
                        dane.put("Nazwa operacji", "Sprzedaż");
                        dane.put("Status", "Zapłacona");
                        dane.put("Odpowiedź", response.getTransaction().getResponseCodeValue());
                        dane.put("Wiadomość", response.getTransaction().getScreenMessage());
                        dane.put("STAN", response.getTransaction().getRrn());
                        dane.put("Typ karty", findDetailValue("Application Label", response.getTransaction().getReceipt().getDetail()));
                        dane.put("AID", findDetailValue("AID", response.getTransaction().getReceipt().getDetail()));

                        showResult(0, "", dane);
                    }
                    else {
                        // A declined receipt is reported as code 3 with the receipt's schema name
                        // as its message.
                        showResult(3, response.getTransaction().getReceipt().getSchemaName(), null);
                    }
                }
                else {
                    // Without a transaction, the failed-result screen message is used when it is
                    // not empty; otherwise, and when there is no failed result at all, the generic
                    // unknown-error text is used.
                    if (response.getPaymentFailedResult() != null) {
                        PaymentFailedResult failed = response.getPaymentFailedResult();
                        showResult(10, failed.getScreenMessageText().isEmpty() ? "Nieznany błąd" : failed.getScreenMessageText(), null);
                    }
                    else {
                        showResult(10, "Nieznany błąd", null);
                    }
                }
                break;
            // These codes, 5, 6 and 10 below are passed through unchanged, each with a fixed
            // message.
            case 1:;case 2:;case 4: // Errors
                showResult(response.getStatus(), "Błąd terminala wirtualnego", null);
                break;
            case 5: // Cancelled
                showResult(response.getStatus(), "Cancel Payment", null);
                break;
            case 6: // User not found
                showResult(response.getStatus(), "UserHashNotFound", null);
                break;
            case 10: // Nieznany stan
                showResult(response.getStatus(), "Nie wiadomo, czy transakcja została zakończona pomyślnie", null);
                break;
            // Any status not listed above is reported as code 10, the same as an explicit status
            // 10.
            default:
                showResult(10, "Nie wiadomo, czy transakcja została zakończona pomyślnie", null);
                break;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the intent that getIntent returns; the parsing in onCreate does not run
        // again for the new intent.
        setIntent(intent);

    }
}
