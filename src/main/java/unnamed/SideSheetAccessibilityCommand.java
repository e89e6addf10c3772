/*
 * Accessibility action for a side sheet: when performed, it passes the stored action value to the
 * behavior's c and always reports success.
 */
package unnamed;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetAccessibilityCommand implements AccessibilityViewCommand {
    public final SideSheetBehavior behavior;
    public final byte action;

    public SideSheetAccessibilityCommand(SideSheetBehavior sideSheetBehavior, int i) {
        this.behavior = sideSheetBehavior;
        // The int is narrowed to a byte, so values outside -128..127 wrap, e.g. 200 is stored and
        // later passed on as -56.
        this.action = (byte) i;
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public final boolean c(View view) {
        int i = SideSheetBehavior.B;
        this.behavior.c(this.action);
        return true;
    }
}
