/*
 * Routes results for the settlement activity Rozliczenie: one variant-selected object serves as
 * its activity-result callback, a yes/no dialog callback and a RozliczenieCallback. Variant 0
 * decodes a payment result for a TerminalEservice terminal, logs the returned fields and reports
 * success or failure through that terminal's PaymentCallback; variant 1 does the same for
 * TerminalPayMax from its error code and transaction details. Variant 3 writes a returned value
 * into kwotaField, and every other variant stores a returned value as nip and relabels nipButton.
 */
package pl.aldelin.soga.mobile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.eservice.ActionType;
import pl.aldelin.soga.mobile.eservice.ConstantsPAX;
import pl.aldelin.soga.mobile.terminal.PaymentCallback;
import pl.aldelin.soga.mobile.terminal.TerminalEservice;
import pl.aldelin.soga.mobile.terminal.TerminalFaktory;
import pl.aldelin.soga.mobile.terminal.TerminalPayMax;
import pl.aldelin.soga.mobile.terminal.TerminalStrategy;
import unnamed.ExtrasHelper;

public final class RozliczenieResultHandler implements ActivityResultCallback, DialogYesNo.DialogCallback, Rozlicz.RozliczenieCallback {
    /**
     * Chooses the branch taken in onActivityResult; the dialog and message callbacks ignore it.
     */
    public final int variant;
    public final Rozliczenie rozliczenie;

    @Override // pl.aldelin.soga.mobile.DialogYesNo.DialogCallback
    public void onResult(boolean z) {
        Rozliczenie rozliczenie = this.rozliczenie;
        if (z) {
            rozliczenie.printReceipt();
        }
        rozliczenie.closeReceipt();
    }

    public RozliczenieResultHandler(Rozliczenie rozliczenie, int i) {
        this.variant = i;
        this.rozliczenie = rozliczenie;
    }

    @Override // pl.aldelin.soga.mobile.Rozlicz.RozliczenieCallback
    public void showMessage(String message, AlertIcon icon) {
        Rozliczenie rozliczenie = this.rozliczenie;
        rozliczenie.setResultAndFinish(rozliczenie.rachunekId, message, rozliczenie.rozlicz.flag);
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        Rozliczenie rozliczenie = this.rozliczenie;
        switch (this.variant) {
            case 0: {
                // Every branch casts obj to ActivityResult, so this callback must be registered
                // with a launcher that produces ActivityResult.
                ActivityResult result = (ActivityResult) obj;
                int resultCode = result.getResultCode();
                Intent data = result.getData();
                // The only skipped case is RESULT_OK without data; a non-OK result with no data
                // still reaches the failure report at the end of this branch, which never reads
                // data.
                if (data != null || resultCode != Activity.RESULT_OK) {
                    TerminalStrategy terminal = rozliczenie.terminal;
                    // Results arriving while another terminal type is active are ignored.
                    if (terminal instanceof TerminalEservice) {
                        TerminalEservice eservice = (TerminalEservice) terminal;
                        Functions.logEservice("Zakończenie eservice Activity. ResultCode: " + resultCode);
                        PaymentCallback callback = eservice.callback;
                        if (resultCode == Activity.RESULT_OK) {
                            // Each missing extra becomes an empty string, so the log map and the
                            // later comparisons never hold null.
                            String typeExtra = data.getStringExtra("type");
                            String message = "";
                            if (typeExtra == null) {
                                typeExtra = "";
                            }
                            String resultExtra = data.getStringExtra("result");
                            if (resultExtra == null) {
                                resultExtra = "";
                            }
                            String slipNumber = data.getStringExtra("slipNumber");
                            if (slipNumber == null) {
                                slipNumber = "";
                            }
                            String token = data.getStringExtra("token");
                            if (token == null) {
                                token = "";
                            }
                            String errorMessage = data.getStringExtra("errorMessage");
                            if (errorMessage == null) {
                                errorMessage = "";
                            }
                            String errorIdExtra = data.getStringExtra("errorId");
                            String errorId = errorIdExtra == null ? "" : errorIdExtra;
                            // The type extra must be a decimal integer; a missing type becomes the
                            // empty string, and parseInt then throws NumberFormatException.
                            int typeCode = Integer.parseInt(typeExtra);
                            ActionType action = null;
                            // action is the exact match for typeCode, or null; it only decides
                            // which list of optional extras is logged.
                            for (ActionType candidate : ActionType.values()) {
                                if (candidate.code == typeCode) {
                                    action = candidate;
                                    break;
                                }
                            }
                            // codes above 128 mark a reversal of the base action
                            int baseCode = typeCode > 128 ? typeCode - 128 : typeCode;
                            // baseAction matches the code with the reversal offset removed, e.g.
                            // typeCode 130 gives baseCode 2, and the logged name is that action's
                            // name followed by REVERSAL; codes of 128 or below are looked up
                            // unchanged.
                            ActionType baseAction = null;
                            for (ActionType candidate : ActionType.values()) {
                                if (candidate.code == baseCode) {
                                    baseAction = candidate;
                                    break;
                                }
                            }
                            // A base code with no matching ActionType is logged as UNKNOWN_ACTION.
                            String actionName = baseAction != null
                                    ? typeCode > 128 ? baseAction.name() + " REVERSAL" : baseAction.name()
                                    : "UNKNOWN_ACTION";
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", actionName);
                            String resultText;
                            // Turns the result code into log text; any code other than 0, 2 or 7,
                            // including an empty one, logs as Not Succeeded.
                            switch (resultExtra) {
                                case "0":
                                    resultText = "Succeeded";
                                    break;
                                case "2":
                                    resultText = "No Connection";
                                    break;
                                case "7":
                                    resultText = "Cancelled";
                                    break;
                                default:
                                    resultText = "Not Succeeded";
                                    break;
                            }
                            map.put("result", resultText);
                            map.put("slip number", slipNumber);
                            map.put("error message", errorMessage);
                            map.put("errorId", errorId);
                            map.put("card token", token);
                            // Default list of optional extras logged for payment actions.
                            String[] fields = {"applicationVersion", "tipAmount", "authorizationCode",
                                    "serverMessage", "merchantId", "maskedCardNumber", "date", "time",
                                    "cardBrandName", "cardSource", "terminalId", "authorizationMessage",
                                    "authorizationType", "transactionAmount", "authorizationMethod", "ATC",
                                    "AC", "AID", "TVR", "TSI", "transactionTitle", "terminalPrintingIndicator",
                                    "transactionCurrency", "terminalCurrency",
                                    "transactionAmountInTerminalCurrency", "currencyExchangeRate", "dccText1",
                                    "dccText2", "cashbackAmount", "aosa", "dccCurrencyExponent", "blikCode",
                                    "referenceCode", "clientTicketPan", "cardsetName",
                                    "additionalCardsetValue1", "additionalCardsetValue2",
                                    "additionalCardsetValue3", "additionalCardsetValue4",
                                    "additionalCardsetValue5", "additionalTransactionFLags", "cryptogramType",
                                    "cardExpiryDate", "preauthorizationTotalAmount",
                                    "dccPreauthorizationTotalAmountTerminalCurrency", "tipAmount",
                                    "dccMarkupValue", "dccMarkupText", "dccMarkupInfo", "dccWholesaleRatesText",
                                    "mmccData", "installmentData", "referenceId"};
                            String[] reportFields = {"applicationVersion", "reportType"};
                            String[] merchantFields = {"applicationVersion", "merchantName", "merchantStreet",
                                    "merchantZipCode", "merchantCity", "terminalId", "merchantId",
                                    "serialNumber"};
                            // Action ordinal 14 logs merchantFields and ordinal 15 logs
                            // reportFields; any other action, or no match at all (ordinal -1),
                            // keeps the default list.
                            int ordinal = action != null ? action.ordinal() : -1;
                            if (ordinal != 14) {
                                if (ordinal == 15) {
                                    fields = reportFields;
                                }
                            } else {
                                fields = merchantFields;
                            }
                            // Only non-empty extras enter the map, so the log shows just the
                            // fields the terminal actually returned.
                            for (String field : fields) {
                                String value = data.getStringExtra(field);
                                if (value == null) {
                                    value = "";
                                }
                                if (!value.isEmpty()) {
                                    map.put(field, value);
                                }
                            }
                            Uri uri;
                            // From API 33 the stream extra is read through ExtrasHelper; older
                            // releases use the untyped getParcelableExtra.
                            if (Build.VERSION.SDK_INT >= 33) {
                                uri = (Uri) ExtrasHelper.getStreamExtra(data);
                            } else {
                                uri = (Uri) data.getParcelableExtra("android.intent.extra.STREAM");
                            }
                            // optional attachment passed as a stream extra; read errors are ignored
                            StringBuilder builder = new StringBuilder();
                            if (uri != null) {
                                // The content resolver comes from the eservice terminal's
                                // settlement, and try-with-resources closes the stream even when
                                // reading fails; text gathered before an IOException is kept.
                                try (InputStream stream = eservice.settlement.getContentResolver().openInputStream(uri)) {
                                    byte[] buffer = new byte[4096];
                                    if (stream != null) {
                                        while (true) {
                                            // Reads 4096-byte chunks until read returns 0 or -1,
                                            // decoding each chunk with the platform default
                                            // charset.
                                            int read = stream.read(buffer, 0, 4096);
                                            if (read <= 0) {
                                                break;
                                            }
                                            builder.append(new String(buffer, 0, read));
                                        }
                                    }
                                } catch (IOException ignored) {
                                }
                            }
                            String attachment = builder.toString();
                            // Non-empty attachment text is logged together with the other fields.
                            if (!attachment.isEmpty()) {
                                map.put("", attachment);
                            }
                            // type and result are put unconditionally above, so the map is never
                            // empty and this log line runs on every OK result.
                            if (!map.isEmpty()) {
                                Functions.logEservice("Activity Result: " + map);
                            }
                            // Success is judged from the raw result extra, not the mapped text:
                            // only exactly 0 calls onSuccess, with an empty summary.
                            if ("0".equals(data.getStringExtra("result"))) {
                                callback.onSuccess("");
                                return;
                            }
                            String errorIdValue = data.getStringExtra("errorId");
                            // A present errorId must parse as an integer; a matching
                            // ConstantsPAX.ErrorCode supplies the message, otherwise the number
                            // itself follows the prefix, e.g. an unmatched errorId 99 shows the
                            // prefix and 99.
                            if (errorIdValue != null && !errorIdValue.isEmpty()) {
                                int code = Integer.parseInt(errorIdValue);
                                ConstantsPAX.ErrorCode found = null;
                                for (ConstantsPAX.ErrorCode candidate : ConstantsPAX.ErrorCode.values()) {
                                    if (candidate.code == code) {
                                        found = candidate;
                                        break;
                                    }
                                }
                                if (found == null) {
                                    message = "Błąd płatności:\n\n" + code;
                                } else {
                                    message = "Błąd płatności:\n\n".concat(found.message);
                                }
                            } else {
                                // Without errorId the mapped result text follows the prefix, e.g.
                                // result 7 gives the prefix followed by Cancelled.
                                String storedResult = map.get("result");
                                if (storedResult != null) {
                                    message = "Błąd płatności:\n\n".concat(storedResult);
                                }
                            }
                            callback.onFailure(message);
                            return;
                        }
                        // A non-OK result logs its code and reports a fixed failure text.
                        Functions.logEservice("Result: " + resultCode);
                        callback.onFailure("Błąd płatności");
                    }
                }
                return;
            }
            case 1: {
                ActivityResult result = (ActivityResult) obj;
                // Variant 1 acts only on RESULT_OK with a TerminalPayMax terminal, and data is
                // required there.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    TerminalStrategy terminal = rozliczenie.terminal;
                    if (terminal instanceof TerminalPayMax) {
                        TerminalPayMax payMax = (TerminalPayMax) terminal;
                        Intent data = result.getData();
                        Objects.requireNonNull(data);
                        String errorCode = data.getStringExtra("ErrorCode");
                        HashMap<String, String> details = new HashMap<>();
                        // transactionDetails is copied entry by entry, keeping only
                        // String-to-String pairs; any other extra type leaves details empty.
                        Serializable serializableExtra = data.getSerializableExtra("transactionDetails");
                        if (serializableExtra instanceof HashMap) {
                            HashMap<?, ?> rawDetails = (HashMap<?, ?>) serializableExtra;
                            details = new HashMap<>();
                            for (Map.Entry<?, ?> entry : rawDetails.entrySet()) {
                                if (entry.getKey() instanceof String && entry.getValue() instanceof String) {
                                    details.put((String) entry.getKey(), (String) entry.getValue());
                                }
                            }
                        }
                        // Without an ErrorCode extra the payment callback is never called.
                        if (errorCode != null) {
                            int code = Integer.parseInt(errorCode);
                            PaymentCallback callback = payMax.callback;
                            // Codes below 100 are failures: a listed code maps to its label with
                            // the number appended in parentheses, e.g. 2 gives the cancellation
                            // label followed by (2), and an unlisted code such as -5 gives the
                            // rejection text followed by (-5).
                            if (code < 100) {
                                String rejected = "Płatność odrzucona";
                                String message;
                                switch (code) {
                                    case -1:
                                        message = "Błędne parametry";
                                        break;
                                    case 0:
                                        message = "Płatność odrzucona";
                                        break;
                                    case 1:
                                        message = "Płatność przerwana";
                                        break;
                                    case 2:
                                        message = "Płatność anulowana";
                                        break;
                                    case 3:
                                        message = "Wystąpiły wątpliwości";
                                        break;
                                    case 100:
                                        message = "Płatność zaakceptowana";
                                        break;
                                    case 101:
                                        message = "Płatność zaakceptowana poprze PIN";
                                        break;
                                    default:
                                        message = null;
                                        break;
                                }
                                if (message == null) {
                                    message = String.format("%s (%d)",
                                            code >= 100 ? "Płatność zaakceptowana" : rejected,
                                            Integer.valueOf(code));
                                } else if (code < 100) {
                                    message = String.format("%s (%d)", message, Integer.valueOf(code));
                                }
                                callback.onFailure(message);
                            } else {
                                // Codes of 100 or more are successes, reported with the details
                                // map formatted by TerminalFaktory.formatEntries.
                                String summary = TerminalFaktory.formatEntries(details);
                                callback.onSuccess(summary);
                            }
                        }
                    }
                }
                return;
            }
            case 3: {
                ActivityResult result = (ActivityResult) obj;
                // Variant 3 copies the returned wartosc extra into kwotaField; a non-OK result
                // leaves the field unchanged.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    Objects.requireNonNull(data);
                    String value = data.getStringExtra("wartosc");
                    rozliczenie.kwotaField.setText(value);
                }
                return;
            }
            default: {
                // Variant 2 and every unlisted variant land here: the returned wartosc becomes
                // nip, and nipButton reads NIP alone for an empty value, or NIP followed by the
                // value otherwise.
                ActivityResult result = (ActivityResult) obj;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    Objects.requireNonNull(data);
                    String value = data.getStringExtra("wartosc");
                    rozliczenie.nip = value;
                    rozliczenie.nipButton.setText(value != null && value.isEmpty() ? "NIP" : "NIP " + rozliczenie.nip);
                }
                return;
            }
        }
    }
}
