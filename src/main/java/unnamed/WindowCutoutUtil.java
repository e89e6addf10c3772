/*
 * Sets how a window lays out around the display cutout. The short-edges mode needs API 28 and the
 * always mode needs API 30.
 */
package unnamed;

import android.view.WindowManager;

public abstract class WindowCutoutUtil {
    public static void applyShortEdgesCutout(final WindowManager.LayoutParams lp) {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public static void applyAlwaysCutout(final WindowManager.LayoutParams lp) {
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
