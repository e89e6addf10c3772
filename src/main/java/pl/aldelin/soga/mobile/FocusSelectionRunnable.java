package pl.aldelin.soga.mobile;

/**
 * Delayed runnable scheduled by RachunekResultCallback to restore list selection focus.
 * Mode 0 — request focus on orderListView1; mode 1 — on orderListView2.
 */
public final class FocusSelectionRunnable implements Runnable {
    public final int mode;
    public final PodzielRachunek screen;

    public FocusSelectionRunnable(PodzielRachunek screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Touch focus has to be taken before setSelection, otherwise the selected row is
                // not shown as highlighted.
                screen.orderListView1.requestFocusFromTouch();
                screen.orderListView1.setSelection(screen.selectedIndex1);
                break;
            default:
                screen.orderListView2.requestFocusFromTouch();
                screen.orderListView2.setSelection(screen.selectedIndex2);
                break;
        }
    }
}
