/*
 * Static guards and user-facing toasts used around plugin launch. The install check asks
 * PluginController about the package. The toast helpers show a short message only when called on
 * the main thread with a context and a non-empty plugin id; otherwise they do nothing.
 */
package org.velreren.android.plugin.core;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.velreren.plugin.R;

import org.velreren.basecore.widget.ToastUtils;

/**
 * 插件启动异常，只显示错误提示，不进行插件处理。
 */
public class PluginStartHelper {

    public static boolean hasPluginIsInstall(Context context, String pluginId) {
        if (context != null) {
            // A null context returns false before the controller is consulted, even when the
            // plugin is installed.
            return !TextUtils.isEmpty(pluginId) && PluginController.getInstance().isPackageInstalled(pluginId);
        }
        return false;
    }

    public static boolean isAllPluginDisabled() {
        return false;
    }

    public static void showOfflineToast(Context context, String pluginId) {
        // The Looper comparison limits toasts to the main thread. A call from a background thread
        // is dropped, not posted to the main thread.
        if (context != null && !TextUtils.isEmpty(pluginId) && Looper.getMainLooper() == Looper.myLooper()) {
            ToastUtils.defaultToast(context, R.string.plugin_status_is_offline, Toast.LENGTH_SHORT);
        }
    }

    public static void showOptimizeToast(Context context, String pluginId) {
        if (context != null && !TextUtils.isEmpty(pluginId) && Looper.getMainLooper() == Looper.myLooper()) {
            ToastUtils.defaultToast(context, R.string.plugin_not_in_plugin_list, Toast.LENGTH_SHORT);
        }
    }
}
