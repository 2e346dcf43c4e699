/*
 * Adds CSS-specific keys (style name, format source, JSON, theme name and version, property name)
 * to the element-level exception pingback, on top of the element, block, card and page keys it
 * inherits. It sends through the base send() and is pooled in its own pool.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

import com.velreren.baselib.utils.StringUtils;

import org.json.JSONObject;

public class CardExStatsCssModel extends CardExStatsElementModel {
    private static final Pools.SimplePool<CardExStatsCssModel> POOL = new Pools.SimplePool<>(2);
    private String mCssName;
    private String mFrom;
    private JSONObject mCssJson;
    private String mThemeVersion;
    private String mPropertyName;
    private String mThemeName;

    public static CardExStatsCssModel obtain() {
        CardExStatsCssModel statsCssModel = POOL.acquire();
        if (statsCssModel == null) {
            statsCssModel = new CardExStatsCssModel();
        }
        return statsCssModel;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }

    @Override
    protected void reset() {
        // super.reset() clears the map and has already returned this instance to the pool; the
        // fields below are cleared afterwards.
        super.reset();
        mPropertyName = null;
        mCssName = null;
        mThemeName = null;
        mThemeVersion = null;
        mFrom = null;
        mCssJson = null;
    }

    public CardExStatsCssModel setPropertyName(String propertyName) {
        mPropertyName = propertyName;
        addParams("property_name", propertyName);
        return this;
    }

    public CardExStatsCssModel setCssName(String cssName) {
        mCssName = cssName;
        // setElement also writes cssnm from the element's item_class, so whichever of the two runs
        // first decides the value.
        addParams("cssnm", cssName);
        return this;
    }

    public CardExStatsCssModel setFrom(String disConfig) {
        mFrom = disConfig;
        // Stored under format, which send() URL-encodes as UTF-8 when the value is not empty.
        addParams("format", disConfig);
        return this;
    }

    public CardExStatsCssModel setCssJson(JSONObject cssJson) {
        mCssJson = cssJson;
        addParams("cssjson", StringUtils.valueOf(cssJson));
        return this;
    }

    public CardExStatsCssModel setThemeVersion(String themeVersion) {
        mThemeVersion = themeVersion;
        addParams("thmv", themeVersion);
        return this;
    }

    public CardExStatsCssModel setThemeName(String themeName) {
        mThemeName = themeName;
        addParams("thmnm", themeName);
        return this;
    }
}
