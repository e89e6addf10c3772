/*
 * Runs deferred work on the table-picker activity, chosen by mode. Mode 0 restores the highlighted
 * group, mode 1 reloads the tables, and any other mode cancels the pick.
 */
package unnamed;

import pl.aldelin.soga.mobile.StolikiActivity;

public final class StolikiRunnable implements Runnable {
    public final byte mode;
    public final StolikiActivity activity;

    public StolikiRunnable(StolikiActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        StolikiActivity thiz = this.activity;
        switch (mode) {
            case 0:
                final int noSelection = StolikiActivity.NO_SELECTION;
                final int selected = this.activity.selectedGroup;
                // A negative selectedGroup means no group is chosen, so the list is left as it is.
                // Focus is requested from touch first so the list leaves touch mode, where a
                // selection would not be highlighted.
                if (selected >= 0) {
                    final StolikiActivity thiz2 = this.activity;
                    thiz2.groupList.requestFocusFromTouch();
                    thiz2.groupList.setSelection(selected);
                    return;
                }
                break;
            case 1:
                thiz.loadTables();
                break;
            default:
                int noSelection2 = StolikiActivity.NO_SELECTION;
                // 0 is Activity.RESULT_CANCELED. The activity's own intent is returned as the
                // result data.
                thiz.setResult(0, this.activity.getIntent());
                thiz.finish();
                break;
        }
    }
}
