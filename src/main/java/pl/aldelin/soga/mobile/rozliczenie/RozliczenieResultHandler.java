/*
 * Receives activity results for a settlement screen and turns them into success or error calls on
 * the active terminal's PaymentCallback. It also serves as the OK callback of a yes/no dialog. The
 * kind field picks the path: kind 0 reads an eservice result Intent, logs a masked summary plus
 * any attached stream content, and maps the result and errorId codes to a message. Any other kind
 * reads a PayMax result carrying an ErrorCode and a transactionDetails map. Both paths act only
 * when the owner's terminalStrategy has the expected terminal type. A non-OK eservice result is
 * reported through onError; a PayMax result, or an eservice result with no Intent, is handled only
 * when the result code is RESULT_OK. Otherwise the result is dropped without calling the callback.
 */
package pl.aldelin.soga.mobile.rozliczenie;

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

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.eservice.ActionType;
import pl.aldelin.soga.mobile.eservice.ConstantsPAX;
import pl.aldelin.soga.mobile.terminal.PaymentCallback;
import pl.aldelin.soga.mobile.terminal.TerminalEservice;
import pl.aldelin.soga.mobile.terminal.TerminalPayMax;
import pl.aldelin.soga.mobile.util.Pliki;

import unnamed.ExtrasHelper;
import unnamed.IntentExtras;

public final class RozliczenieResultHandler implements ActivityResultCallback, DialogYesNo.DialogCallbackOK {
    /**
     * Selects the branch in onActivityResult: 0 handles eservice results, and every other value
     * handles PayMax results.
     */
    public final byte kind;
    /**
     * Its runtime type depends on the role: onActivityResult casts it to Rozliczenie and onOk
     * casts it to Rozliczenie$2, so a handler used in the wrong role fails with
     * ClassCastException.
     */
    public final Object owner;

    public RozliczenieResultHandler(final Object owner, final byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(final Object result) {
        switch(this.kind){
            case 0: {
                final Rozliczenie rozliczenie = (Rozliczenie)owner;
                final ActivityResult activityResult = (ActivityResult) result;
                final int resultCode = activityResult.getResultCode();
                final Intent data = activityResult.getData();

                // A RESULT_OK with no result Intent falls through to the break with no callback.
                // So does a terminal strategy that is not a TerminalEservice.
                if (resultCode != Activity.RESULT_OK || data != null) {
                    if(rozliczenie.terminalStrategy instanceof TerminalEservice) { // Wyniki z eservice
                        final TerminalEservice terminalStrategy = (TerminalEservice) rozliczenie.terminalStrategy;
                        final PaymentCallback handler = terminalStrategy.callback;
                        // The pending status-check flag is read and then cleared, so a later
                        // result is not treated as a status check. The code later passed to
                        // onError is -1 for a status-check result and 0 for a normal payment.
                        final boolean isPendingStatusCheck = terminalStrategy.statusChecking;
                        terminalStrategy.statusChecking = false;
                        final int statusCheckingResult = isPendingStatusCheck ? -1 : 0;

                        Pliki.log("Zakończenie eservice Activity. ResultCode: " + resultCode);

                        if (resultCode == Activity.RESULT_OK) {
                            // Every absent extra is replaced by an empty string, so the log map
                            // below never holds null values.
                            String type = data.getStringExtra("type");
                            if (type == null) {
                                type = "";
                            }
                            String result_value = data.getStringExtra("result");
                            if (result_value == null) {
                                result_value = "";
                            }
                            String slipNumber = data.getStringExtra("slipNumber");
                            if (slipNumber == null) {
                                slipNumber = "";
                            }
                            String cardToken = data.getStringExtra("token");
                            if (cardToken == null) {
                                cardToken = "";
                            }
                            String errorMessage = data.getStringExtra("errorMessage");
                            if (errorMessage == null) {
                                errorMessage = "";
                            }
                            String errorId = data.getStringExtra("errorId");
                            if (errorId == null) {
                                errorId = "";
                            }

                            // type must hold a decimal integer; an absent or non-numeric extra
                            // makes Integer.parseInt throw NumberFormatException out of this
                            // callback. actionType is matched on the full code, including any
                            // reversal offset.
                            final int typeCode = Integer.parseInt(type);
                            ActionType actionType = null;
                            for (ActionType at : ActionType.values()) {
                                if (at.code == typeCode) {
                                    actionType = at;
                                    break;
                                }
                            }
                            // Codes above 128 mark the reversal of the base action
                            final int actionCode = typeCode > 128 ? typeCode - 128 : typeCode;
                            // Example: type 129 gives actionCode 1, and if an ActionType has code
                            // 1 the log name becomes that constant's name plus REVERSAL. A code of
                            // exactly 128 is not reduced, and a code with no match logs
                            // UNKNOWN_ACTION.
                            ActionType action = null;
                            for (ActionType at : ActionType.values()) {
                                if (at.code == actionCode) {
                                    action = at;
                                    break;
                                }
                            }
                            final String actionName = action != null
                                    ? typeCode > 128 ? action.name() + " REVERSAL" : action.name()
                                    : "UNKNOWN_ACTION";

                            // obj only feeds the log and the error text; the success decision
                            // later reads the raw result extra again.
                            final HashMap<String, String> obj = new HashMap<>();
                            obj.put("type", actionName);
                            // Result text mapping: 0 gives Succeeded, 2 gives No Connection, 7
                            // gives Cancelled, and any other value gives Not Succeeded, including
                            // the empty string from a missing extra.
                            switch (result_value) {
                                case "0":
                                    obj.put("result", "Succeeded");
                                    break;
                                case "2":
                                    obj.put("result", "No Connection");
                                    break;
                                case "7":
                                    obj.put("result", "Cancelled");
                                    break;
                                default:
                                    obj.put("result", "Not Succeeded");
                            }
                            obj.put("slip number", slipNumber);
                            obj.put("error message", errorMessage);
                            obj.put("errorId", errorId);
                            // The card token itself is never logged: only *** when one was
                            // returned, or an empty string when not.
                            obj.put("card token", cardToken.isEmpty() ? "" : "***");

                            // Default set of optional result extras, each copied into the log only
                            // when it is non-empty.
                            String[] fields = new String[]{
                                    "applicationVersion",
                                    "tipAmount",
                                    "authorizationCode",
                                    "serverMessage",
                                    "merchantId",
                                    "maskedCardNumber",
                                    "date",
                                    "time",
                                    "cardBrandName",
                                    "cardSource",
                                    "terminalId",
                                    "authorizationMessage",
                                    "authorizationType",
                                    "transactionAmount",
                                    "authorizationMethod",
                                    "ATC",
                                    "AC",
                                    "AID",
                                    "TVR",
                                    "TSI",
                                    "transactionTitle",
                                    "terminalPrintingIndicator",
                                    "transactionCurrency",
                                    "terminalCurrency",
                                    "transactionAmountInTerminalCurrency",
                                    "currencyExchangeRate",
                                    "dccText1",
                                    "dccText2",
                                    "cashbackAmount",
                                    "aosa",
                                    "dccCurrencyExponent",
                                    "blikCode",
                                    "referenceCode",
                                    "clientTicketPan",
                                    "cardsetName",
                                    "additionalCardsetValue1",
                                    "additionalCardsetValue2",
                                    "additionalCardsetValue3",
                                    "additionalCardsetValue4",
                                    "additionalCardsetValue5",
                                    "additionalTransactionFLags",
                                    "cryptogramType",
                                    "cardExpiryDate",
                                    "preauthorizationTotalAmount",
                                    "dccPreauthorizationTotalAmountTerminalCurrency",
                                    "tipAmount",
                                    "dccMarkupValue",
                                    "dccMarkupText",
                                    "dccMarkupInfo",
                                    "dccWholesaleRatesText",
                                    "mmccData",
                                    "installmentData",
                                    "referenceId"
                            };

                            // The narrower lists are chosen by enum position, not by code, so
                            // inserting or reordering ActionType constants changes which action
                            // gets them. A null actionType yields -1 and keeps the default list.
                            final int ordinal = actionType != null ? actionType.ordinal() : -1;
                            switch (ordinal) {
                                case 15:
                                    fields = new String[] {
                                            "applicationVersion",
                                            "reportType"
                                    };
                                    break;
                                case 14:
                                    fields = new String[] {
                                        "applicationVersion",
                                        "merchantName",
                                        "merchantStreet",
                                        "merchantZipCode",
                                        "merchantCity",
                                        "terminalId",
                                        "merchantId",
                                        "serialNumber"
                                    };
                            }

                            // Only non-empty values are added, so fields the terminal did not send
                            // leave no key in the log.
                            for (String field : fields) {
                                String value = data.getStringExtra(field);
                                if (value == null) {
                                    value = "";
                                }
                                if (!value.isEmpty()) {
                                    obj.put(field, value);
                                }
                            }

                            final Uri uri;
                            // On API 33 and later the stream extra is read through ExtrasHelper;
                            // older releases use the untyped getParcelableExtra with a cast.
                            if (Build.VERSION.SDK_INT >= 33) {
                                uri = (Uri) ExtrasHelper.getStreamExtra(data);
                            } else {
                                uri = (Uri) data.getParcelableExtra(Intent.EXTRA_STREAM);
                            }
                            final StringBuilder contentBuilder = new StringBuilder();

                            if (uri != null) {
                                // The attached stream is read through the settlement's
                                // ContentResolver in 4 KB chunks, each decoded with the platform
                                // default charset. An IOException is swallowed, and whatever was
                                // read before it is kept.
                                try (final InputStream inputStream = terminalStrategy.settlement.getContentResolver().openInputStream(uri)) {
                                    final byte[] buffer = new byte[1024 * 4];
                                    int n;

                                    if (inputStream != null) {
                                        while ((n = inputStream.read(buffer, 0, buffer.length)) > 0) {
                                            contentBuilder.append(new String(buffer, 0, n));
                                        }
                                    }
                                } catch (IOException ignored) {
                                    // ignored
                                }
                            }

                            String content = contentBuilder.toString();

                            if (!content.isEmpty()) {
                                // Stream content is logged under the empty-string key.
                                obj.put("", content);
                            }

                            if(!obj.isEmpty()) Pliki.log("Activity Result: " + obj.toString());

                            // Success is decided only by the raw result extra being exactly 0, and
                            // eservice success always passes an empty string to onSuccess.
                            if ("0".equals(data.getStringExtra("result"))) {
                                handler.onSuccess("");
                            } else {
                                final String errorMsg_ = data.getStringExtra("errorId");
                                final String tmpResult = obj.get("result");
                                String message = "";

                                // errorId takes precedence over the result text and must be
                                // numeric, otherwise parseInt throws. Example: an errorId that
                                // matches a ConstantsPAX.ErrorCode yields Błąd płatności, two line
                                // breaks and that code's message.
                                if (errorMsg_ != null && !errorMsg_.isEmpty()) {
                                    final int idErrorMsg = Integer.parseInt(errorMsg_);
                                    boolean found = false;

                                    for (ConstantsPAX.ErrorCode errorCode : ConstantsPAX.ErrorCode.values()) {
                                        if (errorCode.code == idErrorMsg) {
                                            message = "Błąd płatności:\n\n".concat(errorCode.message);
                                            found = true;
                                            break;
                                        }
                                    }

                                    // An errorId with no matching ErrorCode is reported with
                                    // its number.
                                    if (!found) {
                                        message = "Błąd płatności:\n\n" + idErrorMsg;
                                    }
                                } else if(tmpResult != null) {
                                    message = "Błąd płatności:\n\n".concat(tmpResult);
                                }
                                handler.onError(statusCheckingResult, message);
                            }
                        } else {
                            Pliki.log("Result: " + resultCode);
                            handler.onError(statusCheckingResult, "Błąd płatności");
                        }
                    }
                }
                break;
            }
            default: {
                final Rozliczenie rozliczenie_ = (Rozliczenie)owner;
                final ActivityResult activityResult_ = (ActivityResult)result;

                // PayMax results are handled only for RESULT_OK with a TerminalPayMax strategy;
                // anything else is dropped without a callback.
                if (activityResult_.getResultCode() == Activity.RESULT_OK) {
                    if(rozliczenie_.terminalStrategy instanceof TerminalPayMax) { // Wyniki z Paymax
                        final TerminalPayMax terminalStrategy = (TerminalPayMax) rozliczenie_.terminalStrategy;
                        final Intent data = activityResult_.getData();
                        final PaymentCallback handler = terminalStrategy.callback;

                        // A RESULT_OK without a result Intent throws NullPointerException here.
                        Objects.requireNonNull(data);

                        final String code = data.getStringExtra("ErrorCode");
                        HashMap<String, String> details = new HashMap<>();
                        final Serializable serializable;
                        if (Build.VERSION.SDK_INT >= 33) {
                            serializable = IntentExtras.getTransactionDetails(data);
                        } else {
                            serializable = data.getSerializableExtra("transactionDetails");
                        }
                        // Only entries with a String key and a String value are copied from the
                        // serialized map. Other entries, or a payload that is not a HashMap, are
                        // ignored and leave details empty.
                        if (serializable instanceof HashMap) {
                            details = new HashMap<>();
                            for (Map.Entry<?, ?> entry : ((HashMap<?, ?>) serializable).entrySet()) {
                                if (entry.getKey() instanceof String && entry.getValue() instanceof String) {
                                    details.put((String) entry.getKey(), (String) entry.getValue());
                                }
                            }
                        }

                        // With no ErrorCode extra, nothing is reported to the callback; a
                        // non-numeric ErrorCode makes parseInt throw.
                        if (code != null) {
                            final int codeVal = Integer.parseInt(code);

                            // Codes below 100, negative ones included, are failures reported
                            // through onError(0, ...). Every value of 100 and above counts as success.
                            if (codeVal < 100) {
                                final String rejected = "Płatność odrzucona";
                                String message;

                                // Within this range only codes -1 and 0 to 3 produce a named message, and
                                // the rest fall to default. Example: code 2 becomes Płatność
                                // anulowana (2), and code 57 becomes Płatność odrzucona (57).
                                switch (codeVal) {
                                    case -1 -> message = "Błędne parametry";
                                    case 0 -> message = "Płatność odrzucona";
                                    case 1 -> message = "Płatność przerwana";
                                    case 2 -> message = "Płatność anulowana";
                                    case 3 -> message = "Wystąpiły wątpliwości";
                                    case 100 -> message = "Płatność zaakceptowana";
                                    case 101 -> message = "Płatność zaakceptowana poprze PIN";
                                    default -> message = null;
                                }

                                if (message == null) {
                                    message = String.format("%s (%d)", codeVal >= 100 ? "Płatność zaakceptowana" : rejected, codeVal);
                                } else if (codeVal < 100) {
                                    message = String.format("%s (%d)", message, codeVal);
                                }

                                handler.onError(0, message);
                            } else {
                                // The success text joins every detail as L"key: value" with no
                                // separator between entries. A blank key drops the colon, and the
                                // order follows HashMap iteration rather than insertion order.
                                StringBuilder detailsText = new StringBuilder();
                                for (Map.Entry<String, String> entry : details.entrySet()) {
                                    detailsText.append("L\"");
                                    detailsText.append(entry.getKey()).append(entry.getKey().trim().isEmpty() ? "" : ": ").append(entry.getValue());
                                    detailsText.append("\"");
                                }

                                handler.onSuccess(detailsText.toString());
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Dialog OK path: owner must be a Rozliczenie$2 here, and its settlement is completed with two
     * empty strings and false.
     */
    @Override
    public final void onOk() {
        ((Rozliczenie$2)this.owner).rozliczenie.complete("", "", false);
    }
}
