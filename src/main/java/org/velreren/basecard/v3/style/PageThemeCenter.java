/*
 * Builds one CssTheme per page type from the page's pageLayout and caches it in a static map keyed
 * by page_t and page_st. A page without both values gets a new "default" theme on every call,
 * which is never cached. Building parses the layout, sets the current style from CardContext and
 * wraps the theme in an AppTheme kept as the "theme_old" extra. It also parses any "layouts"
 * section into a CssLayout extra that points back to both themes. remove drops a page's cached
 * theme, and setThemeCurrentStyle pushes a style to all cached ones.
 */
package org.velreren.basecard.v3.style;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qyui.style.parser.CssThemeParser;
import com.velreren.qyui.style.provider.StyleProvider;
import com.velreren.qyui.style.render.config.RenderConfig;
import com.velreren.qyui.style.render.config.StyleProviderSource;
import com.velreren.qyui.style.theme.CssModel;
import com.velreren.qyui.style.theme.CssTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.layout.CssLayout;

public final class PageThemeCenter {
    /**
     * Static and shared by every page with the same key, so one page's theme serves all pages of
     * that type until remove is called.
     */
    private static final Map<String, CssTheme>
            PAGE_THEMES = new ConcurrentHashMap<>();

    public static CssTheme get(final Page page) {
        if (page == null || page.pageLayout == null) {
            return null;
        }
        String key = getThemeKey(page);
        if (TextUtils.isEmpty(key)) {
            // Not cached: each call for a page without a key parses its layout again.
            return getPageTheme(page, "default");
        }
        if (PAGE_THEMES.containsKey(key)) {
            return PAGE_THEMES.get(key);
        } else {
            CssTheme resultTheme = getPageTheme(page, key);
            // A null theme is not stored, so a later call for the same key builds it again.
            if (resultTheme != null) {
                PAGE_THEMES.put(key, resultTheme);
            }
            return resultTheme;
        }
    }

    private static CssTheme getPageTheme(Page page, String key) {
        if (page.pageLayout == null) {
            return null;
        }
        CssTheme theme = new CssTheme(key);
        // The provider list is rebuilt on each call of getStyleProviders from the page's current
        // new theme, so it follows later changes to that page; it is empty when the page has none.
        RenderConfig config = new RenderConfig(RenderConfig.Mode.EASY, new StyleProviderSource() {
            @Override
            public List<StyleProvider> getStyleProviders() {
                List<StyleProvider> styleProviders = new ArrayList<>();
                if (page.getThemeNew() != null
                        && page.getThemeNew().getThemeContext() != null) {
                    styleProviders.add(page.getThemeNew().getThemeContext().getStyleProvider());
                }
                return styleProviders;
            }

            @Override
            public boolean isPageTheme() {
                return true;
            }
        });
        theme.setRenderConfig(config);

        CssModel cssModel = new CssModel();
        cssModel.setCode(0);
        cssModel.setData(page.pageLayout);
        new CssThemeParser().parse(theme, cssModel);

        // A newly built theme takes the app-wide style from CardContext; setThemeCurrentStyle
        // reaches only themes already in the cache.
        theme.getThemeContext().setCurrentStyle(CardContext.getTheme());
        // setOriginTheme copies the parsed theme's name and version onto this wrapper.
        AppTheme oldTheme = new AppTheme();
        oldTheme.setOriginTheme(theme);
        theme.putExtra("theme_old", oldTheme);

        //处理layout
        if (cssModel.getData().containsKey("layouts")) {
            // Parsed only when the layout data has a "layouts" key; CardThemeUtils.getCardLayout
            // reads the result back under that name.
            CssLayout layouts = CssLayout.CssLayoutParser.parser(theme, cssModel);
            if (layouts != null) {
                theme.putExtra("layouts", layouts);
                layouts.cssThemeNew = theme;
                layouts.cssTheme = oldTheme;
            }
        }

        return theme;
    }


    private static String getThemeKey(Page page) {
        PageBase pageBase = page.pageBase;
        if (pageBase == null) {
            return "";
        }
        String pageT = pageBase.page_t;
        String pageSt = pageBase.page_st;
        if (TextUtils.isEmpty(pageT) || TextUtils.isEmpty(pageSt)) {
            return "";
        } else {
            // page_t "3" and page_st "7" give "theme_key_3_7"; if either is empty the result is
            // "", which get treats as the default theme.
            return String.format("theme_key_%s_%s", pageT, pageSt);
        }
    }

    public static void remove(Page page) {
        if (page == null) {
            return;
        }
        // Pages without a key never had a cached theme, so there is nothing to drop.
        String key = getThemeKey(page);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (PAGE_THEMES.containsKey(key)) {
            PAGE_THEMES.remove(key);
        }
    }

    /**
     * Uncached default themes are not reached here and keep the style they were built with.
     */
    public static void setThemeCurrentStyle(Context ctx, String style) {
        for (Map.Entry<String, CssTheme> entry : PAGE_THEMES.entrySet()) {
            if (entry.getValue() != null
                    && entry.getValue().getThemeContext() != null) {
                entry.getValue().getThemeContext().setCurrentStyle(style);
            }
        }
    }

}
