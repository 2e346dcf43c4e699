/*
 * Theme backed by a qyui CssTheme held in mOriginTheme: the V2 lookups and hasStyle ask that theme
 * directly, and without one they return null or false. The deprecated getStyleSet wraps a qyui set
 * in a legacy StyleSet tagged with the theme version. It caches that wrapper in mCssPoolByName
 * under the css name. Style maps handed to the map-based lookups are first rewritten in place so
 * that underscore keys take their hyphen names.
 */
package org.velreren.basecard.v3.style;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.utils.CardLog;

public class AppTheme extends Theme {
    private static final String TAG = "AppTheme";
    /**
     * Used by the no-argument constructor, and by newNameMap when the capacity given is zero or
     * negative.
     */
    private static final int DEFAULT_CAPACITY = 8192;

    /**
     * Counts constructor calls across all AppTheme instances, since it is static.
     */
    private static int times = 0;

    public AppTheme() {
        this(DEFAULT_CAPACITY);
    }

    public AppTheme(int capacity) {
        // Theme's constructor calls newNameMap, which runs before this class's instance fields are
        // set, so that override may rely only on static members such as DEFAULT_CAPACITY.
        super(capacity);
        times++;
    }

    /**
     * Mutates the caller's map: {font_size=12} becomes {font-size=12}. An existing hyphen entry is
     * overwritten by the underscore one. Two keys map to border-start-color, so when both are
     * present the value visited later in HashMap order wins.
     */
    private void processInvalidStyle(Map<String, String> map) {
        for (String key : INVALID_STYLE_NAME.keySet()) {
            if (map.containsKey(key)) {
                map.put(INVALID_STYLE_NAME.get(key), map.get(key));
                map.remove(key);
            }
        }
    }

    /**
     * Filled by the static block at class load, before any instance can call processInvalidStyle.
     */
    private static final Map<String, String> INVALID_STYLE_NAME = new HashMap<String, String>();

    static {
        INVALID_STYLE_NAME.put("background_color", "background-color");
        INVALID_STYLE_NAME.put("inner_align", "inner-align");
        INVALID_STYLE_NAME.put("font_size", "font-size");
        INVALID_STYLE_NAME.put("text_lines", "text-lines");
        INVALID_STYLE_NAME.put("border_radius", "border-radius");
        INVALID_STYLE_NAME.put("font_weight", "font-weight");
        INVALID_STYLE_NAME.put("font_style", "font-style");
        INVALID_STYLE_NAME.put("font_family", "font-family");
        INVALID_STYLE_NAME.put("text_shadow", "text-shadow");
        INVALID_STYLE_NAME.put("start_color", "start-color");
        INVALID_STYLE_NAME.put("end_color", "end-color");
        INVALID_STYLE_NAME.put("center_x", "center-x");
        INVALID_STYLE_NAME.put("center_y", "center-y");
        INVALID_STYLE_NAME.put("gradient_angle", "gradient-angle");
        INVALID_STYLE_NAME.put("border_start-color", "border-start-color");
        INVALID_STYLE_NAME.put("border_start_color", "border-start-color");
        INVALID_STYLE_NAME.put("border_end_color", "border-end-color");
        INVALID_STYLE_NAME.put("border_gradient_angle", "border-gradient-angle");
    }

    @Override
    @Deprecated
    public StyleSet getStyleSet(String cssName) {

        if (cssName == null) {
            return null;
        }

        CardLog.w(TAG, "getStyleSet will not support latter,please use getStyleSetV2 ");

        // A cached wrapper is returned as it is, even if the origin theme has changed since it was
        // made.
        StyleSet latterStyleSet = mCssPoolByName.get(cssName);

        if (latterStyleSet == null) {

            // A null result is not cached, so each later call for that name asks the origin theme
            // again.
            com.velreren.qyui.style.StyleSet newStyleSet = getStyleSetV2(cssName);
            if (newStyleSet != null) {
                latterStyleSet = new StyleSet(newStyleSet, getVersion());
                putStyleSet(cssName, latterStyleSet);
            }
        }
        return latterStyleSet;
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(String cssName) {

        return cssName != null && mOriginTheme != null ? mOriginTheme.getStyleSet(cssName) : null;
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(Map<String, String> styles) {
        if (styles == null || mOriginTheme == null) {
            return null;
        }

        processInvalidStyle(styles);

        return mOriginTheme.buildStyleSet(styles, "");
    }

    @Override
    public com.velreren.qyui.style.StyleSet getStyleSetV2(Map<String, String> styles, String cssName) {

        // One of the two may be null; a null styles map is passed to buildStyleSet unchanged,
        // without renaming.
        if ((cssName == null && styles == null)) {
            return null;
        }
        if (mOriginTheme == null) {
            return null;
        }

        if (styles != null) {
            processInvalidStyle(styles);
        }
        return mOriginTheme.buildStyleSet(styles, cssName);
    }


    @Override
    public boolean hasStyle(String cssName) {
        return cssName != null && mOriginTheme != null ? mOriginTheme.hasStyle(cssName) : false;
    }

    @Override
    protected Map<String, StyleSet> newNameMap(int capacity) {
        // ConcurrentHashMap rejects null keys and values, so only named, non-null sets can be
        // cached; getStyleSet checks both before calling putStyleSet.
        return capacity > 0 ? new ConcurrentHashMap<>(capacity) : new ConcurrentHashMap<>(DEFAULT_CAPACITY);
    }

    public String toString() {
        return super.toString() + " ,origin:" + mOriginTheme;
    }
}
