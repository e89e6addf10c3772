/*
 * Handles checked-state changes chosen by kind. Kinds 0 and 1 uncheck the partner CheckBox when
 * this button becomes checked.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;


public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
   public final CheckBox checkBox;
   public final byte kind;

   public CheckedChangeListener(CheckBox checkBox, byte kind) {
      this.kind = kind;
      this.checkBox = checkBox;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      byte kind = this.kind;
      CheckBox other = this.checkBox;
      switch (kind) {
         case 0:
            // Only checking clears the partner; unchecking leaves it alone, so both boxes can end
            // up unchecked.
            if (checked) {
               other.setChecked(false);
            }
            break;
         case 1:
            if (checked) {
               other.setChecked(false);
            }
            break;
      }

   }
}
