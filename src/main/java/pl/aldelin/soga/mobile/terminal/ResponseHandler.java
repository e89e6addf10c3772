/*
 * Reads the data query parameter from the URI of the ResponsePayTel activity's intent, decrypts
 * it, parses the JSON into a RootResponse and reports the outcome through activity.handleResult.
 * Each stage that yields null stops the chain with code 10 and a message naming that stage. The
 * parsed status then picks the outcome: status 3 with an approved receipt gives code 0 and an
 * ordered map of receipt fields. Other statuses map to fixed messages.
 */
package pl.aldelin.soga.mobile.terminal;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import pl.aldelin.soga.mobile.deeplinkflow.DecryptTransactionData;
import pl.aldelin.soga.mobile.deeplinkresponse.RootResponse;
import pl.aldelin.soga.mobile.deeplinkresponse.detail.DetailItem;
import pl.aldelin.soga.mobile.deeplinkresponse.detail.PaymentFailedResult;

public final class ResponseHandler implements Runnable {
    /**
     * Supplies both the intent carrying the result URI and the handleResult method that receives
     * every outcome.
     */
    public final ResponsePayTel activity;

    public ResponseHandler(ResponsePayTel activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Uri u = this.activity.getIntent().getData();
        if (u == null) {
            activity.handleResult(10, "Brak danych URI", null);
        } else {
            String dataContent = u.getQueryParameter("data");
            if (dataContent == null) {
                activity.handleResult(10, "Brak parametru 'data'", null);
            } else {
                String decryptedData = null;
                try {
                    // Any exception from decrypt is swallowed and leaves decryptedData null, so
                    // the check below reports the decryption error; the IV comes from
                    // ResponsePayTel.decryptionIv.
                    decryptedData = (new DecryptTransactionData()).decrypt(dataContent, "YOUR_PAYTEL_DECRYPTION_KEY", ResponsePayTel.decryptionIv);
                } catch (Exception e) {
                }

                if (decryptedData == null) {
                    activity.handleResult(10, "Błąd deszyfrowania", null);
                } else {
                    RootResponse root = null;
                    try {
                        // A JsonSyntaxException is caught and leaves root null, which the status
                        // line below turns into 10.
                        root = new Gson().fromJson(decryptedData, TypeToken.get(RootResponse.class));
                    } catch (JsonSyntaxException e) {
                    }

                    // A missing root becomes status 10, so case 10 and default give the same
                    // unknown-outcome message, and case 3 can use root without a null check
                    // because only a parsed root can yield 3.
                    int status = root == null ? 10 : root.getStatus();

                    switch (status) {
                        case 10:
                            activity.handleResult(status, "Nie wiadomo, czy transakcja została zakończona pomyślnie", null);
                            break;
                        // Statuses 1, 2 and 4 share one virtual-terminal error message and are
                        // passed on unchanged as the code.
                        case 1:
                        case 2:
                        case 4:
                            activity.handleResult(status, "Błąd terminala wirtualnego", null);
                            break;
                        case 3:
                            // Status 3 splits three ways: a transaction with an approved receipt,
                            // a transaction without approval, or a PaymentFailedResult; with
                            // neither object the code is 10.
                            if (root.getTransaction() != null) {
                                if (root.getTransaction().getReceipt().getApproved()) {
                                    // LinkedHashMap keeps insertion order, so handleResult sees
                                    // the fields in the order they are put here.
                                    LinkedHashMap<String, String> result = new LinkedHashMap<>();
                                    List<DetailItem> details = root.getTransaction().getReceipt().getDetail();
                                    result.put("Kwota", root.getTransaction().getAmount() + " PLN");
                                    result.put("Data Czas", root.getTransaction().getTransactionDate());
                                    // Card and merchant fields come from the receipt detail list
                                    // through findDetailValue, looked up by English labels and
                                    // stored under Polish keys.
                                    result.put("Merchant ID", ResponsePayTelLogic.findDetailValue("Merchant ID", details));
                                    result.put("Terminal ID", ResponsePayTelLogic.findDetailValue("Terminal ID", details));
                                    result.put("Nazwa akceptanta", ResponsePayTelLogic.findDetailValue("Merchant Name", details));
                                    result.put("Numer karty", ResponsePayTelLogic.findDetailValue("Card Number", details));
                                    result.put("Kod autoryzacji", root.getTransaction().getAuthorizationCode());
                                    result.put("Nazwa operacji", "Sprzedaż");
                                    result.put("Status", "Zapłacona");
                                    String code = root.getTransaction().getResponseCodeValue();
                                    String response;
                                    // For a code of " a1 " the value is trimmed and upper-cased to
                                    // A1; if descriptions holds A1 the entry reads "A1
                                    // (description)", otherwise "Kod odpowiedzi: A1". A null or
                                    // blank code leaves the entry empty.
                                    if (code != null && !code.trim().isEmpty()) {
                                        code = code.trim().toUpperCase(Locale.ROOT);
                                        String description = (String) AuthorizationResponsePayTel.descriptions.get(code);
                                        response = description != null ? code + " (" + description + ")" : "Kod odpowiedzi: " + code;
                                    } else {
                                        response = "";
                                    }
                                    result.put("Odpowiedź", response);
                                    result.put("Wiadomość", root.getTransaction().getScreenMessage());
                                    result.put("STAN", root.getTransaction().getRrn());
                                    result.put("Typ karty", ResponsePayTelLogic.findDetailValue("Application Label", details));
                                    result.put("AID", ResponsePayTelLogic.findDetailValue("AID", details));
                                    // Code 0 with the filled map is the only success path; every
                                    // other call passes null as the map.
                                    activity.handleResult(0, "", result);
                                } else {
                                    // A receipt that is not approved is reported as code 3, with
                                    // the receipt's schema name as the message.
                                    activity.handleResult(3, root.getTransaction().getReceipt().getSchemaName(), null);
                                }
                            } else if (root.getPaymentFailedResult() != null) {
                                PaymentFailedResult failedResult = root.getPaymentFailedResult();
                                // An empty screen message falls back to the generic unknown-error
                                // text, and the code is 10 rather than 3.
                                activity.handleResult(10, failedResult.getScreenMessageText().isEmpty() ? "Nieznany błąd" : failedResult.getScreenMessageText(), null);
                            } else {
                                activity.handleResult(10, "Nieznany błąd", null);
                            }
                            break;
                        // Statuses 6 and 5 pass through as the code, each with a fixed English
                        // message.
                        case 6:
                            activity.handleResult(status, "UserHashNotFound", null);
                            break;
                        case 5:
                            activity.handleResult(status, "Cancel Payment", null);
                            break;
                        // Any status not listed above is reported as 10 with the unknown-outcome
                        // message.
                        default:
                            activity.handleResult(10, "Nie wiadomo, czy transakcja została zakończona pomyślnie", null);
                            break;
                    }
                }
            }
        }
    }
}
