/*
 * Builds a pingback parameter map from three sources and sends it, with an optional return to an
 * object pool. Extra parameters from withMap or withQueryString go in first. Public String fields
 * annotated with @PingbackParam come next; they are read by reflection and cached per instance on
 * first use. Bundled parameters go in last, so a later source overwrites an earlier one under the
 * same key. send turns the object into a Pingback through StatisticsConverter. release clears the
 * extras and the bundle, nulls annotated fields flagged resetOnRelease, and hands the object back
 * to its pool if one was set.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pools;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.analytics.annotations.PingbackParam;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.utils.QueryStringUtils;

abstract class PingbackModelBase<T extends PingbackModelBase> implements IStatistics {
    private static final String TAG = "BaseStatisticsModel";
    private final Map<String, String> mExtraParams = new HashMap<>();
    private Bundle mBundledParams;
    /**
     * 维护池子
     */
    private Pools.Pool<T> mPool = null;
    /**
     * A reflection cache from each annotated String field to its annotation, filled by
     * preloadFields. It belongs to the instance, so each new object scans its class again.
     */
    private final HashMap<Field, PingbackParam> mCachedFields = new HashMap<>();

    /**
     * Copies each non-null bundle value into the map as its String form, skipping keys the
     * subclass rejects through skipKey. It runs last in buildParameters, so bundle values win over
     * fields and extras.
     */
    private void appendBundle(Map<String, String> paramMap) {
        if (mBundledParams != null && !mBundledParams.isEmpty()) {
            for (String key : mBundledParams.keySet()) {
                if (skipKey(key)) {
                    continue;
                }
                Object val = mBundledParams.get(key);
                if (val != null) {
                    paramMap.put(key, String.valueOf(val));
                }
            }
        }
    }

    /**
     * The key is the annotation's name, or the Java field name when that name is empty; for
     * example, a field rpage with no name gives the key "rpage". A null value adds nothing. If the
     * annotation marks the field as not nullable, a debug build throws, while a non-debug build
     * just leaves the key out.
     */
    private void appendField(Map<String, String> paramMap, Field field, PingbackParam pbPingbackParam) {
        String key = pbPingbackParam.name();
        if (TextUtils.isEmpty(key)) {
            key = field.getName();
        }
        String value;
        try {
            // The cast holds because preloadFields caches only fields of type String.
            value = (String) field.get(this);
        } catch (IllegalAccessException e) {
            DebugLog.e(TAG, e);
            return;
        }
        if (value != null) {
            paramMap.put(key, value);
        } else {
            if (!pbPingbackParam.nullable()) {
                if (DebugLog.isDebug()) {
                    throw new IllegalArgumentException("Field " + key + " is not Nullable");
                }
            }
        }
    }


    private synchronized void preloadFields() {
        if (mCachedFields != null && mCachedFields.isEmpty()) {
            Field[] fields = this.getClass().getFields();
            if (fields == null || fields.length <= 0) {
                return;
            }
            for (Field field : fields) {
                PingbackParam param = field.getAnnotation(PingbackParam.class);
                if (param == null) {
                    continue;
                }
                if (!field.getType().equals(String.class)) {
                    //类型只支持String
                    continue;
                }
                mCachedFields.put(field, param);
            }
        }
    }

    /**
     * Example: with extra rpage=a, field rpage = "b" and bundle rpage=c, the result has rpage=c;
     * without the bundle entry it has "b". A new map is built on each call.
     */
    @Override
    public Map<String, String> buildParameters() {
        Map<String, String> paramMap = new HashMap<>();
        if (mExtraParams != null && !mExtraParams.isEmpty()) {
            paramMap.putAll(mExtraParams);
        }
        if (mCachedFields != null && mCachedFields.isEmpty()) {
            preloadFields();
        }
        if (mCachedFields != null) {
            for (Map.Entry<Field, PingbackParam> entry : mCachedFields.entrySet()) {
                Field field = entry.getKey();
                PingbackParam param = entry.getValue();
                appendField(paramMap, field, param);
            }
        }
        //bundle
        appendBundle(paramMap);
        return paramMap;
    }

    /**
     * Set related pool<br/>
     * 设置关联池<br/>
     *
     * @param pool related pool<br/>
     *             关联池<br/>
     */
    public void setPool(Pools.Pool<T> pool) {
        // Logs a warning whenever the new pool differs from the current one, including the first
        // set from null.
        if (mPool != pool) {
            DebugLog.w("PingbackPool", "Pool changed");
        }
        mPool = pool;
    }

    public abstract void initCommonParameters();

    /**
     * Open key for skipping subclass<br/>
     * 给给子类的开口，返回true的key将不被加到参数中<br/>
     *
     * @param key parameter key<br/>
     *            参数key<br/>
     * @return should skip current key or not<br/>
     * 是否该key应该被skip了<br/>
     */
    protected boolean skipKey(String key) {
        return false;
    }

    public boolean containsKey(String key) {
        return mExtraParams != null && mExtraParams.containsKey(key);
    }

    /**
     * With isBundle true, entries go into the bundle, which is created on first use; at build time
     * they override fields and pass through skipKey. Otherwise they go into the extra map, which
     * fields override. Null or empty input does nothing, and a repeated key keeps the latest
     * value.
     */
    public void withMap(Map<String, String> extraParams, boolean isBundle) {
        if (extraParams == null || extraParams.isEmpty()) {
            return;
        }
        if (isBundle) {
            if (mBundledParams == null) {
                mBundledParams = new Bundle();
            }
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                mBundledParams.putString(entry.getKey(), entry.getValue());
            }
        } else if (mExtraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                mExtraParams.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Parses the query of url into key/value pairs with QueryStringUtils and stores them the way
     * withMap does. A url that yields no pairs changes nothing.
     */
    public void withQueryString(String url, boolean isBundle) {
        Map<String, String> kv = QueryStringUtils.parse(url);
        if (kv.isEmpty()) {
            return;
        }
        withMap(kv, isBundle);
    }

    /**
     * The first bundle is copied into a new Bundle, so later puts here leave the caller's bundle
     * unchanged. Later calls merge in and replace equal keys.
     */
    public void withBundle(Bundle value) {
        if (value == null) {
            return;
        }
        if (mBundledParams == null) {
            mBundledParams = new Bundle(value);
        } else {
            mBundledParams.putAll(value);
        }
    }


    @Override
    public void send() {
        Pingback pb = org.velreren.android.analytics.StatisticsConverter.fromStatistics(this);
        // If the converter returns null, nothing is sent and no error is raised.
        if (pb != null) {
            pb.send();
        }
    }

    protected abstract T self();

    /**
     * 释放
     */
    @Override
    public void release() {
        // Extras and bundle are dropped first, then flagged fields are reset, and the object goes
        // back to the pool last, so a pooled object is already cleared.
        if (mExtraParams != null) {
            mExtraParams.clear();
        }
        mBundledParams = null;
        if (mCachedFields != null && mCachedFields.isEmpty()) {
            preloadFields();
        }
        if (mCachedFields != null) {
            for (Map.Entry<Field, PingbackParam> entry : mCachedFields.entrySet()) {
                Field field = entry.getKey();
                PingbackParam param = entry.getValue();
                // Only fields whose annotation asks for it are nulled here. The others keep their
                // values into the next use unless the subclass clears them.
                if (param.resetOnRelease()) {
                    try {
                        field.set(this, null);
                    } catch (IllegalAccessException e) {
                        DebugLog.e(TAG, e);
                    }
                }
            }
        }
        if (mPool != null) {
            try {
                // androidx Pools.SimplePool throws IllegalStateException when the object is
                // already pooled. That is logged and ignored, so a second release does not crash.
                mPool.release(self());
            } catch (IllegalStateException e) {
                DebugLog.i("Already in POOL");
            }
        }
    }
}
