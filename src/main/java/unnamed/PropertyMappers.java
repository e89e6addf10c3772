/*
 * Static helpers that register view attributes with an android.view.inspector PropertyMapper. Each
 * passes an attribute name and an attribute ID and returns the int property ID the mapper assigns,
 * which the caller keeps for later reads from a PropertyReader. Attributes that have a platform ID
 * use the android.R.attr constant directly; the rest take apiId from the caller. Two other groups
 * of helpers work on unrelated platform objects: turning off status-bar contrast enforcement on a
 * Window, and setting or clearing a NotificationManager's notification delegate.
 */
package unnamed;

import android.app.NotificationManager;
import android.view.Window;
import android.view.inspector.PropertyMapper;

import java.util.function.IntFunction;

public abstract class PropertyMappers {

    public static int mapBaselineAligned(PropertyMapper propertyMapper) {
        return propertyMapper.mapBoolean("baselineAligned", android.R.attr.baselineAligned);
    }

    public static int mapBaselineAlignedChildIndex(PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("baselineAlignedChildIndex", android.R.attr.baselineAlignedChildIndex);
    }

    public static void disableStatusBarContrastEnforcement(Window window) {
        // With enforcement off, the system no longer adds its own contrast scrim behind a
        // transparent status bar.
        window.setStatusBarContrastEnforced(false);
    }

    public static int mapDivider(PropertyMapper propertyMapper, int apiId) {
        return propertyMapper.mapObject("divider", apiId);
    }

    public static int mapDividerPadding(PropertyMapper propertyMapper, int apiId) {
        return propertyMapper.mapInt("dividerPadding", apiId);
    }

    public static void clearNotificationDelegate(NotificationManager notificationManager) {
        // Passing null removes any package previously allowed to post notifications on this app's
        // behalf.
        notificationManager.setNotificationDelegate(null);
    }

    public static void setGmsNotificationDelegate(NotificationManager notificationManager) {
        String GmsPackageName = "com.google.android.gms";

        // Makes the package named in GmsPackageName the delegate that may post notifications for
        // this app.
        notificationManager.setNotificationDelegate(GmsPackageName);
    }

    public static int mapGravity(PropertyMapper propertyMapper) {
        return propertyMapper.mapGravity("gravity", android.R.attr.gravity);
    }

    public static int mapIconifiedByDefault(PropertyMapper propertyMapper, int apiId) {
        return propertyMapper.mapBoolean("iconifiedByDefault", apiId);
    }

    public static int mapIconPadding(PropertyMapper propertyMapper, int apiId) {
        return propertyMapper.mapInt("iconPadding", apiId);
    }

    public static int mapImeOptions(PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("imeOptions", android.R.attr.imeOptions);
    }

    public static int mapMaxWidth(PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("maxWidth", android.R.attr.maxWidth);
    }

    public static int mapMeasureWithLargestChild(PropertyMapper propertyMapper, int apiId) {
        return propertyMapper.mapBoolean("measureWithLargestChild", apiId);
    }

    public static int mapOrientation(PropertyMapper propertyMapper, IntFunction intFunction) {
        // intFunction turns each stored int value into the single name the inspector shows for it.
        return propertyMapper.mapIntEnum("orientation", android.R.attr.orientation, intFunction);
    }

    public static int mapQueryHint(PropertyMapper propertyMapper, int apiId) {
        return propertyMapper.mapObject("queryHint", apiId);
    }

    public static int mapShowDividers(PropertyMapper propertyMapper, int apiId, IntFunction intFunction) {
        // Unlike mapIntEnum, the value is treated as a bit set, and intFunction maps it to a set
        // of flag names rather than one name.
        return propertyMapper.mapIntFlag("showDividers", apiId, intFunction);
    }

    public static int mapTextOff(PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("textOff", android.R.attr.textOff);
    }

    public static int mapWeightSum(PropertyMapper propertyMapper) {
        return propertyMapper.mapFloat("weightSum", android.R.attr.weightSum);
    }
}
