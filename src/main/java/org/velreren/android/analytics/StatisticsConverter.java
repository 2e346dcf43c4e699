/*
 * Turns a legacy statistics object, or its parameter map, into a Pingback that is sent
 * immediately. fromStatistics passes the stat to buildParametersMap, which builds the map and
 * releases the stat, and then to fromMap. fromMap strips the target URL, merge flag and interval
 * keys out of the map and builds the pingback from the entries that remain. Merge and interval
 * fall back to shared-preference values, read through PingbackManager's application context, so
 * that context must be set before fromMap is called.
 */
package org.velreren.android.analytics;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 将旧版本统计类{@link org.velreren.android.analytics.statistics.IStatistics}转换为新版本统计类{@link Pingback}
 * 的工具类。
 *
 * @see org.velreren.android.analytics.statistics.IStatistics
 * @see Pingback
 */

public class StatisticsConverter {

    private static final String KEY_MERGE_SEND = "merge_send";
    private static final String KEY_PINGBACK_INTERVAL = "pingback_interval";
    private static final String KEY_PINGBACK_URL = "target_url";

    private StatisticsConverter() {

    }

    @Nullable
    public static Map<String, String> buildParametersMap(IStatistics stat) {
        if (stat != null) {
            Map<String, String> parameters = stat.buildParameters();
            // Parameters are read before release, and every non-null stat is released on this
            // path, so callers hold only the returned map afterwards.
            stat.release();
            return parameters;
        }

        return null;
    }

    @Nullable
    public static Pingback fromMap(Map<String, String> parameters) {
        // fromStatistics also ends here with null when the stat produced no parameters.
        if (parameters == null || parameters.isEmpty()) {
            return null;
        }

        String pingbackUrl = null;
        int mergeSend = 0;
        long pingbackInterval = 0;
        Context context = PingbackManager.getApplicationContext();
        // A missing context throws in debug builds to expose the setup error; other builds quietly
        // return null.
        if (context == null) {
            if (DebugLog.isDebug()) {
                throw new IllegalArgumentException("PingbackManager has a null context");
            }

            return null;
        }
        // remove() takes the key out of the caller's own map, so the URL is not sent again as a
        // parameter; an empty value is normalized to null.
        pingbackUrl = parameters.remove(KEY_PINGBACK_URL);
        if (TextUtils.isEmpty(pingbackUrl)) {
            pingbackUrl = null;
        }

        final Pingback pingback;
        // With the debug merge switch on, merge and interval keys are dropped unread and batching
        // is disabled.
        if (DebugLog.isDebug() && SharedPreferencesFactory.get(context, "pingback_switch_merage", false)) {
            // debug模式下，若合并强开，则实时发送，同时无间隔
            parameters.remove(KEY_MERGE_SEND);
            parameters.remove(KEY_PINGBACK_INTERVAL);
            pingback = Pingback.instantPingback()
                    .initUrl(pingbackUrl)
                    .initParameters(new LinkedHashMap<>(parameters))
                    .disableBatch();
        } else {
            // The preference value is passed as the fallback to toInt. For example, preference 0
            // and map value "1" give mergeSend 1.
            mergeSend = SharedPreferencesFactory.get(context, "merge_send", 0);
            String mer = parameters.remove(KEY_MERGE_SEND);
            mergeSend = StringUtils.toInt(mer, mergeSend);
            pingbackInterval = SharedPreferencesFactory.get(context, "pingback_interval", 0L);
            String intervalStr = parameters.remove(KEY_PINGBACK_INTERVAL);
            pingbackInterval = StringUtils.toLong(intervalStr, pingbackInterval);
            pingback = Pingback.instantPingback()
                    .initUrl(pingbackUrl)
                    .initParameters(new LinkedHashMap<>(parameters));
            // Any nonzero merge value, such as the 1 from the example above, disables batching.
            if (mergeSend != 0) {
                pingback.disableBatch();
            }

            // The delay in seconds is the map's interval when present, otherwise the preference
            // value, which defaults to 0.
            pingback.setDelayTimeSeconds(pingbackInterval);
        }

        return pingback;
    }

    @Nullable
    public static Pingback fromStatistics(IStatistics stat) {
        if (stat == null) {
            return null;
        }

        return fromMap(buildParametersMap(stat));
    }
}
