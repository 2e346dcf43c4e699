/*
 * Guards plugin launches: both methods forward to IPCPlugNative only when plugin, context and bean
 * are non-null, the bean's package name is non-empty, and Neptune reports the package available.
 * An unavailable package is logged and skipped, while missing arguments are ignored without
 * logging.
 */
package org.velreren.android.plugin.ipc;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.pluginlibrary.Neptune;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

public class PluginLaunchManager {
    private static final String TAG = "PluginLaunchManager";

    public static void startPlugin(IPCPlugNative ipcplugin, final Context context, final IPCBean bean) {
        if (ipcplugin != null && context != null && bean != null) {
            if (!TextUtils.isEmpty(bean.pakName)) {
                if (Neptune.isPackageAvailable(context, bean.pakName)) {
                    ipcplugin.startPlugin(context, bean);
                } else {
                    PluginDebugLog.runtimeFormatLog(TAG, "will not start plugin %s", bean.pakName);
                }
            }
        }
    }

    /**
     * An empty or null action also stops the service start silently.
     */
    public static void startService(IPCPlugNative ipcplugin, final Context context, final IPCBean bean, String action) {
        if (ipcplugin != null && context != null && bean != null) {
            if (!TextUtils.isEmpty(bean.pakName) && !TextUtils.isEmpty(action)) {
                if (Neptune.isPackageAvailable(context, bean.pakName)) {
                    ipcplugin.startService(context, bean, action);
                } else {
                    PluginDebugLog.runtimeFormatLog(TAG, "will not start service %s for %s ", action, bean.pakName);
                }
            }
        }
    }
}
