package com.velreren.qyui.style.theme;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.parser.CssStyleParser;
import com.velreren.qyui.style.provider.CssProvider;
import com.velreren.qyui.style.provider.StyleProvider;
import com.velreren.qyui.style.render.config.RenderConfig;

/**
 * A theme parsed from css: its classes, each a map of css properties, and the style sets built
 * from them on first use. In the dark style a property written as "name_dark" takes the place of
 * "name". A class the theme lacks is looked up in the style providers of its render config (a page
 * theme falls back to the app's theme that way).
 */
public class CssTheme extends Theme implements UITheme {

    private static final String SUFFIX = "_";

    private final Map<String, Map<String, String>> mClasses = new ConcurrentHashMap<>();
    private final Map<String, StyleSet> mStyleSets = new ConcurrentHashMap<>();
    private final CssProvider mCssProvider = new CssProvider(this);
    private final ThemeContext mThemeContext = new ThemeContext();
    private volatile RenderConfig mRenderConfig;

    public CssTheme(String name) {
        super(name);
    }

    /** Adds or replaces a css class. */
    public void putClass(String cssName, Map<String, String> properties) {
        if (cssName == null || properties == null) {
            return;
        }
        mClasses.put(cssName, new LinkedHashMap<>(properties));
        mStyleSets.remove(cssName);
    }

    /** The number of css classes. */
    public int getSize() {
        return mClasses.size();
    }

    public boolean hasStyle(String cssName) {
        return cssName != null && (mClasses.containsKey(cssName) || fromProviders(cssName) != null);
    }

    @Override
    public StyleSet getStyleSet(String cssName) {
        StyleSet styleSet = getOwnStyleSet(cssName);
        return styleSet != null ? styleSet : fromProviders(cssName);
    }

    /** The style set of a class of this theme itself, or null. */
    public StyleSet getOwnStyleSet(String cssName) {
        if (cssName == null) {
            return null;
        }
        StyleSet styleSet = mStyleSets.get(cssName);
        if (styleSet == null) {
            Map<String, String> properties = mClasses.get(cssName);
            if (properties == null) {
                return null;
            }
            styleSet = build(new StyleSet(cssName, getName()), properties);
            mStyleSets.put(cssName, styleSet);
        }
        return styleSet;
    }

    /**
     * A style set of the class (may be null or empty) with the given properties on top of it.
     * Without properties it is the class's own style set.
     */
    public StyleSet buildStyleSet(Map<String, String> styles, String cssName) {
        if (styles == null || styles.isEmpty()) {
            return getStyleSet(cssName);
        }
        String name = cssName == null ? "" : cssName;
        Map<String, String> own = cssName != null ? mClasses.get(cssName) : null;
        StyleSet base = own == null && !TextUtils.isEmpty(cssName) ? fromProviders(cssName) : null;
        StyleSet styleSet = base != null ? base.clone(name) : new StyleSet(name, getName());
        Map<String, String> properties = new LinkedHashMap<>();
        if (own != null) {
            properties.putAll(own);
        }
        properties.putAll(styles);
        return build(styleSet, properties);
    }

    /**
     * The style set of the class with the inline css declarations ("name: value; ...", may be
     * null) on top of it.
     */
    public StyleSet findClassStyleSet(String css, String cssName) {
        Map<String, String> styles = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(css)) {
            for (String declaration : css.split(";")) {
                int colon = declaration.indexOf(':');
                if (colon > 0) {
                    String key = declaration.substring(0, colon).trim();
                    String value = declaration.substring(colon + 1).trim();
                    if (!key.isEmpty() && !value.isEmpty()) {
                        styles.put(key, value);
                    }
                }
            }
        }
        return buildStyleSet(styles, cssName);
    }

    /** Drops the built style sets, so each is built again from its class on next use. */
    public void refresh() {
        mStyleSets.clear();
    }

    private StyleSet build(StyleSet styleSet, Map<String, String> properties) {
        String style = mThemeContext.getCurrentStyle();
        String variant = TextUtils.isEmpty(style) || ThemeNames.DEFAULT_THEME.equals(style) ? null : SUFFIX + style;
        CssStyleParser parser = new CssStyleParser();
        for (Map.Entry<String, String> property : properties.entrySet()) {
            String key = property.getKey();
            if (key == null || isVariant(key)) {
                continue;
            }
            String value = property.getValue();
            if (variant != null && properties.containsKey(key + variant)) {
                value = properties.get(key + variant);
            }
            if (value != null) {
                parser.parseProperty(this, styleSet, key, value, null);
            }
        }
        return styleSet;
    }

    private static boolean isVariant(String key) {
        return key.endsWith(SUFFIX + ThemeNames.DARK_THEME);
    }

    private StyleSet fromProviders(String cssName) {
        RenderConfig config = mRenderConfig;
        List<StyleProvider> providers = config != null ? config.getStyleProviders() : null;
        if (providers == null || cssName == null) {
            return null;
        }
        for (StyleProvider provider : providers) {
            if (provider != null && provider != mCssProvider) {
                StyleSet styleSet = provider.getStyleSet(cssName);
                if (styleSet != null) {
                    return styleSet;
                }
            }
        }
        return null;
    }

    @Override
    public StyleProvider provider() {
        return mCssProvider;
    }

    public CssProvider getCssProvider() {
        return mCssProvider;
    }

    public void setRenderConfig(RenderConfig renderConfig) {
        mRenderConfig = renderConfig;
    }

    public RenderConfig getRenderConfig() {
        return mRenderConfig;
    }

    public void putExtra(String key, Object value) {
        putValue(key, value);
    }

    @Override
    public Object getExtra(String key) {
        return getValue(key);
    }

    @Override
    public ThemeContext getThemeContext() {
        return mThemeContext;
    }

    /**
     * The style (day or dark) that the theme's style sets are built in, and the provider of its
     * classes. A change of style builds the style sets again.
     */
    public final class ThemeContext {

        private volatile String mCurrentStyle = ThemeNames.DEFAULT_THEME;

        public String getCurrentStyle() {
            return mCurrentStyle;
        }

        public void setCurrentStyle(String style) {
            if (!TextUtils.equals(style, mCurrentStyle)) {
                mCurrentStyle = style;
                mStyleSets.clear();
            }
        }

        public StyleProvider getStyleProvider() {
            return mCssProvider;
        }
    }
}
