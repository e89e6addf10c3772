/*
 * Hides the soft keyboard once focus has left every EditText in a shared group. The same listener
 * is meant to be attached to each field, so any focus change re-checks the whole group and returns
 * early while one still holds focus.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

public final class FocusLossKeyboardHider implements View.OnFocusChangeListener {
    public final EditText[] editTexts;

    public FocusLossKeyboardHider(EditText[] editTexts) {
        this.editTexts = editTexts;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        for (final EditText editText : editTexts) {
            if (editText.hasFocus()) return;
        }
        final InputMethodManager imm = ContextCompat.getSystemService(v.getContext(), InputMethodManager.class);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
