/*
 * Supplies the Bundle saved for an owner whose type is chosen by kind. Kind 0 writes the state of
 * an activity's result registry. Kind 1 repeats a FragmentActivity check until it returns false,
 * then passes ON_STOP to y.f and returns an empty Bundle. Kind 2 returns the Bundle from
 * FragmentManager.V(), and any other kind delegates to SavedStateHandle.a.
 */
package unnamed;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultRegistry;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class SavedStateProviderAdapter implements SavedStateRegistry.SavedStateProvider {
    public final byte kind;
    public final Object owner;

    public SavedStateProviderAdapter(final Object owner, final byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Bundle a() {
        switch (kind) {
            case 0 -> {
                final ComponentActivity instance = (ComponentActivity) owner;
                final Bundle outState = new Bundle();
                final ActivityResultRegistry registry = instance.l;
                final LinkedHashMap keyToRequestCode = registry.b;
                // Request codes and keys come from the same LinkedHashMap as two lists, so index i
                // in one matches index i in the other. Keys "a" and "b" with codes 5 and 7 give
                // RCS [5,7] and KEYS [a,b].
                outState.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS",
                        new ArrayList<>(keyToRequestCode.values()));
                outState.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS",
                        new ArrayList<>(keyToRequestCode.keySet()));
                outState.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(registry.d));
                // The pending results are copied into a new Bundle, so later changes to the
                // mappings in registry.g do not alter the saved state.
                outState.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", new Bundle(registry.g));
                return outState;
            }
            case 1 -> {
                // The loop body is empty; r is called again on each pass until it returns false.
                do {
                } while (FragmentActivity.r(((FragmentActivity) owner).q()));
                ((FragmentActivity) owner).y.f(Lifecycle.Event.ON_STOP);
                return new Bundle();
            }
            case 2 -> {
                return ((FragmentManager) owner).V();
            }
        }
        return SavedStateHandle.a((SavedStateHandle) owner);
    }
}
