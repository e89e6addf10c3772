/*
 * Notifies the owning MyActivity through onDialogClosed when a MyDialog is dismissed. The mode
 * byte is stored, but every mode ends in the same call. The dialog's activity must be a MyActivity
 * or the cast throws.
 */
package unnamed;

import android.content.DialogInterface;

import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.MyDialog;

public final class DialogDismissListener implements DialogInterface.OnDismissListener
{
	public final byte mode;
	public final MyDialog dialog;

	public DialogDismissListener(MyDialog dialog, byte mode)
	{
		this.mode = mode;
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		switch (mode)
		{
			case 0:
				((MyActivity) this.dialog.activity).onDialogClosed();
				return;
			default:
				((MyActivity) this.dialog.activity).onDialogClosed();
				return;
		}
	}
}
