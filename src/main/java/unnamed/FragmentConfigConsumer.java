/*
 * Adapts four kinds of activity callbacks to a fragment manager: configuration changes (0), an
 * integer level (1), multi-window changes (2) and picture-in-picture changes (3 or any other
 * kind). Each branch acts only when J() on the manager returns true, and then calls one of i, n, o
 * or t with false.
 */
package unnamed;

import android.content.res.Configuration;

import androidx.core.app.MultiWindowModeChangedInfo;
import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

public final class FragmentConfigConsumer implements Consumer {
    public final byte kind;
    public final FragmentManager fragmentManager;

    /**
     * kind fixes the object type accept() expects; an object of another type causes a
     * ClassCastException.
     */
    public FragmentConfigConsumer(FragmentManager fragmentManager, byte kind) {
        this.kind = kind;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Configuration configuration = (Configuration) obj;
                if (this.fragmentManager.J()) {
                    this.fragmentManager.i(false);
                }
                return;
            case 1:
                Integer level = (Integer) obj;
                // Only level 80 is acted on; any other level is ignored even when J() is true.
                if (this.fragmentManager.J() && level.intValue() == 80) {
                    this.fragmentManager.n(false);
                }
                return;
            case 2:
                MultiWindowModeChangedInfo multiWindowModeChangedInfo = (MultiWindowModeChangedInfo) obj;
                if (this.fragmentManager.J()) {
                    multiWindowModeChangedInfo.isInMultiWindowMode();
                    this.fragmentManager.o(false);
                }
                return;
            default:
                PictureInPictureModeChangedInfo pictureInPictureModeChangedInfo = (PictureInPictureModeChangedInfo) obj;
                if (this.fragmentManager.J()) {
                    pictureInPictureModeChangedInfo.isInPictureInPictureMode();
                    this.fragmentManager.t(false);
                }
                return;
        }
    }
}
