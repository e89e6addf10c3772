/*
 * Static helpers for activity code: locking orientation from the screen's portrait width in dp,
 * converting dp to pixels, checking the manifest for the install-packages permission, wiring click
 * listeners from an id-to-action map, styling buttons as enabled or disabled, and posting an alert
 * to the main thread. The methods share no state; each works only on the context or view passed
 * in, or on the application singleton.
 */
package pl.aldelin.soga.mobile.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.Button;

import java.util.Map;

import pl.aldelin.soga.mobile.ActionRunnable;
import pl.aldelin.soga.mobile.ClickHandler;
import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.MyApp;
import pl.aldelin.soga.mobile.R;
import pl.aldelin.soga.mobile.datatype.AlertIcon;

import unnamed.DebouncedClickListener;

public final class Ui {

    /**
     * Never instantiated; every member is static.
     */
    private Ui() {
    }

    /**
     * Forces portrait when the screen's portrait width is under 400 dp; otherwise the system
     * chooses. For example, 1080 px at density 3.0 in portrait gives 360 dp, so portrait is
     * forced. A landscape screen with a 1200 px height at density 2.0 gives 600 dp, so the
     * orientation is left unspecified.
     */
    public static void lockOrientationBySize(MyActivity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // On API 30 and later, only width and height come from the window bounds, so density is
        // copied from resources; the division below needs a non-zero density.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            metrics.widthPixels = bounds.width();
            metrics.heightPixels = bounds.height();
            metrics.density = activity.getResources().getDisplayMetrics().density;
            metrics.densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        // In landscape the pixel height is the side that is the width in portrait, so either
        // branch measures the same physical side.
        float dpWidth = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT
                ? (metrics.widthPixels / metrics.density)
                : (metrics.heightPixels / metrics.density);
        if (dpWidth < 400) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Uses the application singleton's metrics, so no activity is needed. The int cast truncates:
     * 10 dp at density 2.625 gives 26.25, which becomes 26.
     */
    public static int dpToPx(float d) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, d,
                MyApp.instance.getApplicationContext().getResources().getDisplayMetrics()
        );
    }

    /**
     * Returns true unless the manifest's requested permissions include REQUEST_INSTALL_PACKAGES. A
     * null permission list or a failed package lookup also counts as lacking.
     */
    public static boolean lacksInstallPackagesPermission(Context ctx) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = pi.requestedPermissions;
            if (permissions != null) {
                for (String permission : permissions) {
                    if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
                        return false;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return true;
    }

    /**
     * Every id in the map must exist in the activity's layout, because findViewById's result is
     * used without a null check.
     */
    public static void bindClickListeners(
            Activity activity,
            Map<Integer, Runnable> actions,
            boolean debounceOthers
    ) {
        for (Map.Entry<Integer, Runnable> entry : actions.entrySet()) {
            int viewId = entry.getKey();
            View view = activity.findViewById(viewId);
            Runnable action = entry.getValue();

            ClickHandler dispatcher = new ClickHandler(1, entry);

            boolean isDebounced = false;
            // These three ids are exempt from debouncing whatever debounceOthers says.
            for (int debouncedId : new int[]{R.id.plusJeden, R.id.minusJeden, R.id.usun}) {
                if (view.getId() == debouncedId) {
                    isDebounced = true;
                    break;
                }
            }

            // Quantity buttons are never debounced; the flag applies to all other views
            boolean debounce = debounceOthers && !isDebounced;
            DebouncedClickListener listener = new DebouncedClickListener(view, dispatcher, debounce);
            view.setOnClickListener(listener);
        }
    }

    /**
     * Disabled buttons stay almost opaque (0.9 alpha), so the gray text is the main visible
     * difference.
     */
    public static void setButtonEnabled(Button btn, boolean enabled) {
        btn.setAlpha(enabled ? 1.0f : 0.9f);
        btn.setTextColor(enabled ? Color.WHITE : Color.GRAY);
        btn.setEnabled(enabled);
    }

    /**
     * Posting to the main looper lets any thread request the alert; it runs after the main
     * thread's current work.
     */
    public static void showAlertLater(String s, AlertIcon alertIcon) {
        new Handler(Looper.getMainLooper()).post(new ActionRunnable(s, alertIcon, 4));
    }
}
