/*
 * Layout-change listener whose kind picks the target and the reaction. Kind 0 treats the target as
 * a CarouselLayoutManager and posts a kind 2 TaskDispatcher, but only when the view's size
 * changed, not just its position. Any other kind treats the target as a NavigationBarItemView: it
 * refits the badge to the anchor view and may enlarge the view held in v.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.navigation.NavigationBarItemView;

public final class LayoutChangeAdapter implements View.OnLayoutChangeListener {

    public final byte kind;
    public final Object target;

    public LayoutChangeAdapter(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (kind) {
            case 0:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) target;
                // Compares width and height before and after, so a pure move posts nothing.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    view.post(new TaskDispatcher(carouselLayoutManager, (byte) 2));
                }

                return;
            default:
                NavigationBarItemView navigationBarItemView = (NavigationBarItemView) target;
                int[] stateSet = NavigationBarItemView.n0;
                View resizedView = navigationBarItemView.v;
                View badgeAnchor = navigationBarItemView.x;
                // 0 is View.VISIBLE. The badge bounds are reset to the anchor's drawing rect only
                // while the anchor is shown.
                if (badgeAnchor.getVisibility() == 0) {
                    BadgeDrawable badgeDrawable = navigationBarItemView.e0;
                    if (badgeDrawable != null) {
                        Rect rect = new Rect();
                        badgeAnchor.getDrawingRect(rect);
                        badgeDrawable.setBounds(rect);
                        badgeDrawable.j(badgeAnchor, null);
                    }
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) navigationBarItemView.u.getLayoutParams();
                // The new size is the changed view's size plus the margins from u's layout params,
                // e.g. width 40 with margins 4 and 4 gives 48.
                int newWidth = right - left + layoutParams.rightMargin + layoutParams.leftMargin;
                int newHeight = bottom - top + layoutParams.topMargin + layoutParams.bottomMargin;
                if (navigationBarItemView.f0 != 1 || navigationBarItemView.W != -2)
                    return;

                FrameLayout.LayoutParams resizedParams = (FrameLayout.LayoutParams) resizedView.getLayoutParams();
                boolean layoutChanged = false;
                if (navigationBarItemView.W == -2 && resizedView.getMeasuredWidth() != newWidth) {
                    // Width is max(newWidth, min(U, item width - 2 * c0)). With newWidth 48, U
                    // 100, item width 120 and c0 8, it is max(48, min(100, 104)) = 100.
                    resizedParams.width = Math.max(newWidth, Math.min(navigationBarItemView.U, navigationBarItemView.getMeasuredWidth() - (navigationBarItemView.c0 << 1)));
                    layoutChanged = true;
                }

                // Height only ever grows here, never shrinks.
                if (resizedView.getMeasuredHeight() < newHeight) {
                    resizedParams.height = newHeight;
                    layoutChanged = true;
                }

                // setLayoutParams requests a new layout, so it is called only when a size actually
                // changed.
                if (layoutChanged) {
                    resizedView.setLayoutParams(resizedParams);
                }
        }
    }
}
