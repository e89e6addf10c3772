/*
 * Makes accessibility traversal visit the given node after the given view, by setting that view as
 * the node's traversal-after anchor.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class AccessibilityHelper {
    public static void linkTraversalAfter(final View view, final AccessibilityNodeInfo viewForAfter) {
        viewForAfter.setTraversalAfter(view);
    }
}
