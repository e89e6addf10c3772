/*
 * Dialog key listener that swallows the back key and lets every other key through.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener
{
    // Consumes the back key press so the dialog cannot be dismissed with it
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
    {
        // Code 4 is KeyEvent.KEYCODE_BACK; true is returned for it whether the action is down or
        // up, or the event is null.
        final boolean b = keyCode == 4;
        boolean b2 = b;
        if (b)
        {
            b2 = b;
            if (event != null)
            {
                b2 = b;
                if (event.getAction() == 0) {
                    b2 = true;
                }
            }
        }
        return b2;
    }
}
