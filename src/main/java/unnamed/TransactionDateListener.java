/*
 * When a date is picked, queues on a new TransactionService's executor a UiActionTask kind 24
 * wrapping a TaggedRunnable kind 1 that carries the year and the zero-based month.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import pl.aldelin.soga.mobile.next.transaction.TransactionService;

public final class TransactionDateListener implements DatePickerDialog.OnDateSetListener {
   @Override
   public final void onDateSet(DatePicker picker, int year, int month, int day) {
      TransactionService service = new TransactionService();
      TaggedRunnable request = new TaggedRunnable(service, year, month, (byte) 1);
      UiActionTask task = new UiActionTask(service, request, (byte) 24);
      service.executor.execute(task);
   }
}
