/*
 * Watches layout passes of a view and tells the owning DialogParametry when the soft keyboard
 * counts as hidden, judged by comparing the visible display frame with the root view height.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import pl.aldelin.soga.mobile.DialogParametry;
import pl.aldelin.soga.mobile.MyActivity;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final DialogParametry dialog;
   public final View view;

   public KeyboardVisibilityListener(DialogParametry dialog, View view) {
      this.dialog = dialog;
      this.view = view;
   }

   @Override
   public final void onGlobalLayout() {
      MyActivity activity = this.dialog;
      View view = this.view;
      Rect frame = new Rect();
      view.getWindowVisibleDisplayFrame(frame);
      // Example: with a 2000 px root and frame.bottom at 1800, 200 px are covered, which is under
      // the 300 px threshold, so onKeyboardHidden fires, on every such pass.
      int height = view.getRootView().getHeight();
      // the keyboard is treated as hidden when it covers less than 15% of the screen
      if ((double) (height - frame.bottom) < (double) height * 0.15D) {
         activity.onKeyboardHidden();
      }

   }
}
