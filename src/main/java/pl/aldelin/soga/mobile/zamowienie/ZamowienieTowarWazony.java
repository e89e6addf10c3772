/*
 * Closes a value-entry screen and hands the typed text back in the launching intent under wartosc.
 * Confirm and cancel both return RESULT_OK, so the czyAnuluj extra tells them apart.
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.content.Intent;

import pl.aldelin.soga.mobile.PobierzValue;

public class ZamowienieTowarWazony extends PobierzValue {

    @Override
    public final void confirm() {
        if (isInputValid()) {
            // Empty input is sent as 0.0. Text that is not a number shows an error and returns
            // before finish, so the screen stays open.
            if (inputValue.isEmpty()) {
                inputValue = "0.0";
            } else {
                try {
                    Double.parseDouble(inputValue);
                } catch (NumberFormatException e) {
                    showValidationError();
                    return;
                }
            }
            Intent result = getIntent();
            result.putExtra("czyAnuluj", false);
            result.putExtra("wartosc", inputValue);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    @Override
    public final void cancel() {
        if (isInputValid()) {
            Intent result = getIntent();
            result.putExtra("czyAnuluj", true);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
