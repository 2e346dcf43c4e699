/*
 * Declares the plugin operations PluginCenterHelper forwards: launching, install and running
 * checks, value setting, size lookup, removal, event and pingback delivery, activity start, and
 * the ffmpeg path. Most of them take a context and a package name to identify the plugin.
 */
package app.player.bridge;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.qyplayersdk.util.SerializableBase;

import java.util.HashMap;

public interface PluginCenterCallback {
    void launchPlugin(Context context, String packageName);

    boolean isPluginInstalled(Context context, String packageName);

    void setPluginValue(Context context, String packageName, String value);

    long getPluginSize(Context context, String packageName);

    void removePlugin(Context context, String packageName);

    boolean isPluginRunning(Context context, String packageName);

    void onPluginEvent(SerializableBase serializableBase);

    String getFfmpegPathFromPluginCenter();

    void sendPluginPingback(Context context, String packageName, String event, HashMap<String, String> params);

    void startPluginActivity(Context context, Intent intent);
}
