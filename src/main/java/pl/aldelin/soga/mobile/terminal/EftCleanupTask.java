/*
 * Runs on the handler's thread after an EFT transaction ends, whether it was approved, declined or
 * threw, to detach the finished service from the shared provider and close the progress dialog.
 * The reference check and the monitor restart happen under the provider's lock, so they can't
 * interleave with other code that synchronizes on the same provider.
 */
package pl.aldelin.soga.mobile.terminal;


import pl.aldelin.soga.mobile.eft.DialogManager;
import pl.aldelin.utils.comm.eft.EFTService;
import pl.aldelin.utils.comm.eft.EFTServiceProvider;

public final class EftCleanupTask implements Runnable {

    public final TerminalEFT terminal;
    public final EFTServiceProvider provider;
    public final EFTService service;
    public final DialogManager dialogManager;

    public EftCleanupTask(TerminalEFT terminal, EFTServiceProvider provider,
                          EFTService service, DialogManager dm) {
        this.terminal = terminal;
        this.provider = provider;
        this.service = service;
        this.dialogManager = dm;
    }

    @Override
    public void run() {
        // Release the EFT service and restart monitoring.
        // The provider's reference is cleared only if it still points at this service.
        EFTService serviceToClose = service;
        // The comparison uses the service this task was given, which is null when opening the
        // service failed.
        synchronized (provider) {
            if (serviceToClose == provider.serviceRef.get()) {
                provider.serviceRef.clear();
            }
            if (provider.monitor != null) {
                provider.restartMonitor();
            }
        }

        // Dismiss the progress dialog
        if (dialogManager.dialog != null) {
            try {
                dialogManager.busy.set(true);
                dialogManager.dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

}
