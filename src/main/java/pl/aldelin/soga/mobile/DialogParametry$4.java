package pl.aldelin.soga.mobile;

import android.widget.SeekBar;

/**
 * Slider for the automatic skin; the position is kept in the activity as the negated sliderOffset.
 */
class DialogParametry$4 implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Snaps the thumb back to the stored position when a drag starts.
        seekBar.setProgress(-this.activity.sliderOffset);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Stored negated, so a progress of 40 becomes -40.
        this.activity.sliderOffset = -seekBar.getProgress();
    }

    public final DialogParametry activity;

    public DialogParametry$4(DialogParametry activity) {
        this.activity = activity;
    }
}
