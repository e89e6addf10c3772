/*
 * For step 0, disconnects LoginActivity.k17Service and ignores a RemoteException; any other step
 * does nothing.
 */
package pl.aldelin.soga.mobile;

import android.os.RemoteException;

public final class ServiceDisconnectTask implements Runnable {
    public final int step;

    public ServiceDisconnectTask(int step) {
        this.step = step;
    }

    @Override
    public void run() {
        switch (this.step) {
            case 0 -> {
                try {
                    LoginActivity.k17Service.disconnect();
                } catch (RemoteException ignored) {
                }
            }
            default -> {
            }
        }
    }
}
