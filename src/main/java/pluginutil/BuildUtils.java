package pluginutil;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Plugin load bookkeeping: the time each plugin last finished loading, kept in the default
 * preferences under "plugin_load_time_" plus the package name.
 */
public final class BuildUtils {
    private static final String KEY_PREFIX = "plugin_load_time_";

    private BuildUtils() {
    }

    public static void recordPluginTime(Context context, String packageName, long time) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        SharedPreferencesFactory.set(context, KEY_PREFIX + packageName, time);
    }
}
