/*
 * Runs one action of the NIP entry screen on the given PobierzNIP. Codes 0 to 9 append that digit,
 * 10 appends a hyphen, 11 deletes the last character, 12 cancels and any other code accepts. Both
 * closing paths put the screen's requestId under "id_r" in its own intent and finish. Cancel sets
 * result 0, while accept also adds the typed text under "wartosc" and sets result -1.
 */
package unnamed;

import android.content.Intent;
import android.widget.EditText;

import pl.aldelin.soga.mobile.PobierzNIP;

/// Keypad and result actions of the NIP input screen, chosen by the action code.
public final class NipInputHandler implements Runnable {
    public final PobierzNIP nipActivity;
    /**
     * Unlike LoginMenuTask, code n from 0 to 9 appends digit n directly.
     */
    public final byte action;

    public NipInputHandler(PobierzNIP nipActivity, byte action) {
        this.action = action;
        this.nipActivity = nipActivity;
    }

    @Override
    public final void run() {
        byte b = action;
        PobierzNIP pobierzNIP = nipActivity;
        switch (b) {
            case 0: {
                pobierzNIP.appendDigit("0");
                return;
            }
            case 1: {
                pobierzNIP.appendDigit("1");
                return;
            }
            case 2: {
                pobierzNIP.appendDigit("2");
                return;
            }
            case 3: {
                pobierzNIP.appendDigit("3");
                return;
            }
            case 4: {
                pobierzNIP.appendDigit("4");
                return;
            }
            case 5: {
                pobierzNIP.appendDigit("5");
                return;
            }
            case 6: {
                pobierzNIP.appendDigit("6");
                return;
            }
            case 7: {
                pobierzNIP.appendDigit("7");
                return;
            }
            case 8: {
                pobierzNIP.appendDigit("8");
                return;
            }
            case 9: {
                pobierzNIP.appendDigit("9");
                return;
            }
            case 10: {
                pobierzNIP.appendDigit("-");
                return;
            }
            case 11: {
                // inputLocked is set before the emptiness check, so it is set even when there is
                // nothing to delete.
                pobierzNIP.inputLocked = true;
                // Backspace on an empty value does nothing. Otherwise "526-" becomes "526": the
                // field is rewritten and the cursor moved to the end of the new text.
                if (!pobierzNIP.valueText.isEmpty()) {
                    String str = pobierzNIP.valueText;
                    pobierzNIP.valueText = str.substring(0, str.length() - 1);
                    pobierzNIP.inputField.setText(pobierzNIP.valueText);
                    EditText inputField = pobierzNIP.inputField;
                    inputField.setSelection(inputField.getText().length());
                    return;
                }
                return;
            }
            case 12: {
                // Cancel reuses the screen's starting intent as result data and adds only the
                // request id.
                Intent intent = pobierzNIP.getIntent();
                intent.putExtra("id_r", pobierzNIP.requestId);
                pobierzNIP.setResult(0, intent);
                pobierzNIP.finish();
                return;
            }
            default: {
                // Accepts the text as typed, without any check here. It may be empty or end with a
                // hyphen, and it is returned with result code -1.
                Intent intent2 = pobierzNIP.getIntent();
                intent2.putExtra("wartosc", pobierzNIP.valueText);
                intent2.putExtra("id_r", pobierzNIP.requestId);
                pobierzNIP.setResult(-1, intent2);
                pobierzNIP.finish();
                return;
            }
        }
    }
}
