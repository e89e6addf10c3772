/*
 * Runs card payments through an external merchant app and turns its replies into results for a
 * PaymentCallback. The constructor cleans the terminal name into a reference number, startPayment
 * converts the amount to minor units and launches an intent, and handleResult either starts a
 * background receipt task or reports a status code and message. checkStatus and runWithProgress
 * run client actions on a single-thread executor behind a progress dialog, passing a Handler bound
 * to the main looper. buildReceipt prefers lines parsed from the confirmation XML and falls back
 * to fields of the transaction record. Both entry points refuse to work below API 25.
 */
package pl.aldelin.soga.mobile.terminal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultRegistry$register$2;

import com.cynebex.integration.ConfirmationHelper;
import com.cynebex.integration.ImplementationApi;
import com.cynebex.integration.ImplementationClient;
import com.cynebex.integration.Problem;
import com.cynebex.integration.Result;
import com.cynebex.integration.TransactionRecord;
import com.cynebex.integration.TransactionStartInfo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.aldelin.soga.mobile.Constant;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.rozliczenie.FormaPlatP;
import pl.aldelin.soga.mobile.rozliczenie.Rozliczenie;
import pl.aldelin.soga.mobile.tools.MyProgressDialog;
import pl.aldelin.soga.mobile.util.Ui;

import unnamed.CyneBexReceiptTask;

/**
 * Strategia terminala CyneBex.
 */
public class TerminalCyneBex implements TerminalStrategy {

    /**
     * Serves as the Context for progress dialogs, since it is passed wherever MyProgressDialog and
     * runWithProgress expect one.
     */
    public final Rozliczenie rozliczenie;
    public final ActivityResultRegistry$register$2 resultLauncher;
    public final PaymentCallback callback;
    /**
     * Set once in the constructor; checkStatus refuses to run while it is null.
     */
    public final String referenceNumber; // max 39 znakow alfanumerycznych (bez spacji, bez polskich znakow) lub null

    public TerminalCyneBex(Rozliczenie rozliczenie, String pterminalName, ActivityResultRegistry$register$2 resultLauncher, PaymentCallback callback) {
        this.rozliczenie = rozliczenie;
        this.resultLauncher = resultLauncher;
        this.callback = callback;

        // Numer referencyjny przed wyslaniem do CyneBex:
        // 1. Usuniecie wszystkich znakow nie-alfanumerycznych (w tym polskich znakow)
        // 2. Ograniczenie do 39 znakow
        // 3. Wartosc null jesli po filtrowaniu string jest pusty
        String filtered = pterminalName.replaceAll("[^A-Za-z0-9]", "");
        // Example: "Kasa 1/ą" loses the space, slash and Polish letter and becomes "Kasa1"; a name
        // made only of such characters ends up null instead of an empty string.
        if (filtered.isEmpty()) {
            filtered = null;
        } else if (filtered.length() > 39) {
            // A 45-character result keeps only its first 39 characters.
            filtered = filtered.substring(0, 39);
        }
        this.referenceNumber = filtered;
    }

    @Override
    public final String getDescription() {
        return "Wymagana aplikacja: CyneBex";
    }

    @Override
    public final boolean isOnline() {
        // Always true for this strategy.
        return true;
    }

    @Override
    public final boolean isInstalled() {

        // Detection relies on getPackageInfo throwing NameNotFoundException for the fixed package
        // name, which maps to false.
        Context context = MyApp.instance.getApplicationContext();
        try {
            context.getPackageManager().getPackageInfo("com.cynebex.merchant", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public final void close() {

    }

    /*
     * Uruchamia platnosc przez CyneBex.
     * Wymagane: Android 7.1+ (API 25) - biblioteka CyneBex
     */
    @Override
    public final void startPayment(final FormaPlatP fp) {
        // On older devices the failure goes to the callback with status -1 and no intent is built.
        if (Build.VERSION.SDK_INT < 25) {
            TerminalLaunch.deliverResult(callback, "Terminal CyneBex wymaga Androida 7.1 lub nowszego", -1);
            return;
        }

        // Kwota w groszach
        int amountInt = (int) Math.round(fp.kwota * 100.0);
        // Math.round matters here: 19.99 * 100.0 is slightly below 1999 in double arithmetic, so a
        // plain cast would give 1998 while rounding gives 1999.
        TransactionStartInfo info = new TransactionStartInfo(amountInt, referenceNumber);
        Intent intent = ImplementationApi.b(info);

        try {
            // If no activity can take the intent, the failure is reported with status -1 as a
            // missing-app message.
            resultLauncher.launch(intent, null);
        } catch (ActivityNotFoundException e) {
            TerminalLaunch.deliverResult(callback, "Nie zosta\u0142a zainstalowana aplikacja CyneBex", -1);
        }
    }

    /*
     * Obsluga wyniku z CyneBex.
     */
    public final void handleResult(Intent data, int resultCode) {
        // The reply is split into a success flag, a TransactionRecord and a problem list, and the
        // branch below depends on all three.
        Result result = ImplementationApi.c(data, resultCode);
        TransactionRecord terminal = (TransactionRecord) result.b;

        boolean hasTerminal = terminal != null;
        // A missing record yields status -1, which can never pass the success check.
        int status = hasTerminal ? terminal.getStatus() : -1;

        // Success needs result.a true, a non-null record and status 0; the receipt is then built
        // off the main thread, with the main-looper handler available to the task for UI work.
        if (result.a && hasTerminal && status == 0) {
            // Sukces, podsumowanie wraz z potwierdzeniem terminala
            Handler handler = new Handler(Looper.getMainLooper());
            MyProgressDialog progress = new MyProgressDialog(rozliczenie,
                    "CyneBex", "Pobieranie potwierdzenia\u2026");
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.execute(new CyneBexReceiptTask(this, terminal, handler, progress, exec));
        } else {
            // Blad lub anulowanie. Odczyt problemu lub oznaczenie statusu
            List<Problem> problems = result.c;
            boolean hasProblems = !problems.isEmpty();

            // Code 900 is the default when the list is empty, and it falls into the -1 status
            // below.
            int problemCode = 900;
            String problemDetail = null;
            if (hasProblems) {
                Problem p = problems.get(0);
                problemCode = p.e;
                problemDetail = p.f;
            }

            String statusText = hasTerminal ? terminal.getStatusText() : null;
            // Only problem codes 5, 1 and 410 produce status 0; every other code, including the
            // default 900, gives -1.
            int resultStatus = (problemCode == 5 || problemCode == 1 || problemCode == 410) ? 0 : -1;

            String opis;
            if (hasProblems) {
                // Message precedence: mapped text for the code, then the problem detail, then the
                // record's status text, then a generic text with the code, e.g. unmapped code 7
                // with blank detail and status gives the code-7 variant.
                String fromCode = TerminalCyneBexLogic.errorMessages.get(problemCode);
                if (fromCode != null) {
                    opis = fromCode;
                } else if (problemDetail != null && !problemDetail.trim().isEmpty()) {
                    opis = problemDetail;
                } else if (statusText != null && !statusText.trim().isEmpty()) {
                    opis = statusText;
                } else {
                    opis = "P\u0142atno\u015b\u0107 odrzucona (kod " + problemCode + ")";
                }
            } else if (statusText != null && !statusText.trim().isEmpty()) {
                opis = statusText;
            } else {
                opis = "P\u0142atno\u015b\u0107 odrzucona";
            }

            // Both failure and cancellation reach the callback only through this single call.
            callback.onResult(resultStatus, opis);
        }
    }

    /*
     * Sprawdza status poprzedniej transakcji (w terminalu)
     */
    @Override
    public final void checkStatus() {
        // Without a reference number the check is reported as impossible with status -1 and no
        // background work starts.
        if (referenceNumber == null) {
            TerminalLaunch.deliverResult(callback, "Brak numeru referencyjnego \u2014 nie mo\u017cna sprawdzi\u0107 statusu transakcji", -1);
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        // The holder carries this strategy so notifyError can cast its value back and reach the
        // callback.
        CyneBexCallbackHolder holder = new CyneBexCallbackHolder(this);
        ClientAction action = new CyneBexStatusTask(this, handler);
        runWithProgress(rozliczenie, "Sprawdzanie statusu transakcji\u2026", holder, action);
    }

    /*
     * Dialog postepu + ExecutorService.
     */
    public static void runWithProgress(Context context, String progressText, CyneBexCallbackHolder holder, ClientAction action) {
        // Being static, this accepts any Context; an old Android version is reported through
        // notifyError rather than the callback directly.
        if (Build.VERSION.SDK_INT < 25) {
            notifyError(holder, "Terminal CyneBex wymaga Androida 7.1 lub nowszego");
            return;
        }
        MyProgressDialog progress = new MyProgressDialog(context, "CyneBex", progressText);
        ExecutorService exec = Executors.newSingleThreadExecutor();
        // The executor is handed to the task together with the dialog, the holder and the action
        // it will run.
        exec.execute(new CyneBexPaymentTask(context, holder, action, progress, exec));
    }

    /*
     * Wywoluje callback lub pokazuje alert.
     */
    public static void notifyError(CyneBexCallbackHolder pmutableHolder, String message) {
        // With a holder the message goes to the callback with status 0, unlike the -1 used in
        // startPayment and checkStatus; without one it is shown as a warning alert.
        if (pmutableHolder != null) {
            TerminalLaunch.deliverResult(((TerminalCyneBex) (pmutableHolder.value)).callback, message, 0);
            return;
        }
        Ui.showAlert(message, AlertIcon.ICON_WARNING);
    }

    /*
     * Buduje tekst paragonu do wydruku z XML potwierdzenia lub, w razie jego braku, z danych transakcji.
     */
    public static String buildReceipt(TransactionRecord terminal) {
        List lines;

        // Pobranie XML potwierdzenia z ConfirmationUrl i parsowanie linii paragonu
        String confirmationUrl = terminal.getConfirmationUrl();
        // A blank or missing URL skips the download entirely and leads straight to the fallback
        // receipt.
        if (confirmationUrl == null || confirmationUrl.trim().isEmpty()) {
            lines = Collections.emptyList();
        } else {
            List tempLines;
            // W przypadku niepowodzenia kontynuowanie do standardowego paragonu
            try {
                // The nested try blocks keep download failures apart from parse failures; each is
                // logged with its own message and both leave an empty list, so the fallback still
                // produces a receipt.
                String xml = ConfirmationHelper.Companion.a(confirmationUrl);
                try {
                    tempLines = CyneBexReceiptXml.extractLines(CyneBexReceiptXml.parse(xml));
                } catch (Throwable ex) {
                    Constant.log("CyneBex: parsowanie XML potwierdzenia nieudane: " + ex);
                    tempLines = Collections.emptyList();
                }
            } catch (Throwable ex) {
                Constant.log("CyneBex: pobranie XML potwierdzenia nieudane: " + ex);
                tempLines = Collections.emptyList();
            }
            lines = tempLines;
        }

        // Pusty XML = opcja wyjsciowa
        String receipt;
        // Any non-empty line list from the XML wins; only an empty one builds the receipt from
        // record fields.
        if (!lines.isEmpty()) {
            receipt = TerminalReceiptFormat.format(lines);
        } else {
            int amountCents = terminal.getAmount();
            String currency = terminal.getCurrencyName();
            String processedAt = terminal.getDate();
            Map<String, String> extraData = terminal.getExtraParams();
            String cardType = terminal.getCardType();
            String cardNumber = terminal.getMaskCardNumber();
            String statusText = terminal.getStatusText();

            LinkedHashMap<String, String> dets = new LinkedHashMap<>();
            // Locale.ROOT keeps ASCII digits; 12345 becomes "123,45" and -505 becomes "-5,05"
            // because the remainder is made positive.
            String kwota = String.format(Locale.ROOT, "%d,%02d", amountCents / 100, Math.abs(amountCents % 100));
            // A blank currency name is printed as PLN.
            dets.put("Sprzeda\u017c", kwota + " " + (TerminalCyneBexLogic.isBlank(currency) ? "PLN" : currency));
            if (!TerminalCyneBexLogic.isBlank(processedAt)) {
                dets.put("Data", processedAt);
            }
            // LinkedHashMap keeps insertion order, so the receipt lists sale, date, extras, card
            // type, number and status; a later put with an existing key replaces the value but
            // keeps its earlier position.
            if (extraData != null) {
                for (Map.Entry<String, String> entry : extraData.entrySet()) {
                    if (!TerminalCyneBexLogic.isBlank(entry.getValue())) {
                        dets.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            // A card type of "None" in any letter case is left out.
            if (!TerminalCyneBexLogic.isBlank(cardType) && !"None".equalsIgnoreCase(cardType.trim())) {
                dets.put("Karta", cardType);
            }
            if (!TerminalCyneBexLogic.isBlank(cardNumber)) {
                dets.put("Nr karty", cardNumber);
            }
            if (!TerminalCyneBexLogic.isBlank(statusText)) {
                dets.put("Status", statusText);
            }
            receipt = TerminalReceiptFormat.format(TerminalReceiptFormat.toLines(dets));
        }

        // Dolaczenie linku do weryfikacji
        StringBuilder sb = new StringBuilder(receipt);
        // The trimmed URL is appended as Q"url" whether the body came from the XML or from the
        // fallback fields.
        String url = terminal.getConfirmationUrl();
        if (url != null && !url.trim().isEmpty()) {
            sb.append('Q').append('\"').append(url.trim()).append('\"');
        }
        return sb.toString();
    }

    /*
     * Czytelny komunikat bledu z listy problemow.
     */
    public static String problemMessage(List<com.cynebex.integration.Problem> problems) {
        // Only the first problem in the list is described.
        if (problems.isEmpty()) return "nieznany b\u0142\u0105d";
        com.cynebex.integration.Problem p = problems.get(0);
        int code = p.e;
        String fromCode = TerminalCyneBexLogic.errorMessages.get(code);
        String detail = p.f;

        StringBuilder sb = new StringBuilder();
        // Example: unmapped code 7 with detail "Timeout " gives "Timeout (kod 7)"; mapped text and
        // detail together are joined by a dash, and with neither the result is just "kod 7".
        if (fromCode != null) sb.append(fromCode);
        if (!detail.trim().isEmpty()) {
            if (sb.length() > 0) sb.append(" \u2014 ");
            sb.append(detail.trim());
        }
        if (sb.length() == 0) sb.append("kod ").append(code);
        else sb.append(" (kod ").append(code).append(")");
        return sb.toString();
    }

    /**
     * Work to run against an ImplementationClient; CyneBexStatusTask supplies one for checkStatus,
     * and runWithProgress hands it to CyneBexPaymentTask.
     */
    public interface ClientAction {
        void run(ImplementationClient client);
    }

    interface AbortHandler {
    }

}
