/*
 * Click listener that disables the view before running the click action, so further taps during
 * the action are dropped. Afterwards it posts a ViewActionRunnable with kind 0 on the view after a
 * delay of 500 ms or 20 ms.
 */
package unnamed;

import android.view.View;

public final class DebouncedClickListener implements View.OnClickListener {
    public final View view;
    public final View.OnClickListener action;
    public final boolean longDelay;

    public DebouncedClickListener(View view, View.OnClickListener action, boolean longDelay) {
        this.view = view;
        this.action = action;
        this.longDelay = longDelay;
    }

    @Override
    public final void onClick(View clicked) {
        View.OnClickListener dispatcher = this.action;
        View target = this.view;
        // Clicks are ignored while the view is disabled
        if (target.isEnabled()) {
            target.setEnabled(false);

            try {
                // An exception from the dispatcher is caught, so the delayed post below still
                // runs.
                dispatcher.onClick(clicked);
            } catch (Exception e) {
                e.getMessage();
            }

            target.postDelayed(new ViewActionRunnable(target, (byte) 0), longDelay ? 500L : 20L);
        }
    }
}
