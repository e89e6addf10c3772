/*
 * Performs one card terminal authorization on a worker thread and reports each stage to the UI by
 * posting tasks to handler. It posts progress start, then either the authorization response or a
 * no-request notice, or an error for an EFTException. Exactly one EftTerminalTask is posted at the
 * end to wrap up with the provider, service and dialog manager, flagged 1 after any failure and 0
 * otherwise.
 */
package unnamed;

import android.os.Handler;

import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.eft.DialogManager;
import pl.aldelin.soga.mobile.terminal.TerminalEFT;
import pl.aldelin.utils.comm.eft.EFTException;
import pl.aldelin.utils.comm.eft.EFTService;
import pl.aldelin.utils.comm.eft.EFTServiceProvider;

public final class EftRequestRunnable implements Runnable {
   public final TerminalEFT terminal;
   public final Handler handler;
   public final DialogManager.ProgressAdapter progress;
   public final double amount;
   public final boolean option;
   public final DialogManager dialogManager;

   public EftRequestRunnable(TerminalEFT terminal, Handler handler, DialogManager.ProgressAdapter progress, double amount, boolean option, DialogManager dialogManager) {
      this.terminal = terminal;
      this.handler = handler;
      this.progress = progress;
      this.amount = amount;
      this.option = option;
      this.dialogManager = dialogManager;
   }

   @Override
   public final void run() {
      TerminalEFT terminal = this.terminal;
      Handler handler = this.handler;
      DialogManager.ProgressAdapter progress = this.progress;
      double amount = this.amount;
      boolean option = this.option;
      DialogManager dialogManager = this.dialogManager;
      EFTServiceProvider provider = EFTServiceProvider.getInstance();
      EFTService service = null;
      boolean failed = false;

      try {
         try {
            boolean configured;
            // config is read while holding the provider's monitor, and configuration with the app
            // context happens only when config was null.
            synchronized (provider) {
               configured = provider.config != null;
            }

            if (!configured) {
               provider.configure(MyActivity.getAppContext());
            }

            // If opening throws, service stays null, and that null is what the closing task
            // receives.
            service = provider.openService();
            handler.post(new UiActionTask(terminal, progress, (byte) 21));
            EFTService.Request request = terminal.createRequest(amount, option, service, progress);
            // A null request skips authorization; otherwise authorize is called synchronously on
            // this worker thread.
            if (request != null) {
               EFTService.Response response = service.authorize(request);
               handler.post(new DeferredTaskRunnable(terminal, response, option, (byte) 1));
            } else {
               handler.post(new TaskDispatcher(terminal, (byte) 18));
            }
         } catch (EFTException e) {
            failed = true;
            handler.post(new UiActionTask(terminal, e, (byte) 22));
         }
      } catch (Throwable t) {
         handler.post(new EftTerminalTask(terminal, provider, service, dialogManager, (byte) 1));
         throw t;
      }

      handler.post(new EftTerminalTask(terminal, provider, service, dialogManager, failed ? (byte) 1 : (byte) 0));
   }
}
