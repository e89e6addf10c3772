/*
 * Returns the window insets it receives unchanged, so this listener neither consumes nor alters
 * any inset for its view.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        return windowInsets;
    }
}
