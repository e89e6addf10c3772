/*
 * Keeps the automatic-skin slider position in DialogParametry.sliderOffset, negated.
 */
package pl.aldelin.soga.mobile;

import android.widget.SeekBar;

class SliderChangeListener implements SeekBar.OnSeekBarChangeListener
{
  public final DialogParametry dialog;

  public SliderChangeListener(DialogParametry dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
    // Snaps the bar back to the stored position when a drag starts.
    seekBar.setProgress(-dialog.sliderOffset);
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
    // Example: releasing at 30 stores -30.
    int progress = -seekBar.getProgress();
    dialog.sliderOffset = progress;
  }
}
