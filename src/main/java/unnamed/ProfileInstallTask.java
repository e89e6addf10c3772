/*
 * Runs ProfileInstaller in two steps. taskId 0 creates a one-thread ThreadPoolExecutor and queues
 * a copy of this task with taskId 1 on it. Any other taskId calls ProfileInstaller.b with the
 * context, a MainOrDirectExecutor tagged 1, ProfileInstaller.a and false.
 */
package unnamed;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProfileInstallTask implements Runnable {
    public final byte taskId;
    public final Context context;
    public ProfileInstallTask(Context context, byte taskType) {
        this.taskId = taskType;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            default:
                MainOrDirectExecutor mainThreadExecutor = new MainOrDirectExecutor((byte) 1);
                ProfileInstaller.DiagnosticsCallback diagnosticsCallback = ProfileInstaller.a;
                ProfileInstaller.b(context, mainThreadExecutor, diagnosticsCallback, false);
                break;
            case 0:
                // Core size 0, maximum 1 and an unbounded queue mean at most one worker; with a 0
                // ms keep-alive, that worker ends once the queue is empty.
                Executor executor = new ThreadPoolExecutor(0, 1, 0L,
                        TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                executor.execute((new ProfileInstallTask(this.context, (byte) 1)));
                break;
        }
    }
}
