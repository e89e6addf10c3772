/*
 * Bridges a ValueAnimator to a ViewPropertyAnimatorUpdateListener by calling the listener's a() on
 * each update.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorUpdateListener;

public final class ViewPropertyAnimatorAdapter implements ValueAnimator.AnimatorUpdateListener {
    public final ViewPropertyAnimatorUpdateListener listener;

    public ViewPropertyAnimatorAdapter(ViewPropertyAnimatorUpdateListener viewPropertyAnimatorUpdateListener, View view) {
        this.listener = viewPropertyAnimatorUpdateListener;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Runs once per animation frame; the animator's current value is not forwarded.
        this.listener.a();
    }
}
