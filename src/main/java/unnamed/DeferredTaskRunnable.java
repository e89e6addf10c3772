/*
 * Runs off the UI thread and posts results back through runOnUiThread, covering three jobs picked
 * by kind. These are reading cash register info for DialogParametry, handling an EFT payment
 * response for TerminalEFT, and checking for an update for LoginActivity. Target, argument and
 * flag are recast per kind, so callers must pass the types each branch casts to.
 */
package unnamed;

import android.app.Activity;

import java.util.concurrent.ExecutorService;

import pl.aldelin.soga.mobile.DialogParametry;
import pl.aldelin.soga.mobile.LoginActivity;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.Parametry;
import pl.aldelin.soga.mobile.eft.EFTPrintoutProcessor;
import pl.aldelin.soga.mobile.next.device.KasaInfo;
import pl.aldelin.soga.mobile.next.device.KasaInfoReader;
import pl.aldelin.soga.mobile.printer.FiscalPrinterProtocol;
import pl.aldelin.soga.mobile.terminal.PaymentCallback;
import pl.aldelin.soga.mobile.terminal.TerminalEFT;
import pl.aldelin.soga.mobile.tools.MyProgressDialog;
import pl.aldelin.soga.mobile.tools.UpdateCheck;
import pl.aldelin.soga.mobile.tools.VersionDialogTask;
import pl.aldelin.utils.comm.eft.EFTException;
import pl.aldelin.utils.comm.eft.EFTService;

// Background tasks that post their result to the UI thread: cash register
// info, EFT payment response handling, update check; kind selects which.
public final class DeferredTaskRunnable implements Runnable {
    public final byte kind;
    public final Object target;
    public final Object argument;
    public final boolean flag;
    public DeferredTaskRunnable(Object target, Object argument, boolean flag, byte kind) {
  this.kind = kind;
  this.target = target;
  this.argument = argument;
  this.flag = flag;
}
    @Override
    public final void run() {
  switch (this.kind) {
    case 0: {
      DialogParametry dialog = (DialogParametry) this.target;
      MyProgressDialog progress = (MyProgressDialog) this.argument;
      boolean showResult = this.flag;
      boolean classFlag = DialogParametry.classFlag;
      // The read runs on this thread; only its result, with the progress dialog and showResult,
      // reaches the UI thread.
      KasaInfo.Dane info = KasaInfoReader.read();
      dialog.runOnUiThread(new KasaInfoResultRunnable(dialog, progress, info, showResult));
      break;
    }
    case 1:
      TerminalEFT terminal = (TerminalEFT) this.target;
      EFTService.Response response = (EFTService.Response) this.argument;
      boolean recovery = this.flag;
      pl.aldelin.soga.mobile.terminal.PaymentCallback callback = terminal.callback;
      // Success takes the printing path. Failures are checked in order: a lost connection first,
      // reporting the terminal address Parametry.N:Parametry.O; then code 251 during recovery;
      // then code 5, both only for ids accepted by TerminalEFT's id check; anything else goes to
      // reportError.
      if (response.success) {
        try {
          if (!response.success) {
            throw new EFTException(response.message);
          }
          // When printEftPrintouts is set, the printer connection is dropped before the terminal's
          // print buffer is processed.
          FiscalPrinterProtocol protocol = new FiscalPrinterProtocol();
          if (MyApp.instance.printEftPrintouts) {
            protocol.disconnect();
            new EFTPrintoutProcessor(protocol).processPrintout(response.printBuffer);
          }
          String merchant = terminal.printText;
          String t = response.transactionId;
          // The agent line is prepended only when printText is non-empty and the transaction id is
          // not blank; otherwise printText is used unchanged.
          String merchant2 = !merchant.isEmpty() && t != null && !t.trim().isEmpty()
                  ? "L\"Agent rozliczeniowy: " + t.trim() + "\"" + merchant : merchant;
          Activity activity = terminal.settlement;
          activity.runOnUiThread(new MultiTaskRunnable(terminal, protocol, merchant2, (byte) 6));
        } catch (Exception e) {
          // Any exception while printing or posting becomes reportError with the response code and
          // transaction id.
          terminal.reportError(response.code, response.transactionId, e);
        }
      } else if (response.noConnection) {
        callback.onError(-1, "Brak połączenia z terminalem płatniczym\n\nSprawdź, czy terminal jest włączony i podłączony do sieci,\na następnie spróbuj ponownie.\n\nAdres terminala: " + Parametry.N + ":" + Parametry.O);
      } else if (recovery && TerminalEFT.isPayTel(response.transactionId) && response.code == 251) {
        callback.onError(-1, "Brak transakcji do sprawdzenia na terminalu.\nSprawdź wydruk potwierdzenia lub status transakcji na terminalu.");
      } else if (TerminalEFT.isPayTel(response.transactionId) && response.code == 5) {
        callback.onError(-1, "Transakcja anulowana");
      } else {
        EFTException eFTException = new EFTException(response.message);
        terminal.reportError(response.code, response.transactionId, eFTException);
      }
      break;
    default:
      UpdateCheck outer = (UpdateCheck) this.target;
      LoginActivity activity2 = (LoginActivity) this.argument;
      boolean manual = this.flag;
      java.util.concurrent.ExecutorService executor = outer.executor;
      try {
        UpdateCheck.VersionInfo info = UpdateCheck.fetchVersionInfo();
        activity2.runOnUiThread(new VersionDialogTask(outer, info, manual));
      } catch (Exception e2) {
        // Fetch errors reach the user only for a manual check, through TaskDispatcher kind 24;
        // automatic checks fail silently.
        if (manual) {
          activity2.runOnUiThread(new TaskDispatcher(outer, (byte) 24));
        }
      } finally {
        // The executor is shut down on every path, so it accepts no new tasks after this single
        // check.
        executor.shutdown();
      }
      break;
  }
}
}
