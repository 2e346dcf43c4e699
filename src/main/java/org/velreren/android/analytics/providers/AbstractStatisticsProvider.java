/*
 * Builds a statistics object from values a subclass exposes through public String getters marked
 * with @StatisticsGetter. getStatistics makes sure a Bundle exists. fillBundle then reflects over
 * the getters and stores each non-empty result under the annotation's name. Finally the subclass's
 * buildStatistics turns the filled Bundle into an IStatistics.
 */
package org.velreren.android.analytics.providers;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.android.analytics.annotations.StatisticsGetter;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.android.corejar.debug.DebugLog;

public abstract class AbstractStatisticsProvider implements IStatisticsProvider {
    private static final String TAG = "AbstractStatisticsProvider";

    /**
     * Shared across calls, and keys already present are never overwritten, so values from the
     * constructor's Bundle or from an earlier getStatistics call take precedence over later getter
     * results.
     */
    protected Bundle mBundle;

    public AbstractStatisticsProvider() {
        this(null);
    }

    public AbstractStatisticsProvider(@Nullable Bundle bundle) {
        mBundle = bundle;
    }

    private void fillBundle(@NonNull Bundle bundle) {
        long t = System.currentTimeMillis();

        // getMethods returns only public methods, inherited ones included, so a getter must be
        // public to be found, and its return type must be exactly String.
        Method[] allMethods = getClass().getMethods();
        if (allMethods == null) {
            return;
        }

        for (Method method : allMethods) {
            if (!String.class.equals(method.getReturnType())) {
                continue;
            }
            StatisticsGetter getter = method.getAnnotation(StatisticsGetter.class);
            if (getter == null || !getter.enabled()) {
                continue;
            }
            String name = getter.name();
            // An empty name is skipped and an existing key wins. If "uid" is already in the
            // Bundle, the getter named "uid" is not even invoked.
            if (TextUtils.isEmpty(name) || bundle.containsKey(name)) {
                continue;
            }

            String value = invokeGetterMethod(method);
            if (!TextUtils.isEmpty(value)) {
                bundle.putString(name, value);
            }
        }

        DebugLog.i("QYAnalytics.Tag.Performance",
                "AbstractStatisticsProvider.fillBundle costs: ", String.valueOf(System.currentTimeMillis() - t), "ms");
    }

    @NonNull
    private String invokeGetterMethod(@NonNull Method method) {
        // Defaults to the empty string, so a null return and a failed invoke both lead fillBundle
        // to skip the key.
        String res = "";
        try {
            Object value = method.invoke(this);
            if (value != null) {
                res = String.valueOf(value);
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            DebugLog.e(TAG, e);
        }
        return res;
    }

    @Override
    public final org.velreren.android.analytics.statistics.IStatistics getStatistics() {
        // Created lazily so the no-argument constructor works; later calls reuse this same Bundle.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        fillBundle(mBundle);
        return buildStatistics(mBundle);
    }

    protected abstract org.velreren.android.analytics.statistics.IStatistics buildStatistics(@NonNull Bundle bundle)
            ;
}
