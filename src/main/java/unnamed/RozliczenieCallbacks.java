/*
 * Gathers several callbacks of the Rozliczenie screen in one class. These are the activity results
 * for the NIP, terminal and amount screens, the yes/no dialog answer and the Rozlicz outcome. Only
 * onActivityResult reads kind; the dialog and Rozlicz callbacks behave the same for every
 * instance. Each branch writes its answer back into fields or views of the same Rozliczenie.
 */
package unnamed;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Objects;

import pl.aldelin.soga.mobile.DialogYesNo;
import pl.aldelin.soga.mobile.definition.AlertIcon;
import pl.aldelin.soga.mobile.rozliczenie.Rozlicz;
import pl.aldelin.soga.mobile.rozliczenie.Rozliczenie;
import pl.aldelin.soga.mobile.rozliczenie.RozliczenieFormView;
import pl.aldelin.soga.mobile.terminal.TerminalCyneBex;
import pl.aldelin.soga.mobile.terminal.TerminalStrategy;

public final class RozliczenieCallbacks implements ActivityResultCallback, RozliczenieFormView.OnFormClick, DialogYesNo.DialogCallback, Rozlicz.RozliczenieCallback {
    // 0 handles the NIP result, 1 the terminal result, any other value the amount result
    public final byte kind;
    public final Rozliczenie rozliczenie;

    public RozliczenieCallbacks(Rozliczenie rozliczenie, byte kind) {
        this.kind = kind;
        this.rozliczenie = rozliczenie;
    }

    @Override
    public final void onActivityResult(Object resultObject) {
        switch (kind) {
            case 0:
                ActivityResult nipResult = (ActivityResult) resultObject;
                // -1 is the value of Activity.RESULT_OK. Any other value leaves nip and its label
                // untouched.
                if (nipResult.e == -1) {
                    Intent nipData = nipResult.f;
                    // A result with no data intent stops here with a NullPointerException instead
                    // of reaching getStringExtra.
                    Objects.requireNonNull(nipData);
                    String nip = nipData.getStringExtra("wartosc");
                    this.rozliczenie.nip = nip;
                    String current = rozliczenie.nip;
                    String label;
                    // The label drops the number only for an empty string. For example, "" gives
                    // "NIP" and "1234567890" gives "NIP 1234567890". A missing extra leaves nip
                    // null, which gives "NIP null".
                    if (current != null && current.isEmpty()) {
                        label = "NIP";
                    } else {
                        label = "NIP " + rozliczenie.nip;
                    }

                    rozliczenie.nipView.setText(label);
                }
                break;
            case 1:
                ActivityResult terminalResult = (ActivityResult) resultObject;
                TerminalStrategy terminal = rozliczenie.terminal;
                // Only a TerminalCyneBex terminal receives the result, and it receives it for
                // every result value, not just -1.
                if (terminal instanceof TerminalCyneBex) {
                    TerminalCyneBex pinApp = (TerminalCyneBex) terminal;
                    int resultCode = terminalResult.e;
                    Intent data = terminalResult.f;
                    pinApp.handleResult(data, resultCode);
                }
                break;
            default:
                ActivityResult amountResult = (ActivityResult) resultObject;
                // This is the same check as in the NIP branch; on -1 the returned string replaces
                // the text of amountText.
                if (amountResult.e == -1) {
                    Intent amountData = amountResult.f;
                    Objects.requireNonNull(amountData);

                    String amount = amountData.getStringExtra("wartosc");
                    this.rozliczenie.amountText.setText(amount);
                }
        }

    }

    @Override
    public final void onResult(boolean confirmed) {
        if (confirmed) {
            this.rozliczenie.onConfirmed();
        } else {
            // A declined dialog only clears awaitingConfirmation, while a confirmed one hands off
            // to onConfirmed.
            this.rozliczenie.awaitingConfirmation = false;
        }

    }

    @Override
    public final void onRozliczenieResult(String message, AlertIcon iconType) {
        Rozlicz rozlicz = rozliczenie.rozlicz;
        boolean resultOk = rozlicz.resultOk;
        // showResult gets the message together with rozlicz.resultData and resultOk, both read
        // from the screen's current Rozlicz at call time.
        this.rozliczenie.showResult(message, rozlicz.resultData, resultOk);
    }
}
