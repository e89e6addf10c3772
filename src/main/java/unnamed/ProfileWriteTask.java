/*
 * Defers one call until the task runs: run() passes the stored op code and payload to writer.b.a
 * on whatever thread executes it.
 */
package unnamed;

import androidx.profileinstaller.DeviceProfileWriter;

import java.io.Serializable;

public final class ProfileWriteTask implements Runnable {
    public final DeviceProfileWriter writer;
    public final byte op;
    public final Serializable data;

    public ProfileWriteTask(DeviceProfileWriter writer, int op, Serializable data) {
        this.writer = writer;
        // Only the low eight bits of op are kept, so 257 is stored as 1.
        this.op = (byte) op;
        this.data = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Serializable payload = this.data;
        writer.b.a(op, payload);
    }
}
