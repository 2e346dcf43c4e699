/*
 * Collects the key-value parameters of one statistics event and sends them as a pingback.
 * buildParameters merges three sources into a fresh map: free-form extras, public String fields
 * marked @PingbackParam (found by reflection and cached), and a Bundle of extra values. Later
 * sources overwrite earlier ones. send converts the model through StatisticsConverter and sends
 * the result. release clears per-event state and hands the instance back to its pool for reuse.
 */
package org.velreren.android.analytics.statistics;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.util.Pools;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.analytics.StatisticsConverter;
import org.velreren.android.analytics.annotations.PingbackParam;
import org.velreren.android.analytics.annotations.StatisticsModel;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.utils.PingbackStringUtils;

@StatisticsModel
public abstract class BaseStatisticsModel<T extends BaseStatisticsModel> implements IStatistics {
    private static final String TAG = "BaseStatisticsModel";

    /**
     * Filled by withQueryString when isSelected is false; annotated fields and bundle entries with
     * the same key overwrite these entries.
     */
    private final Map<String, String> mExtraParams;

    /**
     * Filled by withBundle, and by withQueryString when isSelected is true. Its entries pass
     * through skipKey and win over every other source.
     */
    private Bundle mBundledParams;

    private Pools.Pool<T> mPool = null;

    private final HashMap<Field, PingbackParam> mCachedFields;

    public BaseStatisticsModel() {
        mExtraParams = new HashMap<>();
        mCachedFields = new HashMap<>();
    }

    private void appendBundle(@NonNull Map<String, String> params) {
        if (mBundledParams == null || mBundledParams.isEmpty()) {
            return;
        }
        for (String key : mBundledParams.keySet()) {
            if (skipKey(key)) {
                continue;
            }
            Object value = mBundledParams.get(key);
            if (value != null) {
                // Any value type is turned into text, so an int 3 is sent as "3".
                params.put(key, String.valueOf(value));
            }
        }
    }

    private void appendField(@NonNull Map<String, String> params, @NonNull Field field,
                             @NonNull PingbackParam annotation) {
        String name = annotation.name();
        if (TextUtils.isEmpty(name)) {
            // Without an explicit annotation name, the field name itself becomes the parameter
            // key.
            name = field.getName();
        }

        String value;
        try {
            // The cast holds because preloadFields caches only fields whose declared type is
            // String.
            value = (String) field.get(this);
        } catch (IllegalAccessException e) {
            DebugLog.e(TAG, e);
            return;
        }

        if (value != null) {
            params.put(name, value);
        } else if (!annotation.nullable() && DebugLog.isDebug()) {
            throw new IllegalArgumentException("Field " + name + " is not Nullable");
        }
    }

    private synchronized void preloadFields() {
        if (mCachedFields.isEmpty()) {
            // getFields sees only public fields, inherited ones included. If no field qualifies,
            // the cache stays empty and the scan repeats on every later call.
            Field[] fields = getClass().getFields();
            if (fields != null && fields.length > 0) {
                PingbackParam annotation;
                for (Field field : fields) {
                    annotation = field.getAnnotation(PingbackParam.class);
                    if (annotation == null || !field.getType().equals(String.class)) {
                        continue;
                    }
                    mCachedFields.put(field, annotation);
                }
            }
        }
    }

    @Override
    public Map<String, String> buildParameters() {
        Map<String, String> params = new HashMap<>();

        if (!mExtraParams.isEmpty()) {
            params.putAll(mExtraParams);
        }

        // Example: the extras hold a=1, an annotated field named a holds 2, and the Bundle holds
        // a=3. The result has a=3, because each later step puts over the previous one.
        if (mCachedFields.isEmpty()) {
            preloadFields();
        }

        for (Map.Entry<Field, PingbackParam> entry : mCachedFields.entrySet()) {
            appendField(params, entry.getKey(), entry.getValue());
        }

        appendBundle(params);

        return params;
    }

    public boolean containsKey(String key) {
        return mExtraParams.containsKey(key);
    }

    /**
     * 由注解之外的其他方式提取并设置参数的方法
     */
    public abstract void initCommonParameters();

    @Override
    public void release() {
        // Per-event data is cleared before the instance goes back to the pool, so a reused model
        // starts without the previous event's extras or bundle.
        mExtraParams.clear();

        mBundledParams = null;

        if (mCachedFields.isEmpty()) {
            preloadFields();
        }

        for (Map.Entry<Field, PingbackParam> entry : mCachedFields.entrySet()) {
            Field field = entry.getKey();
            // Only fields whose annotation sets resetOnRelease are nulled; other annotated fields
            // keep their values across reuse.
            if (entry.getValue().resetOnRelease()) {
                try {
                    field.set(this, null);
                } catch (IllegalAccessException e) {
                    DebugLog.e(TAG, e);
                }
            }
        }

        if (mPool != null) {
            try {
                // A pool refuses an instance it already holds by throwing IllegalStateException.
                // That case is only logged, so calling release twice is tolerated.
                mPool.release(self());
            } catch (IllegalStateException e) {
                DebugLog.i("Already in POOL");
            }
        }
    }

    /**
     * Returns the concrete instance typed as T so it can be handed to the typed pool.
     */
    protected abstract T self();

    @Override
    public void send() {
        Pingback pingback = StatisticsConverter.fromStatistics(this);
        if (pingback != null) {
            pingback.send();
        }
    }

    public void setPool(Pools.Pool<T> pool) {
        // Logs whenever the pool changes, including the first assignment from null.
        if (mPool != pool) {
            DebugLog.w("PingbackPool", "Pool changed");
        }
        mPool = pool;
    }

    /**
     * @param key to be skipped key
     * @return true for key to be skipped
     */
    protected boolean skipKey(String key) {
        // Subclasses override this to drop keys. It applies only to mBundledParams entries, not to
        // extras or annotated fields.
        return false;
    }

    public void withBundle(Bundle bundle) {
        if (mBundledParams == null) {
            // The first Bundle is stored by reference, so later bundles are merged with putAll
            // into that same caller-supplied object.
            mBundledParams = bundle;
        } else if (bundle != null) {
            mBundledParams.putAll(bundle);
        }
    }

    public void withQueryString(String queryString) {
        withQueryString(queryString, false);
    }

    public void withQueryString(String queryString, boolean isSelected) {
        Map<String, String> queryParams = PingbackStringUtils.parseQueryParams(queryString);
        if (queryParams.isEmpty()) {
            return;
        }

        // Selected parameters go into the bundle and so override annotated fields; the others go
        // into the extras, which annotated fields override.
        if (isSelected) {
            if (mBundledParams == null) {
                mBundledParams = new Bundle();
            }
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                mBundledParams.putString(entry.getKey(), entry.getValue());
            }
        } else {
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                mExtraParams.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
