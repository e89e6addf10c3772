/*
 * Turns one Runnable type into each key of the PytajStoliki keypad. The key byte decides whether
 * run types a digit or dot through onClickCyfra, deletes through onClickBackSpace, trims the input
 * itself, or closes the activity.
 */
package unnamed;

import android.widget.EditText;

import pl.aldelin.soga.mobile.PytajStoliki;

// Key actions of the PytajStoliki on-screen keypad; key selects which one runs.
public final class KeypadRunnable implements Runnable {
    public final PytajStoliki activity;
    public final byte key;
    public KeypadRunnable(PytajStoliki activity, byte key) {
  this.key = key;
  this.activity = activity;
}
    @Override
    public final void run() {
  // Key codes follow the keypad layout, not digit value: codes 1 to 4 type 1 to 4, code 5 types 0,
  // and codes 6 to 10 type 5 to 9.
  switch (this.key) {
    case 0: {
      int marker = PytajStoliki.classMarker;
      this.activity.onClickBackSpace();
      break;
    }
    case 1: {
      int marker = PytajStoliki.classMarker;
      this.activity.onClickCyfra("1");
      break;
    }
    case 2: {
      int marker = PytajStoliki.classMarker;
      this.activity.onClickCyfra("2");
      break;
    }
    case 3: {
      int marker = PytajStoliki.classMarker;
      this.activity.onClickCyfra("3");
      break;
    }
    case 4: {
      int marker = PytajStoliki.classMarker;
      this.activity.onClickCyfra("4");
      break;
    }
    case 5: {
      int marker = PytajStoliki.classMarker;
      this.activity.onClickCyfra("0");
      break;
    }
    case 6: {
      int marker = PytajStoliki.classMarker;
      this.activity.onClickCyfra("5");
      break;
    }
    case 7: {
      int marker = PytajStoliki.classMarker;
      this.activity.onClickCyfra("6");
      break;
    }
    case 8: {
      int marker = PytajStoliki.classMarker;
      this.activity.onClickCyfra("7");
      break;
    }
    case 9: {
      int marker = PytajStoliki.classMarker;
      this.activity.onClickCyfra("8");
      break;
    }
    case 10: {
      int marker = PytajStoliki.classMarker;
      this.activity.onClickCyfra("9");
      break;
    }
    case 11: {
      int marker = PytajStoliki.classMarker;
      this.activity.onClickCyfra(".");
      break;
    }
    case 12: {
      int marker = PytajStoliki.classMarker;
      // drop the last entered character
      if (!this.activity.input.isEmpty()) {
        String text = this.activity.input;
        String shortened = this.activity.input = text.substring(0, text.length() - 1);
        this.activity.inputField.setText(shortened);
        EditText field = this.activity.inputField;
        field.setSelection(field.getText().length());
      }
      break;
    }
    default: {
      int marker = PytajStoliki.classMarker;
      // Any key outside 0 to 12 cancels by setting result code 0 (Activity.RESULT_CANCELED) with
      // the activity's own intent, then finishing.
      this.activity.setResult(0, this.activity.getIntent());
      this.activity.finish();
      break;
    }
  }
}
}
