/*
 * Handles one key of the on-screen keypad of a PobierzValue, with kind fixed at construction.
 * Kinds 0 to 9 append that digit and 10 appends a dot. Kind 11 removes the last character, 12
 * accepts the input and any other kind cancels it.
 */
package unnamed;

import android.widget.EditText;

import pl.aldelin.soga.mobile.PobierzValue;

public final class KeypadRunnable2 implements Runnable {
    public final byte kind;
    public final PobierzValue value;
    public KeypadRunnable2(PobierzValue pobierzValue, byte b) {
        this.kind = b;
        this.value = pobierzValue;
    }
    @Override
    public final void run() {
        PobierzValue value = this.value;
        switch (this.kind) {
            case 0:
                value.appendInput("0");
                return;
            case 1:
                value.appendInput("1");
                return;
            case 2:
                value.appendInput("2");
                return;
            case 3:
                value.appendInput("3");
                return;
            case 4:
                value.appendInput("4");
                return;
            case 5:
                value.appendInput("5");
                return;
            case 6:
                value.appendInput("6");
                return;
            case 7:
                value.appendInput("7");
                return;
            case 8:
                value.appendInput("8");
                return;
            case 9:
                value.appendInput("9");
                return;
            case 10:
                value.appendInput(".");
                return;
            case 11:
                // Backspace: drop the last character
                value.edited = true;
                // Without this check, substring would be called with an end index of -1 and throw.
                if (!value.inputValue.isEmpty()) {
                    String current = value.inputValue;
                    value.inputValue = current.substring(0, current.length() - 1);
                    value.inputField.setText(value.inputValue);
                    EditText field = value.inputField;
                    // Places the cursor after the last remaining character; for "12.5" the field
                    // becomes "12." with the cursor at index 3.
                    field.setSelection(field.getText().length());
                }
                return;
            case 12:
                value.acceptInput();
                return;
            default:
                value.cancelInput();
                return;
        }
    }
}
