/*
 * Sends one fixed command string over the DeviceControlService transport; mode 0 selects one
 * command and any other value the other, both sent with the flag false.
 */
package unnamed;

import pl.aldelin.soga.mobile.next.device.DeviceControlService;

public final class DeviceControlRunnable implements Runnable {
    public final byte mode;
    public final DeviceControlService service;

    public DeviceControlRunnable(DeviceControlService deviceControlService, final byte mode) {
        this.mode = mode;
        this.service = deviceControlService;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0 -> {
                this.service.transport.send("3$d", false);
            }
            default -> {
                this.service.transport.send("1$d", false);
            }
        }
    }
}
