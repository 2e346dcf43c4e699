package com.velreren.qyui.style.theme;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.velreren.qyui.callback.AsyncCallback;
import com.velreren.qyui.clinic.ExceptionReporter;
import com.velreren.qyui.config.executor.TaskExecutors;
import com.velreren.qyui.resource.ResourceFallback;
import com.velreren.qyui.resource.ResourceRequest;
import com.velreren.qyui.resource.ResourceRequester;
import com.velreren.qyui.resource.ResourceVersion;

/**
 * The app's css themes by name. A theme is fetched from its url, or read from the copy saved by
 * an earlier fetch, or from the built-in fallback, parsed with the configured parser and kept.
 * All themes are built in the current style (day or dark).
 */
public final class ThemeManager {

    private static final String TAG = "ThemeManager";

    public static final ThemeManager INSTANCE = new ThemeManager();

    private final Map<String, CssTheme> mThemes = new ConcurrentHashMap<>();
    private volatile ThemeConfig mConfig;
    private volatile String mCurrentStyle = ThemeNames.DEFAULT_THEME;

    private ThemeManager() {
    }

    public void setConfig(ThemeConfig config) {
        mConfig = config;
    }

    /** The theme kept under the name, or null. */
    public CssTheme getTheme(String name) {
        return name == null ? null : mThemes.get(name);
    }

    /**
     * The theme kept under the name; otherwise its saved copy or built-in fallback is read now.
     * With orEmpty a name that has neither gives an empty theme (not kept), never null.
     */
    public synchronized CssTheme findTheme(String name, boolean orEmpty) {
        CssTheme theme = getTheme(name);
        if (theme == null && name != null) {
            try {
                theme = loadLocal(name);
            } catch (RuntimeException e) {
                ExceptionReporter.INSTANCE.handle(TAG, e);
            }
            if (theme != null) {
                put(name, theme);
            }
        }
        if (theme == null && orEmpty) {
            theme = new CssTheme(name);
            theme.getThemeContext().setCurrentStyle(mCurrentStyle);
        }
        return theme;
    }

    /**
     * Fetches the theme in the background: from the url when one is given and the theme kept is
     * older than the version, else the theme kept or read locally. The callback gets the theme, or
     * the exception and the theme kept (possibly null).
     */
    public void fetchTheme(Context context, final String url, final String name, final String version,
                           final AsyncCallback<Theme> callback) {
        TaskExecutors.INSTANCE.get(TAG).execute(() -> {
            CssTheme theme = getTheme(name);
            Exception error = null;
            try {
                if (!TextUtils.isEmpty(url) && (theme == null || isNewer(version, theme.getVersion()))) {
                    CssTheme fetched = fetch(name, url, version);
                    if (fetched != null) {
                        theme = fetched;
                        put(name, theme);
                    }
                }
                if (theme == null) {
                    theme = findTheme(name, false);
                }
                if (theme == null) {
                    error = new IllegalStateException("no theme " + name);
                }
            } catch (RuntimeException e) {
                error = e;
            }
            if (callback != null) {
                callback.onResult(error, theme);
            }
        });
    }

    /** Sets the style of every theme, and of the ones that come later. */
    public void setCurrentStyle(String style) {
        mCurrentStyle = style;
        for (CssTheme theme : mThemes.values()) {
            theme.getThemeContext().setCurrentStyle(style);
        }
    }

    private void put(String name, CssTheme theme) {
        theme.getThemeContext().setCurrentStyle(mCurrentStyle);
        mThemes.put(name, theme);
    }

    private CssTheme fetch(String name, String url, String version) {
        ThemeConfig config = mConfig;
        ResourceRequester<CssTheme> requester = config != null ? config.getRequester() : null;
        if (requester == null) {
            return null;
        }
        ResourceRequest<CssTheme> request = new ResourceRequest<>(name, url, version);
        byte[] data = requester.request(request);
        CssTheme theme = parse(name, data, version);
        if (theme != null) {
            requester.saveResult(request, data);
        }
        return theme;
    }

    private CssTheme loadLocal(String name) {
        ThemeConfig config = mConfig;
        if (config == null) {
            return null;
        }
        ResourceRequester<CssTheme> requester = config.getRequester();
        CssTheme theme = requester != null ? parse(name, requester.readSaved(name), null) : null;
        ResourceFallback fallback = config.getFallback();
        if (theme == null && fallback != null && TextUtils.equals(name, fallback.getName())) {
            ResourceVersion version = fallback.getVersion();
            theme = parse(name, fallback.fallback(), version != null ? version.getVersion() : null);
        }
        return theme;
    }

    private CssTheme parse(String name, byte[] data, String version) {
        ThemeConfig config = mConfig;
        ThemeParser parser = config != null ? config.getParser() : null;
        if (parser == null || data == null || data.length == 0) {
            return null;
        }
        String content = new String(data, StandardCharsets.UTF_8);
        CssModel model = parser.onParserCssModel(name, content);
        if (model == null || model.getCode() != 0) {
            return null;
        }
        CssTheme theme = parser.onParse(name, content, model);
        if (theme != null && TextUtils.isEmpty(theme.getVersion())) {
            theme.setVersion(version);
        }
        return theme;
    }

    private static boolean isNewer(String version, String current) {
        return TextUtils.isEmpty(version) || TextUtils.isEmpty(current)
                || new ResourceVersion(version).compareTo(new ResourceVersion(current)) > 0;
    }
}
