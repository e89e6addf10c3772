package pl.aldelin.soga.mobile;

/**
 * Deferred action run for {@code StolikiActivity}: mode 0 restores the list selection,
 * any other mode calls {@code loadTables()}.
 */
public final class StolikiDeferredAction implements Runnable {
    public final int mode;
    public final StolikiActivity activity;

    public StolikiDeferredAction(StolikiActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> {
                // A negative index means nothing is selected, and the list is then left as it is.
                if (activity.selectedIndex >= 0) {
                    activity.saleListView.requestFocusFromTouch();
                    activity.saleListView.setSelection(activity.selectedIndex);
                }
            }
            // Any mode other than 0 reloads the tables, so an unknown mode still triggers a load
            // rather than being ignored.
            default -> activity.loadTables();
        }
    }
}
