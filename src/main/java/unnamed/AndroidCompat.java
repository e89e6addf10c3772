/*
 * Thin static wrappers, each forwarding one call to a single platform API: a permission check for
 * full-screen intents, layer gravity and size on a LayerDrawable, a StrictMode check for resource
 * mismatches, and text direction on a StaticLayout builder.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.os.StrictMode;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.view.Gravity;

public abstract class AndroidCompat // SDK API compatibility layer
{
	public static int checkFullScreenIntentPermission(Context context)
	{
		// Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED as an int.
		return context.checkSelfPermission("android.permission.USE_FULL_SCREEN_INTENT");
	}

	public static void centerLayer(LayerDrawable drawable)
	{
		// Index 1 is the second layer, so the drawable must have at least two layers.
		drawable.setLayerGravity(1, Gravity.CENTER);
	}

	public static void setLayerSize(LayerDrawable drawable, int width, int height)
	{
		drawable.setLayerSize(1, width, height);
	}

	public static void enableResourceMismatchDetection(StrictMode.ThreadPolicy.Builder builder)
	{
		builder.detectResourceMismatches();
	}

	public static void applyTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic textDirection)
	{
		builder.setTextDirection(textDirection);
	}
}
