/*
 * Keeps a button's accessibility state description in step with its checked state. On each toggle,
 * it looks up the expanded or collapsed description string in the split button's resources and
 * sets that string on the button that changed.
 */
package unnamed;

import com.google.android.material.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialSplitButton;

public final class SplitButtonCheckedListener implements MaterialButton.OnCheckedChangeListener {
    public final MaterialSplitButton splitButton;

    public SplitButtonCheckedListener(MaterialSplitButton splitButton) {
        this.splitButton = splitButton;
    }

    @Override // com.google.android.material.button.MaterialButton.OnCheckedChangeListener
    public final void a(MaterialButton materialButton, boolean checked) {
        int ignored = MaterialSplitButton.p;
        // Checked selects the expanded description, and unchecked selects the collapsed one.
        materialButton.setStateDescription(splitButton.getResources().getString(checked ? R.string.mtrl_button_expanded_content_description : R.string.mtrl_button_collapsed_content_description));
    }
}
