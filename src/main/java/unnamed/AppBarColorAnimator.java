/*
 * Animation listener that recolors an app bar while a ValueAnimator runs. On each frame it passes
 * appBar.t, the default color of colorStateList and the animated fraction to MaterialColors.f,
 * then applies the result to shapeDrawable through o(). It also tints appBar.u with that color
 * when the drawable exists and appBar.v equals colorValue.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class AppBarColorAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final AppBarLayout appBar;
    public final ColorStateList colorStateList;
    public final MaterialShapeDrawable shapeDrawable;
    public final Integer colorValue;

    public AppBarColorAnimator(AppBarLayout appBar, ColorStateList colorStateList, MaterialShapeDrawable shapeDrawable, Integer colorValue) {
        this.appBar = appBar;
        this.colorStateList = colorStateList;
        this.shapeDrawable = shapeDrawable;
        this.colorValue = colorValue;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Float values; any other type makes this cast fail with a
        // ClassCastException.
        float fraction = (Float) animator.getAnimatedValue();
        int color = MaterialColors.f(this.appBar.t, this.colorStateList.getDefaultColor(), fraction);
        ColorStateList colors = ColorStateList.valueOf(color);
        this.shapeDrawable.o(colors);
        Drawable drawable = this.appBar.u;
        if (drawable != null) {
            drawable = this.appBar.u;
            Integer expected = this.colorValue;
            Integer current = this.appBar.v;
            // current is checked for null first, and Integer.equals compares values, so two
            // distinct Integer objects holding the same number still match.
            if (current != null && current.equals(expected)) {
                drawable.setTint(color);
            }
        }
    }
}
