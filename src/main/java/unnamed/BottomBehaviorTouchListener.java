/*
 * Reacts when touch exploration is switched on or off for a hide-on-scroll behaviour. Kind 0
 * targets HideBottomViewOnScrollBehavior and other kinds HideViewOnScrollBehavior. Each calls a
 * method on the stored view only when exploration turns on and a state field equals 1.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

public final class BottomBehaviorTouchListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final byte kind;
    public final CoordinatorLayout.Behavior behavior;
    public final View view;

    public BottomBehaviorTouchListener(CoordinatorLayout.Behavior behavior, View view, byte b) {
        this.kind = b;
        this.behavior = behavior;
        this.view = view;
    }

    @Override // android.view.accessibility.AccessibilityManager.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean z) {
        byte b = this.kind;
        View view = this.view;
        CoordinatorLayout.Behavior behavior = this.behavior;
        switch (b) {
            case 0:
                HideBottomViewOnScrollBehavior hideBottomViewOnScrollBehavior = (HideBottomViewOnScrollBehavior) behavior;
                int i = HideBottomViewOnScrollBehavior.p;
                // Turning exploration off does nothing; y is called only when it turns on and n
                // equals 1.
                if (z && hideBottomViewOnScrollBehavior.n == 1)
                    hideBottomViewOnScrollBehavior.y(view);
                break;
            default:
                HideViewOnScrollBehavior hideViewOnScrollBehavior = (HideViewOnScrollBehavior) behavior;
                int i2 = HideViewOnScrollBehavior.q;
                // Same rule, with the added condition that h is true.
                if (hideViewOnScrollBehavior.h && z && hideViewOnScrollBehavior.o == 1)
                    hideViewOnScrollBehavior.z(view);
        }
    }
}
