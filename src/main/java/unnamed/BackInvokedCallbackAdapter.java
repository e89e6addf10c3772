/*
 * Adapts a platform back-gesture callback to one of two targets chosen by kind: it either calls
 * a() on a MaterialBackHandler or runs a Runnable. target must be of the type that kind selects,
 * otherwise onBackInvoked fails with a ClassCastException.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import com.google.android.material.motion.MaterialBackHandler;

public final class BackInvokedCallbackAdapter implements OnBackInvokedCallback {
    // 0 forwards to a MaterialBackHandler, any other value runs a Runnable
    public final byte kind;
    public final Object target;

    public BackInvokedCallbackAdapter(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onBackInvoked() {
        switch (kind) {
            case 0:
                ((MaterialBackHandler) target).a();
                return;
            default:
                ((Runnable) target).run();
                return;
        }
    }
}
