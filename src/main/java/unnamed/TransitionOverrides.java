/*
 * Forwards to the Activity transition override API and the SearchBar handwriting offset setter,
 * filling in the transition kind and the zero vertical offsets so callers pass only what varies.
 */
package unnamed;

import android.app.Activity;

import com.google.android.material.search.SearchBar;

import pl.aldelin.soga.mobile.DialogParametry;

/**
 * Static helpers for activity transitions and search bar handwriting offsets.
 */
public abstract class TransitionOverrides {

    public static void overrideOpenTransition(Activity activity, int enterAnim, int exitAnim) {
        activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, enterAnim, exitAnim);
    }
    /**
     * Takes DialogParametry rather than Activity, and always applies the close transition kind.
     */
    public static void overrideCloseTransition(DialogParametry dialog, int enterAnim, int exitAnim) {
        dialog.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, enterAnim, exitAnim);
    }
    public static void setSearchBarHandwritingOffsets(final SearchBar searchBar, float left, float right) {
        // Top and bottom offsets are always 0; only left and right come from the caller.
        searchBar.setHandwritingBoundsOffsets(left, 0, right, 0);
    }


}
