/*
 * Makes a group of `RadioButton`s act as a single choice for the parameters screen's skin. A tap
 * checks only the button at `index` and stores the matching value from `skins` in the owner's
 * `skinIndex`. It then tints the popup and calls `onSkinClick`. `buttons` and `skins` are parallel
 * arrays.
 */
package pl.aldelin.soga.mobile;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

public final class SkinOptionClickListener implements View.OnClickListener {
    public final DialogParametry owner;
    public final RadioButton[] buttons;
    public final int index;
    public final int[] skins;
    public final Dialog popup;

    public SkinOptionClickListener(final DialogParametry owner, final RadioButton[] buttons, final int index, final int[] skins, final Dialog popup) {
        this.owner = owner;
        this.buttons = buttons;
        this.index = index;
        this.skins = skins;
        this.popup = popup;
    }

    @Override
    public final void onClick(final View v) {
        // Every button is cleared first, so exactly one is checked afterwards.
        for (RadioButton button : this.buttons) {
            button.setChecked(false);
        }
        this.buttons[this.index].setChecked(true);
        this.owner.skinIndex = this.skins[this.index];
        // `skinIndex` is set before tinting and `onSkinClick`, so both run after the new value is
        // stored.
        this.owner.tintDialogWindow(this.popup);
        this.owner.onSkinClick(null);
    }
}
