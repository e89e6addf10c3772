/*
 * Runnable that registers or unregisters the activity as the listener for its sensor. Kind 0
 * registers at SENSOR_DELAY_NORMAL with events delivered through sensorHandler; any other kind
 * unregisters the same listener and sensor pair. The MyActivity fields are read when run executes,
 * not when the runnable is created.
 */
package unnamed;

import android.hardware.SensorManager;

import pl.aldelin.soga.mobile.MyActivity;

public final class SensorRegistrar implements Runnable {
    public final MyActivity activity;
    public final byte kind;

    public SensorRegistrar(final MyActivity activity, final byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final MyActivity instance = activity;
        switch (kind) {
            case 0 -> {
                // The activity itself is passed as the listener, so it must implement
                // SensorEventListener; sensorHandler decides which thread receives the events.
                instance.sensorManager.registerListener(this.activity,
                        instance.sensor,
                        SensorManager.SENSOR_DELAY_NORMAL,
                        instance.sensorHandler);
            }
            default -> {
                instance.sensorManager.unregisterListener(this.activity, instance.sensor);
            }
        }
    }
}
