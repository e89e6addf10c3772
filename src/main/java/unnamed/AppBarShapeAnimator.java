/*
 * Animation listener that passes each Float value of a ValueAnimator to n() on a
 * MaterialShapeDrawable. It also passes the value to the app bar's appBar.u drawable when that
 * drawable is itself a MaterialShapeDrawable.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class AppBarShapeAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final AppBarLayout appBar;
    public final MaterialShapeDrawable shapeDrawable;

    public AppBarShapeAnimator(AppBarLayout appBar, MaterialShapeDrawable shapeDrawable) {
        this.appBar = appBar;
        this.shapeDrawable = shapeDrawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        this.shapeDrawable.n(value);
        Drawable background = this.appBar.u;
        // instanceof also rejects null, so an app bar without that drawable only updates
        // shapeDrawable.
        if (background instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) background).n(value);
        }
    }
}
