/*
 * Runs one Rachunki action per mode byte from a handler or UI thread. Mode 0 restores the list
 * selection, modes 1 to 8 call the screen's scheduling, order, settlement, sending, leave and
 * reload methods, and any other mode does nothing.
 */
package unnamed;

import pl.aldelin.soga.mobile.Rachunki;

public final class RachunkiRunnable implements Runnable {
    public final byte mode;
    public final Rachunki rachunki;

    public RachunkiRunnable(Rachunki rachunki, byte b) {
        this.mode = b;
        this.rachunki = rachunki;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte mode = this.mode;
        Rachunki rach = this.rachunki;
        switch (mode) {
            case 0:
                int i = Rachunki.defaultValue;
                // A negative selectedPos, such as -1, means there is nothing to restore.
                // requestFocusFromTouch comes first so the list holds focus when setSelection
                // runs.
                if (rach.selectedPos >= 0) {
                    rach.listView.requestFocusFromTouch();
                    rach.listView.setSelection(rach.selectedPos);
                    return;
                }
                return;
            case 1:
                rach.scheduleRefresh();
                return;
            case 2:
                int i2 = Rachunki.defaultValue;
                rach.newOrder();
                return;
            case 3:
                int i3 = Rachunki.defaultValue;
                rach.refresh();
                return;
            case 4:
                rach.openOrder();
                return;
            case 5:
                rach.settle();
                return;
            case 6:
                int i4 = Rachunki.defaultValue;
                rach.sendAll(false);
                return;
            case 7:
                rach.onLogout(null);
                return;
            case 8:
                rach.refresh();
                return;
            default:
                return;
        }
    }
}
