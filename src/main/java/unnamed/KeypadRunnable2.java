/*
 * Handles one key of the on-screen keypad of a PobierzWartosc, with kind fixed at construction.
 * Kinds 0 to 9 append that digit and 10 appends a dot. Kind 11 removes the last character, 12
 * accepts the input and any other kind cancels it.
 */
package unnamed;

import android.widget.EditText;

import pl.aldelin.soga.mobile.PobierzWartosc;

public final class KeypadRunnable2 implements Runnable {
    public final byte kind;
    public final PobierzWartosc value;
    public KeypadRunnable2(PobierzWartosc pobierzValue, byte b) {
        this.kind = b;
        this.value = pobierzValue;
    }
    @Override
    public final void run() {
        PobierzWartosc value = this.value;
        switch (this.kind) {
            case 0:
                value.appendText("0");
                return;
            case 1:
                value.appendText("1");
                return;
            case 2:
                value.appendText("2");
                return;
            case 3:
                value.appendText("3");
                return;
            case 4:
                value.appendText("4");
                return;
            case 5:
                value.appendText("5");
                return;
            case 6:
                value.appendText("6");
                return;
            case 7:
                value.appendText("7");
                return;
            case 8:
                value.appendText("8");
                return;
            case 9:
                value.appendText("9");
                return;
            case 10:
                value.appendText(".");
                return;
            case 11:
                // Backspace: drop the last character
                value.userEdited = true;
                // Without this check, substring would be called with an end index of -1 and throw.
                if (!value.value.isEmpty()) {
                    String current = value.value;
                    value.value = current.substring(0, current.length() - 1);
                    value.input.setText(value.value);
                    EditText field = value.input;
                    // Places the cursor after the last remaining character; for "12.5" the field
                    // becomes "12." with the cursor at index 3.
                    field.setSelection(field.getText().length());
                }
                return;
            case 12:
                value.confirmValue();
                return;
            default:
                value.finishWithResult();
                return;
        }
    }
}
