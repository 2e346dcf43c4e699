/*
 * Forwards plugin operations to one static PluginCenterCallback set by setPluginCenterCallback.
 * While no callback is set, void calls are dropped, status checks return false, the size is 0 and
 * the ffmpeg path is null. A false or 0 result therefore cannot be told apart from an
 * uninitialized helper.
 */
package app.player.bridge;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.qyplayersdk.util.SerializableBase;

import java.util.HashMap;

public class PluginCenterHelper {
    /**
     * Shared by every method and replaced by each setPluginCenterCallback call; null puts the
     * helper back into fallback mode.
     */
    private static PluginCenterCallback pluginCenterCallback;

    public static void startPluginActivity(Context context, Intent intent) {
        if (pluginCenterCallback != null) {
            pluginCenterCallback.startPluginActivity(context, intent);
        }
    }

    public static void onPluginEvent(SerializableBase serializableBase) {
        if (pluginCenterCallback != null) {
            pluginCenterCallback.onPluginEvent(serializableBase);
        }
    }

    public static boolean isPluginRunning(Context context, String packageName) {
        if (pluginCenterCallback != null) {
            return pluginCenterCallback.isPluginRunning(context, packageName);
        }
        return false;
    }

    public static boolean isPluginInstalled(Context context, String packageName) {
        if (pluginCenterCallback != null) {
            return pluginCenterCallback.isPluginInstalled(context, packageName);
        }
        return false;
    }

    public static void launchPlugin(Context context, String packageName) {
        if (pluginCenterCallback != null) {
            pluginCenterCallback.launchPlugin(context, packageName);
        }
    }

    public static void setPluginValue(Context context, String packageName, String value) {
        if (pluginCenterCallback != null) {
            pluginCenterCallback.setPluginValue(context, packageName, value);
        }
    }

    public static void removePlugin(Context context, String packageName) {
        if (pluginCenterCallback != null) {
            pluginCenterCallback.removePlugin(context, packageName);
        }
    }

    public static void setPluginCenterCallback(PluginCenterCallback pluginCenterCallback) {
        PluginCenterHelper.pluginCenterCallback = pluginCenterCallback;
    }

    public static long getPluginSize(Context context, String packageName) {
        if (pluginCenterCallback != null) {
            return pluginCenterCallback.getPluginSize(context, packageName);
        }
        // The 0 fallback looks the same to callers as a callback that reports a size of 0.
        return 0;
    }

    public static String getFfmpegPathFromPluginCenter() {
        if (pluginCenterCallback != null) {
            return pluginCenterCallback.getFfmpegPathFromPluginCenter();
        }
        // Falls back to null, whereas CommonParameterHelper.getFfmpegPathFromPluginCenter falls
        // back to an empty string, so code that switches between the two must adjust its check.
        return null;
    }

    public static void sendPluginPingback(Context context, String packageName, String event, HashMap<String, String> params) {
        if (pluginCenterCallback != null) {
            // The params map is handed over as is; with no callback set, the pingback is dropped
            // and the map is left untouched.
            pluginCenterCallback.sendPluginPingback(context, packageName, event, params);
        }
    }
}
