/*
 * Forwards a scanner status code to the activity held by the service callback: mode 0 sends 0,
 * mode 1 sends 4 and any other mode sends 2.
 */
package pl.aldelin.soga.mobile;

/**
 * Runnable for UI thread scanner/keyboard events.
 */
public final class MyActivityStatusRunnable implements Runnable
{
	private static final int SCANNER_CONNECTED = 0;
	private static final int SCANNER_TURN_ON = 1;

	/**
	 * Only its activity field is used, and it is read when run() executes rather than at
	 * construction.
	 */
	public final MyActivity.KdsServiceCallback activityHolder;
	public final int mode;

	public MyActivityStatusRunnable(MyActivity.KdsServiceCallback activityHolder, int mode)
	{
		this.activityHolder = activityHolder;
		this.mode = mode;
	}

	@Override
	public void run()
	{
		switch (mode)
		{
			case SCANNER_CONNECTED:
				activityHolder.activity.onScannerEvent(0);
				break;

			case SCANNER_TURN_ON:
				activityHolder.activity.onScannerEvent(4);
				break;

			default:
				activityHolder.activity.onScannerEvent(2);
				break;
		}
	}
}
