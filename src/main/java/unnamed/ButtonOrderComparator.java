/*
 * Comparator that sorts the MaterialButtons of one toggle group. It uses buttonGroup only to look
 * up each button's child index as the final tie-breaker.
 */
package unnamed;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

public final class ButtonOrderComparator implements Comparator {
    public final MaterialButtonToggleGroup buttonGroup;

    public ButtonOrderComparator(MaterialButtonToggleGroup buttonGroup) {
        this.buttonGroup = buttonGroup;
    }

    // Orders by the s flag, then by pressed state, then by position in the group
    @Override
    public final int compare(Object first, Object second) {
        MaterialButton firstButton = (MaterialButton) first;
        MaterialButton secondButton = (MaterialButton) second;
        // Boolean.compareTo ranks false before true, so a button whose s is false sorts ahead of
        // one whose s is true.
        int result = Boolean.valueOf(firstButton.s).compareTo(secondButton.s);
        if (result != 0) {
            return result;
        } else {
            // Unpressed sorts before pressed. For example, comparing a pressed first button with
            // an unpressed second gives true.compareTo(false) = 1, which places the first after
            // the second.
            result = Boolean.valueOf(firstButton.isPressed()).compareTo(secondButton.isPressed());
            if (result != 0) {
                return result;
            } else {
                MaterialButtonToggleGroup group = this.buttonGroup;
                // indexOfChild returns -1 for a view that is not in the group, so such a button
                // sorts ahead of every child.
                return Integer.compare(group.indexOfChild(firstButton), group.indexOfChild(secondButton));
            }
        }
    }
}
