/*
 * Lifecycle observer whose behaviour is chosen by kind. Kind 0 treats target as a
 * ComponentActivity and, on ON_STOP, cancels pending input events on its decor view. Every other
 * kind treats target as a SavedStateRegistry and keeps its field f true between ON_START and
 * ON_STOP.
 */
package unnamed;

import android.view.View;
import android.view.Window;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public final class LifecycleCallbackAdapter implements LifecycleEventObserver {
    public final byte kind;
    public final Object target;

    public LifecycleCallbackAdapter(final Object target, final byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStateChanged(final LifecycleOwner source, final Lifecycle.Event event) {
        // kind must match the class of target; a mismatch throws ClassCastException on the first
        // event delivered.
        switch (kind) {
            case 0 -> {
                final ComponentActivity instance = (ComponentActivity) target;
                if (event == Lifecycle.Event.ON_STOP) {
                    final Window window = instance.getWindow();
                    if (window != null) {
                        // peekDecorView does not create a decor view, so an activity that never
                        // built one is skipped rather than forced to build it.
                        final View decorView = window.peekDecorView();
                        if (decorView != null) {
                            decorView.cancelPendingInputEvents();
                        }
                    }
                }
            }
            default -> {
                final SavedStateRegistry instance = (SavedStateRegistry) target;
                // Every event other than ON_START and ON_STOP leaves f unchanged.
                if (event == Lifecycle.Event.ON_START) {
                    instance.f = true;
                } else if (event == Lifecycle.Event.ON_STOP) {
                    instance.f = false;
                }
            }
        }
    }
}
