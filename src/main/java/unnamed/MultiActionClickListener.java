/*
 * Holds two click handlers chosen by kind, with target, callback and view recast per branch. Kind
 * 0 confirms a MonthYearPickerDialog, and any other kind applies an order type from a checkbox
 * to a Zamowienie.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import pl.aldelin.soga.mobile.Constans;
import pl.aldelin.soga.mobile.MonthYearPickerDialog;
import pl.aldelin.soga.mobile.Zamowienie;
import pl.aldelin.soga.mobile.datatype.TYP_ZAM;

// Click listeners: confirm a month/year picker, or apply the chosen order type
// (eat in / take away); kind selects which.
public final class MultiActionClickListener implements View.OnClickListener {
    public final byte kind;
    public final Object target;
    public final KeyEvent.Callback callback;
    public final View view;
    public MultiActionClickListener(Object target, KeyEvent.Callback callback, View view, byte kind) {
  this.kind = kind;
  this.target = target;
  this.callback = callback;
  this.view = view;
}
    @Override
    public final void onClick(View view0) {
  switch (this.kind) {
    case 0:
      MonthYearPickerDialog dialog = (MonthYearPickerDialog) this.target;
      NumberPicker monthPicker = (NumberPicker) this.callback;
      NumberPicker yearPicker = (NumberPicker) this.view;
      android.app.Dialog dialog2 = dialog.dialog;
      if (dialog2 != null && dialog2.isShowing()) {
        try {
          dialog2.dismiss();
        } catch (IllegalArgumentException e) {
        }
      }
      // Year and the 0-based month fill the first two date slots and the third is always 0; an
      // IllegalArgumentException on dismiss is swallowed, so the listener still runs.
      dialog.dateListener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue() - 1, 0);
      break;
    default:
      Zamowienie orderView = (Zamowienie) this.target;
      Dialog dialog3 = (AlertDialog) this.callback;
      CheckBox checkBox = (CheckBox) this.view;
      // Unlike the picker branch, a failing dismiss here is not caught.
      if (dialog3 != null && dialog3.isShowing()) {
        dialog3.dismiss();
      }
      // The order type is written to the shared Constans.containerOrder first, so the header,
      // packaging lines and totals refreshed next all read the new value; a checked box means
      // NA_MIEJSCU.
      Constans.containerOrder.orderType = checkBox.isChecked() ? TYP_ZAM.NA_MIEJSCU : TYP_ZAM.NA_WYNOS;
      orderView.updateTitle();
      orderView.recalculatePackaging();
      orderView.refreshTotals();
      break;
  }
}
}
