/*
 * Sets the kds state of the object in the callback's this$0 field to a fixed value chosen by mode:
 * mode 0 sets 0, mode 1 sets 4, and any other mode sets 2.
 */
package pl.aldelin.soga.mobile;

public final class CallbackRunner implements Runnable {
    public final byte mode;
    public final MyActivity$2 callback;

    public CallbackRunner(MyActivity$2 param, byte id) {
        mode = id;
        callback = param;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                callback.this$0.setKdsState(0);
                break;

            case 1:
                callback.this$0.setKdsState(4);
                break;

            default:
                callback.this$0.setKdsState(2);
        }
    }
}
