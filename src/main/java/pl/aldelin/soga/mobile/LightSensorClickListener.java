package pl.aldelin.soga.mobile;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

/**
 * Listener for the light sensor checkbox.
 * Disables the radio buttons and enables the slider when the sensor is enabled.
 */
public final class LightSensorClickListener implements View.OnClickListener
{
	public final DialogParametry parametry;
	public final CheckBox sensorCheckBox;
	public final RadioButton[] radioButtons;
	public final SeekBar seekBar;

	public LightSensorClickListener(DialogParametry parametry,
		CheckBox sensorCheckBox, RadioButton[] radioButtons, SeekBar seekBar)
	{
		this.parametry = parametry;
		this.sensorCheckBox = sensorCheckBox;
		this.radioButtons = radioButtons;
		this.seekBar = seekBar;
	}

	@Override
	public void onClick(View v)
	{
		// sliderActive follows the checkbox first and is cleared again below if the device has no
		// light sensor.
		boolean isChecked = sensorCheckBox.isChecked();
		parametry.sliderActive = isChecked;

		// Check if light sensor is available
		if (isChecked)
		{
			SensorManager sensorManager = (SensorManager) parametry.getSystemService(Context.SENSOR_SERVICE);
			Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			if (lightSensor == null)
			{
				new DialogYesNo(parametry).showOkDialog("Brak jest czujnika światła",
					AlertIcon.ICON_WARNING, null);
				// Unchecking keeps the checkbox in step with sliderActive, so the UI never shows
				// the sensor on without a sensor.
				sensorCheckBox.setChecked(false);
				parametry.sliderActive = false;
			}
		}

		// Enable/disable radio buttons and slider based on sensor state
		for (RadioButton radioButton : radioButtons)
		{
			// The radio buttons and the slider are exclusive: exactly one of the two input modes
			// is enabled.
			radioButton.setEnabled(!parametry.sliderActive);
		}
		seekBar.setEnabled(parametry.sliderActive);

		// If sensor is off and no radio button is selected, select the first one
		boolean anyChecked = false;
		for (RadioButton radioButton : radioButtons)
		{
			if (radioButton.isChecked())
			{
				anyChecked = true;
				break;
			}
		}
		// With the slider off, one radio button must stay selected; radioButtons must be non-empty
		// or index 0 throws.
		if (!parametry.sliderActive && !anyChecked)
		{
			radioButtons[0].setChecked(true);
		}
	}
}
