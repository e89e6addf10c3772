/*
 * Static helpers that register named view properties with an android.view.inspector
 * PropertyMapper, each returning the integer id the mapper assigns. The property names are those
 * of a switch (showText, thumb, track, switchPadding) and of a toolbar (title, logo, menu, content
 * insets). Each helper picks the mapper method by value kind: mapBoolean for flags, mapInt for
 * sizes and paddings, mapObject for drawables, texts, tints and tint modes, and mapResourceId for
 * popupTheme. The returned ids are kept by the caller and later paired with a PropertyReader when
 * the view's values are read.
 */
package unnamed;

import android.view.inspector.PropertyMapper;

public abstract class AttributeMappers {
    /**
     * The int argument is the attribute id, which the caller passes through unchanged. The result
     * is the property id, not the attribute value.
     */
    public static int mapShowText(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapBoolean("showText", i);
    }

    /**
     * splitTrack is mapped as a boolean, the same as showText.
     */
    public static int mapSplitTrack(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapBoolean("splitTrack", i);
    }

    public static int mapSwitchMinWidth(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("switchMinWidth", i);
    }

    public static int mapSwitchPadding(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("switchPadding", i);
    }

    /**
     * Unlike most helpers this one takes no attribute id and always uses the framework's
     * android.R.attr.textOn.
     */
    public static int mapTextOn(PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("textOn", android.R.attr.textOn);
    }

    public static int mapThumbTextPadding(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("thumbTextPadding", i);
    }

    /**
     * Also fixed to a framework attribute, android.R.attr.thumb, so callers pass only the mapper.
     */
    public static int mapThumb(PropertyMapper propertyMapper) {
        return propertyMapper.mapObject("thumb", android.R.attr.thumb);
    }

    public static int mapThumbTint(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("thumbTint", i);
    }

    public static int mapCollapseContentDescription(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("collapseContentDescription", i);
    }

    public static int mapTitleMarginTop(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("titleMarginTop", i);
    }

    public static int mapCollapseIcon(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("collapseIcon", i);
    }

    public static int mapContentInsetEnd(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("contentInsetEnd", i);
    }

    public static int mapContentInsetEndWithActions(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("contentInsetEndWithActions", i);
    }

    public static int mapContentInsetLeft(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("contentInsetLeft", i);
    }

    public static int mapContentInsetRight(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("contentInsetRight", i);
    }

    public static int mapContentInsetStart(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("contentInsetStart", i);
    }

    public static int mapContentInsetStartWithNavigation(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("contentInsetStartWithNavigation", i);
    }

    public static int mapLogo(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("logo", i);
    }

    public static int mapThumbTintMode(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("thumbTintMode", i);
    }

    public static int mapLogoDescription(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("logoDescription", i);
    }

    public static int mapMenu(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("menu", i);
    }

    public static int mapNavigationContentDescription(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("navigationContentDescription", i);
    }

    public static int mapNavigationIcon(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("navigationIcon", i);
    }

    /**
     * popupTheme is registered with mapResourceId rather than mapObject, so the value read for it
     * is a resource id.
     */
    public static int mapPopupTheme(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapResourceId("popupTheme", i);
    }

    public static int mapSubtitle(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("subtitle", i);
    }

    public static int mapTitle(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("title", i);
    }

    public static int mapTrack(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("track", i);
    }

    public static int mapTrackTint(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("trackTint", i);
    }

    public static int mapTrackTintMode(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapObject("trackTintMode", i);
    }
}
