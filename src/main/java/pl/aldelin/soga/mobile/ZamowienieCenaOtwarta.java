/*
 * Value-entry screen for an open price that returns the typed text under "wartosc" with a
 * "czyAnuluj" flag.
 */
package pl.aldelin.soga.mobile;

import android.view.View;

public class ZamowienieCenaOtwarta extends PobierzWartosc {
    @Override
    public void finishWithResult() {
        setResult(0, getIntent().putExtra("czyAnuluj", true).putExtra("wartosc", value));
        finish();
    }

    @Override
    public void confirmValue() {
        // An empty entry counts as 0.0; text that does not parse as a double shows a warning and
        // keeps the screen open.
        if (value.isEmpty()) {
            value = "0.0";
        }
        try {
            Double.parseDouble(value);
        } catch (NumberFormatException e) {
            showInvalidValueWarning();
            return;
        }
        setResult(-1, getIntent().putExtra("wartosc", value).putExtra("czyAnuluj", false));
        finish();
    }
}
