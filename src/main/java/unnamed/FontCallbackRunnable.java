/*
 * Calls the FontCallback's b with the int given at construction, narrowed to a byte, so a value
 * outside -128 to 127 wraps before b sees it.
 */
package unnamed;

import androidx.core.content.res.ResourcesCompat;

public final class FontCallbackRunnable implements Runnable {
    public final ResourcesCompat.FontCallback callback;
    public final byte kind;
    public FontCallbackRunnable(ResourcesCompat.FontCallback callback, int i) {
        this.callback = callback;
        this.kind = (byte) i;
    }
    @Override
    public final void run() {
        this.callback.b(this.kind);
    }
}
