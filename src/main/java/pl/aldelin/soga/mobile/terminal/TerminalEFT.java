/*
 * Pays through an EFT terminal: pay posts EftProgressDialogTask to the main thread, which shows
 * the dialog and hands the work to EftTransactionTask on a background thread. That task calls
 * buildRequest, and the request's progress callback calls buildReceipt, which stores the formatted
 * print lines in receiptText for the success callback to pass on. Authorization errors reach the
 * callback through reportAuthError.
 */
package pl.aldelin.soga.mobile.terminal;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.Rozliczenie;
import pl.aldelin.soga.mobile.eft.DialogManager;
import pl.aldelin.utils.comm.eft.EFTService;
import pl.aldelin.utils.comm.eft.PrintBuffer;
import pl.aldelin.utils.comm.eft.PrintBufferException;
import pl.aldelin.utils.comm.eft.PrintBufferFactory;

public class TerminalEFT implements TerminalStrategy {
    public final Rozliczenie settlement;
    public final String terminalId;
    public final PaymentCallback callback;

    public TerminalEFT(Rozliczenie settlement, String terminalId, PaymentCallback callback) {
        this.settlement = settlement;
        this.terminalId = terminalId;
        this.callback = callback;
    }

    public String receiptText = "";

    @Override
    public void pay(Rozliczenie.FormaPlatP platnosc) {
        // Below API 24 the call returns without showing anything or invoking the callback.
        if (android.os.Build.VERSION.SDK_INT < 24) return;

        final double amount = platnosc.amount;

        // Handler bound to the main thread
        final Handler uiHandler = new Handler(Looper.getMainLooper());

        // Show progress dialog — we need to run this on the main thread
        // (DialogInterface and View APIs must be called from the UI thread)
        uiHandler.post(new EftProgressDialogTask(this, uiHandler, amount));
    }

    // Builds the EFT authorization request; returns null when no print buffer can be created.
    public EFTService.Request buildRequest(double amount, EFTService eftService,
                                             DialogManager.ProgressAdapter adapter) {
        EFTService.Request request = new EFTService.Request();
        request.cashierId = "";
        request.operatorId = "";
        request.buffer = null;
        request.progress = null;
        request.dialog = null;

        request.amount = amount;
        request.cashierId = Constans.androidId;
        request.operatorId = terminalId;
        try {
            request.buffer = PrintBufferFactory.create();
        } catch (PrintBufferException e) {
            return null;
        }
        // Callbacks backed by the dialog adapter and by this terminal
        request.dialog = adapter;
        // The progress callback returns true for every print it receives, and buildReceipt
        // replaces receiptText on each call, so only the last buffer's text is kept.
        request.progress = print -> {
            buildReceipt(print);
            return true;
        };

        return request;
    }

    public void reportAuthError(Throwable error) {
        // The error's message follows a fixed prefix and a blank line; a null message appears as
        // the text null.
        String message = "Autoryzacja nieudana\n\n" + error.getMessage();
        callback.onFailure(message);
    }

    public void buildReceipt(PrintBuffer buffer) {
        StringBuilder sb = new StringBuilder();
        ArrayList<PrintBuffer.LineDefinition> lines = buffer.parseLineDefinitions();
        if (!lines.isEmpty()) {
            for (PrintBuffer.LineDefinition ld : lines) {
                // Lines whose name contains E or Q are dropped, and an empty name becomes L. For
                // names "", "B" and "E1" with values Total, 12.00 and x, the result is
                // L"Total"B"12.00".
                if (ld.name.contains("E") || ld.name.contains("Q"))
                    continue;
                String typ = ld.name;
                typ = typ.isEmpty() ? "L" : typ;
                sb.append(typ).append("\"").append(ld.value).append("\"");
            }
        }

        this.receiptText = sb.toString();
    }

    @Override
    public void close() {
        // No cleanup needed
    }
}
