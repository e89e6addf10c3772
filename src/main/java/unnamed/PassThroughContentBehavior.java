/*
 * Returning the whole ContentInfoCompat means nothing is consumed here, so all received content is
 * left to the view's default handling.
 */
package unnamed;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;
import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

// Identity OnReceiveContentViewBehavior — single-method wrapper that just
// returns the ContentInfoCompat it is given.
public final class PassThroughContentBehavior implements OnReceiveContentViewBehavior {
    @Override
    public final ContentInfoCompat onReceiveContent(ContentInfoCompat contentInfoCompat) {
        WeakHashMap map = ViewCompat.a;
        return contentInfoCompat;
    }
}
