/*
 * Accepts an open price typed by the user and returns it to the calling activity in the result
 * intent, as "wartosc" together with the cancel flag "czyAnuluj".
 */
package pl.aldelin.soga.mobile.zamowienie;

import android.content.Intent;

import pl.aldelin.soga.mobile.PobierzValue;

public class ZamowienieCenaOtwarta extends PobierzValue {

    @Override
    public final void confirm() {

        boolean valid = this.isValid();

        if(valid) {

            // Empty input counts as zero.
            if (this.inputValue.isEmpty()) {
                this.inputValue = "0.0";
            }

            try {
                Double.parseDouble(this.inputValue);
            } catch(NumberFormatException e) {
                // Returns without finishing, so the activity stays open for the user to correct
                // the number.
                this.showValidationError();

                return;
            }

            Intent intent = this.getIntent();
            this.setResult(
                RESULT_OK,
                intent.putExtra("wartosc", this.inputValue).putExtra("czyAnuluj", false)
            );
        }

        this.finish();
    }

    @Override
    public final void cancel() {
        // The cancel result is set only for valid input; the activity finishes either way.
        boolean valid = this.isValid();

        if(valid) {
            Intent intent = this.getIntent();
            this.setResult(
                RESULT_CANCELED,
                intent.putExtra("czyAnuluj", true).putExtra("wartosc", this.inputValue)
            );
        }

        this.finish();
    }

}
