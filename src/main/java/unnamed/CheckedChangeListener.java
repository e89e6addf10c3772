/*
 * Handles checked-state changes in three ways chosen by kind. Kinds 0 and 1 uncheck the partner
 * CheckBox when this button becomes checked. Any other kind treats the stored box as a Chip and
 * relays the change to that chip's listeners.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.MaterialCheckable;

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
         default:
            Chip chip = (Chip) other;
            // The chip's internal listener runs first and receives the chip, then the public
            // listener receives the button that changed; null listeners are skipped.
            MaterialCheckable.OnCheckedChangeListener internalListener = chip.onCheckedChangeListenerInternal;
            if (internalListener != null) {
               internalListener.onCheckedChanged(chip, checked);
            }

            CompoundButton.OnCheckedChangeListener listener = chip.onCheckedChangeListener;
            if (listener != null) {
               listener.onCheckedChanged(button, checked);
            }
      }

   }
}
