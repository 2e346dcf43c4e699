/*
 * Maps URL paths to parameter appenders and also holds a default pingback URL and a
 * network-security appender. Callers register appenders by URL, and the lookup uses the same path
 * key from getUrlKey, falling back to the entry stored under the empty key. The map is a plain
 * HashMap shared by the singleton, and no method synchronizes on it.
 */
package org.velreren.android.pingback;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.params.PingbackParameterAppender;

@SuppressWarnings("WeakerAccess")
public class PingbackParameterRegistry {
    private static final String EMPTY_KEY = "";
    private static volatile PingbackParameterRegistry mInstance;
    private final Map<String, PingbackParameterAppender> mRegistry = new HashMap<>(4);
    private PingbackParameterAppender mNetworkSecurityParameterAppender;
    private String mDefaultPingbackUrl = null;

    public static PingbackParameterRegistry getInstance() {
        if (mInstance == null) {
            synchronized (PingbackParameterRegistry.class) {
                if (mInstance == null) {
                    mInstance = new PingbackParameterRegistry();
                }
            }
        }
        return mInstance;
    }

    @Nullable
    PingbackParameterAppender getAppenderForUrl(String url) {
        // An empty or unregistered key falls back to the default appender. The result is null when
        // no default was registered either.
        String key = getUrlKey(url);
        if (TextUtils.isEmpty(key) || !mRegistry.containsKey(key)) {
            key = EMPTY_KEY;
        }
        return mRegistry.get(key);
    }

    @VisibleForTesting
    String getUrlKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return EMPTY_KEY;
        }
        int pos = url.indexOf("://");
        if (pos < 0) {
            pos = 0;
        } else {
            pos += 3;
        }
        int end = url.length();
        int first = url.indexOf('/', pos);

        // A single trailing slash means the root path, so "/" is returned.
        if (first < 0 || first == end - 1) {
            return String.valueOf('/');
        }

        int second = url.indexOf('?', pos);
        if (second < 0) {
            second = end;
        }

        // A '?' right after the slash, or before it, leaves no path, which also maps to "/".
        if (second <= first + 1) {
            return String.valueOf('/');
        } else {
            return url.substring(first, second);
        }

    }

    public void clear() {
        mRegistry.clear();
    }

    @Nullable
    @SuppressWarnings("WeakerAccess")
    public PingbackParameterAppender getNetworkSecurityParameterAppender() {
        return mNetworkSecurityParameterAppender;
    }

    String getDefaultPingbackUrl() {
        // Debug builds throw when no default URL was registered. Release builds store a built-in
        // URL and return it on every later call.
        if (TextUtils.isEmpty(mDefaultPingbackUrl)) {
            if (PingbackLog.isDebug()) {
                throw new RuntimeException("Pingback Default url not set!");
            }
            mDefaultPingbackUrl = "http://pingback.example/v5/alt/act";
        }
        return mDefaultPingbackUrl;
    }

    /**
     * 此方法用于注册某url路径下的动态参数paramAppender
     *
     * @param url           url
     * @param paramAppender paramAppender
     */
    public void registerCommonParameterAppender(String url, PingbackParameterAppender paramAppender) {
        if (TextUtils.isEmpty(url) || paramAppender == null) {
            return;
        }
        // The URL is reduced to its path key, so URLs with the same path share one appender and
        // the latest registration replaces the earlier one.
        url = getUrlKey(url);
        mRegistry.put(url, paramAppender);
    }

    /**
     * 注册通用的paramAppender 即Default key =""
     *
     * @param paramAppender paramAppender
     */
    public void registerDefaultCommonParameterAppender(PingbackParameterAppender paramAppender) {
        // A null appender is stored as is, which leaves getAppenderForUrl returning null for
        // unregistered paths.
        mRegistry.put(EMPTY_KEY, paramAppender);
    }

    /**
     * 注册url的default值
     *
     * @param url url
     */
    public void registerDefaultUrl(String url) {
        mDefaultPingbackUrl = url;
    }

    @SuppressWarnings("WeakerAccess")
    public void registerNetworkSecurityParameterAppender(PingbackParameterAppender appender) {
        mNetworkSecurityParameterAppender = appender;
    }
}
