// Stand-in for the plug-in runtime: no plug-in host runs here, so no plug-in is loaded or launched.
package org.velreren.pluginlibrary.runtime;

import android.content.Context;
import android.content.Intent;

import org.velreren.pluginlibrary.listenter.IPluginStatusListener;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

/**
 * Launches, stops and quits plug-ins. Every plug-in is reported as not installed.
 */
public class PluginManager {

    private static final String TAG = "PluginManager";

    private static volatile IPluginStatusListener sPluginStatusListener;

    private PluginManager() {
    }

    public static void setPluginStatusListener(IPluginStatusListener listener) {
        sPluginStatusListener = listener;
    }

    public static IPluginStatusListener getPluginStatusListener() {
        return sPluginStatusListener;
    }

    /** Launches the plug-in that the intent names; here it is never installed, so nothing starts. */
    public static boolean launchPlugin(Context context, Intent intent, String processName) {
        String pkg = intent == null ? null
                : intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        PluginDebugLog.runtimeFormatLog(TAG, "launchPlugin %s in %s: not installed", pkg, processName);
        return false;
    }

    /** Stops a plug-in's service; none runs here. */
    public static boolean stopService(Intent intent) {
        PluginDebugLog.runtimeFormatLog(TAG, "stopService %s: not installed", intent);
        return false;
    }

    /** Receives the runtime's status reports (succeeded or not, for which plug-in, which step). */
    public interface IDeliverInterface {
        void deliver(boolean isSucceed, org.velreren.pluginlibrary.pm.PluginLiteInfo pluginLiteInfo, int status);
    }

    /** Quits a plug-in's process; none runs here. */
    public static void quit(Context context, String packageName) {
        PluginDebugLog.runtimeFormatLog(TAG, "quit %s: not running", packageName);
    }
}
