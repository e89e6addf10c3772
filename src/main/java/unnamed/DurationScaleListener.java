/*
 * Relays the system animator duration scale. Each change ValueAnimator reports is stored as g on
 * the AnimationHandler that encloses the wrapped listener, with no other action.
 */
package unnamed;

import android.animation.ValueAnimator;

import androidx.dynamicanimation.animation.AnimationHandler;

public final class DurationScaleListener implements ValueAnimator.DurationScaleChangeListener {
    public final AnimationHandler.DurationScaleChangeListener33 listener;
    public DurationScaleListener(AnimationHandler.DurationScaleChangeListener33 durationScaleChangeListener33) {
        this.listener = durationScaleChangeListener33;
    }
    @Override
    public final void onChanged(float f) {
        this.listener.this$0.g = f;
    }
}
