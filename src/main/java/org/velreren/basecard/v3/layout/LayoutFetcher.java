/*
 * Resolves layout names and versions per page key and loads CSS layout themes through
 * ThemeManager. A key can map to an ICacheLayout in cachedLayouts that supplies a name and
 * version, with fixed defaults when none is registered. Synchronous lookups read the theme cache
 * and take the CssLayout stored under LAYOUT_KEY. Asynchronous loads go through the private
 * getLayout, which fetches a theme, applies it with RenderManager, and hands the layout or a
 * cached fallback to an optional callback. The synchronous lookups report an empty layout name and
 * replace it with the key's default name.
 */
package org.velreren.basecard.v3.layout;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qyui.callback.AsyncCallback;
import com.velreren.qyui.clinic.ExceptionReporter;
import com.velreren.qyui.style.render.manager.RenderManager;
import com.velreren.qyui.style.theme.Theme;
import com.velreren.qyui.style.theme.ThemeManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecard.common.utils.CardContextGuard;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Version;

/**
 * Layout Loader
 */

public class LayoutFetcher {
    private static final String TAG = "LayoutFetcher";

    @Deprecated
    public static ICacheLayout cacheLayout;

    /**
     * Keyed by page key. Lookups with a null or empty key return null before reaching this map.
     */
    public static final Map<String, ICacheLayout> cachedLayouts = new ConcurrentHashMap<>(2);

    public static final String THEME_KEY = "theme_old";
    public static final String LAYOUT_KEY = "layouts";

    private LayoutFetcher() {
    }

    public interface ICacheLayout {
        String getCacheLayoutName();

        String getCacheLayoutVersion();
    }


    /**
     * Starts a fetch for one version entry without a callback; a null entry is skipped.
     */
    private static void cacheLayout(String key, Version version) {
        CardLog.d(TAG, "page cacheLayout version ", version);
        if (version != null) {
            getLayout(CardContext.getContext(), key, version.name, version.version, version.url, null, "page check Layout", System.currentTimeMillis());
        }
    }

    @Deprecated
    static String getCacheLayoutName() {
        if (cacheLayout != null) {
            return cacheLayout.getCacheLayoutName();
        }
        // Default name used when no ICacheLayout has been set, the same as the per-key fallback
        // below.
        return "base_layout";
    }

    /**
     * Returns null for an empty key, the registered name for a known key, and base_layout
     * otherwise.
     */
    static String getCacheLayoutName(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        ICacheLayout cacheLayout = cachedLayouts.get(key);
        if (cacheLayout != null) {
            return cacheLayout.getCacheLayoutName();
        }
        return "base_layout";
    }

    @Deprecated
    static String getCacheLayoutVersion() {
        if (cacheLayout != null) {
            return cacheLayout.getCacheLayoutVersion();
        }
        // Fixed default version used when nothing is registered; the per-key overload returns the
        // same value.
        return "64.23";
    }

    static String getCacheLayoutVersion(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        ICacheLayout cacheLayout = cachedLayouts.get(key);
        if (cacheLayout != null) {
            return cacheLayout.getCacheLayoutVersion();
        }
        return "64.23";
    }

    /**
     * 获取 CSS 通用版本
     */
    private static String getCacheLayoutVersion(String key, String appName) {
        // An empty name falls back to the key's default name. The version of a cached theme wins,
        // and the registered or default version is used only when no theme is found.
        if (TextUtils.isEmpty(appName)) {
            appName = getCacheLayoutName(key);
        }
        Theme theme = getCacheTheme(key, appName);

        if (theme != null) {
            return theme.getVersion();
        }

        return getCacheLayoutVersion(key);
    }

    /**
     * 获取CSS缓存
     */
    private synchronized static Theme getCacheTheme(String key, String name) {
        if (TextUtils.isEmpty(name)) {
            //计算当前baselayout name 建议外部set，不要手动获取
            ExceptionReporter.INSTANCE.handle(TAG, new CardRuntimeException(" getCacheTheme() name is null"));
            name = getCacheLayoutName(key);
        }
        return ThemeManager.INSTANCE.findTheme(name, false);
    }

    static String getCachedBaseLayoutLayoutVersion(String key) {
        String cacheLayoutName = getCacheLayoutName(key);
        return getCacheLayoutVersion(key, cacheLayoutName);
    }

    /**
     * @deprecated use {@link #getCardCssSet(String)} instead
     */
    @Deprecated
    public static Theme getCardCssSet() {
        return getCardCssSet("CARD_BASE_NAME");
    }

    public static Theme getCardCssSet(String key) {
        String cacheLayoutName = getCacheLayoutName(key);
        return ThemeManager.INSTANCE.getTheme(cacheLayoutName);
    }

    static Map<String, CssLayout> getCardLayoutMaps(String key) {
        // Returns at most one entry, mapping the key's layout name to the CssLayout held by its
        // theme. With no theme the result is an empty immutable map.
        Theme nullTheme = ThemeManager.INSTANCE.getTheme(getCacheLayoutName(key));

        if (nullTheme != null) {
            return Collections.singletonMap(getCacheLayoutName(key), (CssLayout) nullTheme.getValue(LAYOUT_KEY));
        }

        return Collections.emptyMap();
    }

    /**
     * 当前全局 pageKey 下获取一个同步的 layout
     *
     * @param layoutName Version中的 name，page的lauout名称
     * @return layout 数据
     */
    synchronized static CssLayout getLayout(String key, String layoutName) {

        if (TextUtils.isEmpty(layoutName)) {
            //计算当前baselayout name 建议外部set，不要手动获取
            ExceptionReporter.INSTANCE.handle(TAG, new CardRuntimeException(" getLayout() layoutName is null"));
            layoutName = getCacheLayoutName(key);
        }


        // No fetch is started here; the result comes from getLayoutFromCache.
        CssLayout layoutFromCache = getLayoutFromCache(key, layoutName);
        CardLog.d(TAG, "getLayout 同步 ", layoutName, " \n ", layoutFromCache);
        return layoutFromCache;

    }

    private static void getLayout(Context context, final String key, final String layoutName, String version, String url, final ResultCallback<CssLayout> callBack, final String from, final long time) {

        if (CardContext.getCardContextGuard() != null && CardContext.getCardContextGuard().getStatus() != CardContextGuard.Status.DONE) {
            // guarantee() runs on the calling thread before fetchTheme, so whatever it does
            // finishes before the fetch begins.
            CardContext.getCardContextGuard().guarantee();
        }

        // Falls back to the key's default name without reporting it, unlike the synchronous paths.
        final String aliasName = TextUtils.isEmpty(layoutName) ? getCacheLayoutName(key) : layoutName;


        ThemeManager.INSTANCE.fetchTheme(context, url, aliasName, version, new AsyncCallback<Theme>() {
            @Override
            public void onResult(Exception e, final Theme theme) {

                CardLog.e(TAG, from, " callback cast: ", System.currentTimeMillis() - time, "  ", theme);
                if (theme == null) {
                    ExceptionReporter.INSTANCE.handle(TAG, new NullPointerException("theme is null!! " + aliasName));

                    // A failed fetch still answers the callback, passing the fetch exception
                    // along. The layout it gets is the cached one for the key's default name, not
                    // for aliasName.
                    if (callBack != null) {
                        callBack.onResult(e, getLayoutFromCache(key, LayoutFetcher.getCacheLayoutName(key)));
                    }
                } else {
                    // The theme is applied even when there is no callback, so loads started
                    // without one, such as loadLayout, still take effect.
                    RenderManager.applyTheme(context, theme.getName(), CardContext.getTheme());
                    if (callBack != null) {
                        CssLayout layout = (CssLayout) theme.getValue(LAYOUT_KEY);
                        callBack.onResult(e, layout);
                    }
                }
            }
        });

    }

    static void getLayoutAsync(String key, final String layoutName, final ResultCallback<CssLayout> callBack) {
        CardLog.d(TAG, "getLayoutAsync 异步 layoutName= ", layoutName);
        // Null version and url leave both to ThemeManager.fetchTheme.
        getLayout(CardContext.getContext(), key, layoutName, null, null, callBack, "getLayoutAsync", System.currentTimeMillis());
    }


    synchronized static CssLayout getLayoutFromCache(String key, String layoutName) {
        if (TextUtils.isEmpty(layoutName)) {
            //计算当前baselayout name 建议外部set，不要手动获取
            ExceptionReporter.INSTANCE.handle(TAG, new CardRuntimeException(" getLayoutFromCache() layoutName is null"));
            layoutName = getCacheLayoutName(key);
        }

        // Reads the cached theme for the name; its LAYOUT_KEY value is the CssLayout returned.
        Theme theme = ThemeManager.INSTANCE.findTheme(layoutName, true);

        return (CssLayout) theme.getValue(LAYOUT_KEY);
    }

    static void loadLayout(String key, String layoutName, final String version, final String url) {
        CardLog.d(TAG, "init_login cacheLayout layoutName= ", layoutName, " version= ", version, " url ", url);
        getLayout(CardContext.getContext(), key, layoutName, version, url, null, "init_login loadLayout", System.currentTimeMillis());
    }


    /**
     * Each version entry starts its own fetch. A null or empty list starts none and is still
     * logged.
     */
    static void loadLayout(String key, List<Version> latestLayouts) {
        //NOTE: 异步请求，并不会阻塞当前线程。

        if (!CollectionUtils.isEmpty(latestLayouts)) {
            for (Version version : latestLayouts) {
                cacheLayout(key, version);
            }
        }

        CardLog.d(TAG, "page cacheLayout versions ", latestLayouts);
    }

    static void prepareLayout(Context context, String key, final ResultCallback<CssLayout> callBack) {
        CardLog.d(TAG, "prepareLayout");
        final long time = System.currentTimeMillis();
        final String name = getCacheLayoutName(key);
        // Uses the key's registered name and version. The wrapper forwards the result only when
        // callBack is non-null.
        getLayout(context, key, name, getCacheLayoutVersion(key), null, new ResultCallback<CssLayout>() {
            @Override
            public void onResult(Exception e, CssLayout cssLayout) {
                if (callBack != null) {
                    callBack.onResult(e, cssLayout);
                }
            }
        }, "prepareLayout", time);
    }

}
