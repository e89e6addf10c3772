/*
 * Reports the outcome of a cloud settings load or save on the DialogParametry screen as an OK
 * dialog, with an OK icon on success and a warning icon otherwise.
 */
package pl.aldelin.soga.mobile;

import pl.aldelin.soga.mobile.datatype.AlertIcon;
import pl.aldelin.soga.mobile.tools.CloudParametry;

/**
 * Callback for DialogParametry load/save settings.
 */
public final class DialogParametryCallback implements CloudParametry.Callback
{
	/**
	 * Any mode other than LOAD is treated as a save.
	 */
	private static final int LOAD = 0;

	public final DialogParametry parametry;
	public final int mode;

	public DialogParametryCallback(DialogParametry parametry, int mode)
	{
		this.mode = mode;
		this.parametry = parametry;
	}

	public void onResult(Boolean result)
	{
		switch (mode)
		{
			case LOAD:
				// Settings are reloaded into the dialog before the message appears, even when the
				// load failed.
				parametry.loadSettings();
				new DialogYesNo(parametry).showOkDialog(
					result ? "Pobrano parametry" : "Nie udało się pobrać parametrów",
					result ? AlertIcon.ICON_OK : AlertIcon.ICON_WARNING, null);
				break;
			default:
				new DialogYesNo(parametry).showOkDialog(
					result ? "Zapisano parametry" : "Nie udało się zapisać parametrów",
					result ? AlertIcon.ICON_OK : AlertIcon.ICON_WARNING, null);
				break;
		}
	}
}
