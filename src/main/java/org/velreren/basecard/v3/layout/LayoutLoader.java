/*
 * Public entry point for card layouts that forwards to LayoutFetcher and adds page-level helpers.
 * Each deprecated overload without a key forwards with the key CARD_BASE_NAME, and the keyed
 * overloads pass their key through unchanged. Loads named Async, or taking a page or a version
 * list, run through fetches and report, if at all, through a callback. loadLayout(key, layoutName)
 * and loadLayoutFromCache read the cached theme and return at once.
 */
package org.velreren.basecard.v3.layout;

import android.content.Context;
import android.text.TextUtils;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.Version;
import org.velreren.basecard.v3.data.style.Updatable;
import org.velreren.basecard.v3.loader.loader.AbsCssLoader;

public class LayoutLoader {

    private static final String TAG = "LayoutLoader";


    /**
     * Does nothing; loading through this class needs no setup.
     */
    public static void init(Context context) {

    }

    /**
     * @deprecated 只留下 pageKey 版本的api
     */
    @Deprecated
    public static String getBuiltInLayoutName() {
        return getBuiltInLayoutName("CARD_BASE_NAME");
    }

    public static String getBuiltInLayoutName(String key) {
        return LayoutFetcher.getCacheLayoutName(key);
    }

    @Deprecated
    public static String getBuiltInLayoutVersion() {
        return getBuiltInLayoutVersion("CARD_BASE_NAME");
    }

    public static String getBuiltInLayoutVersion(String key) {
        return LayoutFetcher.getCacheLayoutVersion(key);
    }

    @Deprecated
    public static String getCachedBaseLayoutLayoutVersion() {
        return getCachedBaseLayoutLayoutVersion("CARD_BASE_NAME");
    }

    public static String getCachedBaseLayoutLayoutVersion(String key) {
        return LayoutFetcher.getCachedBaseLayoutLayoutVersion(key);
    }

    @Deprecated
    public static Map<String, CssLayout> getCardLayoutMaps() {
        return getCardLayoutMaps("CARD_BASE_NAME");
    }

    public static Map<String, CssLayout> getCardLayoutMaps(String key) {
        return LayoutFetcher.getCardLayoutMaps(key);
    }


    /**
     * Prefers the version last cached from the network. When none is found, two fixed names get
     * built-in fallback versions, and any other name gets back the empty or null result.
     */
    private static String getLatestLoadedVersion(String layoutName) {

        String version = AbsCssLoader.getLatestNetCachedVersion(layoutName);
        if (TextUtils.isEmpty(version)) {
            if (TextUtils.equals(layoutName, getBuiltInLayoutName())) {
                version = "27.99.1528095891";
            } else if (TextUtils.equals(layoutName, "qiyi_home")) {
                version = "29.99.1530250054";
            }
        }

        return version;
    }


    /**
     * Builds a key of the form name:version:key, for example home:version:key for home.
     */
    private static String getSPVersionKey(String name) {
        return name + ":version:key";
    }

    private static String getSPUrlKey(String name) {
        return name + ":url:key";
    }

    /**
     * 异步，已知正确本地 name，version，url，
     */
    @Deprecated
    public static void loadLayout(String layoutName, String version, String url) {
        loadLayout("CARD_BASE_NAME", layoutName, version, url);
    }

    /**
     * 异步，已知正确本地 name，version，url，
     */
    public static void loadLayout(String key, String layoutName, String version, String url) {
        LayoutFetcher.loadLayout(key, layoutName, version, url);
    }

    /**
     * 异步加载页面的 layout 及其给出的各个 layout 版本，不回调
     */
    public static void loadLayoutFromPage(Page page) {
        loadLayoutAsync("CARD_BASE_NAME", page, null);
    }

    /**
     * 异步加载页面给出的各个样式（{@link PageBase#latest_styles}）
     */
    public static void loadPageStyles(Page page) {
        // Returns quietly when any link on the way to the style list is null.
        if (page == null || page.pageBase == null || page.pageBase.latest_styles == null
                || page.pageBase.latest_styles.layout == null) {
            return;
        }
        for (Updatable style : page.pageBase.latest_styles.layout) {
            // Null entries and entries without a name are skipped, so one bad entry does not stop
            // the others.
            if (style != null && !TextUtils.isEmpty(style.name)) {
                // Uses the CARD_BASE_NAME key here, with no key taken from the caller.
                LayoutFetcher.loadLayout("CARD_BASE_NAME", style.name, style.version, style.url);
            }
        }
    }

    /**
     * 异步，加载页面给出的各个 layout 版本
     */
    @Deprecated
    public static void loadLayout(List<Version> latestLayouts) {
        loadLayout("CARD_BASE_NAME", latestLayouts);
    }

    /**
     * 异步，加载页面给出的各个 layout 版本
     */
    public static void loadLayout(String key, List<Version> latestLayouts) {
        LayoutFetcher.loadLayout(key, latestLayouts);
    }

    /**
     * 同步
     */
    @Deprecated
    public static synchronized CssLayout loadLayout(String layoutName) {
        return loadLayout("CARD_BASE_NAME", layoutName);
    }


    /**
     * 同步
     */
    public static synchronized CssLayout loadLayout(String key, String layoutName) {
        return LayoutFetcher.getLayout(key, layoutName);
    }

    /**
     * 异步加载 page 的 layout，并加载 {@link PageBase#latest_layouts} 中的各个版本
     *
     * @param page     要加载 layout 的页面
     * @param callBack 回调
     */
    @Deprecated
    public static void loadLayoutAsync(Page page, ResultCallback<CssLayout> callBack) {
        loadLayoutAsync("CARD_BASE_NAME", page, callBack);
    }

    /**
     * 异步加载 page 的 layout，并加载 {@link PageBase#latest_layouts} 中的各个版本
     *
     * @param page     要加载 layout 的页面
     * @param callBack 回调
     */
    public static void loadLayoutAsync(String key, Page page, ResultCallback<CssLayout> callBack) {
        // A missing page or pageBase is reported to the callback as InvalidParameterException, and
        // the version list is not loaded.
        if (page == null || page.pageBase == null) {

            if (callBack != null) {
                callBack.onResult(new InvalidParameterException(), null);
            }
            return;
        }
        PageBase pageBase = page.pageBase;


        String layoutName = pageBase.getLayoutName();

        // Only debug builds reject an empty layout name. Release builds fetch with it, and the
        // fetcher falls back to the key's default name.
        if (TextUtils.isEmpty(layoutName) && CardContext.isDebug()) {
            if (callBack != null) {
                callBack.onResult(new IllegalArgumentException("The layout name is null"), null);
            }
        } else {
            loadLayoutAsync(key, layoutName, callBack);
        }
        // Runs after the page layout request in every case that reaches here, including the debug
        // rejection, so the listed versions load whatever the callback receives.
        loadLayout(key, pageBase.latest_layouts);
    }


    /**
     * 异步
     *
     * @param layoutName name
     * @param callBack   回调
     */
    @Deprecated
    public static void loadLayoutAsync(String layoutName, ResultCallback<CssLayout> callBack) {

        loadLayoutAsync("CARD_BASE_NAME", layoutName, callBack);
    }



    /**
     * 异步
     *
     * @param layoutName name
     * @param callBack   回调
     */
    public static void loadLayoutAsync(String key, final String layoutName, final ResultCallback<CssLayout> callBack) {
        // The callback gets the fetched layout or, on a failed fetch, the cached default layout;
        // it may be null.
        LayoutFetcher.getLayoutAsync(key, layoutName, callBack);
    }


    /**
     * 这里仅从本地获取
     */
    @Deprecated
    public static synchronized CssLayout loadLayoutFromCache(String layoutName) {
        return loadLayoutFromCache("CARD_BASE_NAME", layoutName);
    }



    /**
     * No fetch is started; the result comes only from the theme cache.
     */
    public static synchronized CssLayout loadLayoutFromCache(String key, String layoutName) {

        return LayoutFetcher.getLayoutFromCache(key, layoutName);
    }

    /**
     * @param callBack 不用判空，
     */
    @Deprecated
    public static void prepareLayout(Context context, final ResultCallback<CssLayout> callBack) {
        prepareLayout(context, "CARD_BASE_NAME", callBack);
    }

    /**
     * The callback may be null; LayoutFetcher checks it before forwarding the result.
     */
    public static void prepareLayout(Context context, final String key, final ResultCallback<CssLayout> callBack) {
        LayoutFetcher.prepareLayout(context, key, callBack);
    }
}
