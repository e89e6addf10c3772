/*
 * Value entry screen: confirming returns RESULT_OK with the value in wartosc and czyAnuluj false,
 * while finishWithResult returns RESULT_OK with czyAnuluj true and no value.
 */
package pl.aldelin.soga.mobile;

import android.content.Intent;
import android.view.View;

public class ZamowienieTowarWazony extends PobierzWartosc {
    @Override
    public void finishWithResult() {
        Intent intent = getIntent();
        intent.putExtra("czyAnuluj", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void confirmValue() {
        // An empty entry is sent as 0.0; text that Double.parseDouble rejects keeps the screen
        // open with a warning.
        if (value.isEmpty()) {
            value = "0.0";
        } else {
            try {
                Double.parseDouble(value);
            } catch (NumberFormatException nfe) {
                showInvalidValueWarning();
                return;
            }
        }

        Intent intent = getIntent();
        intent.putExtra("czyAnuluj", false);
        intent.putExtra("wartosc", value);
        setResult(RESULT_OK, intent);
        finish();
    }
}
