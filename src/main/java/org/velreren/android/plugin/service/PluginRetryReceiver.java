/*
 * Handles the "action_get_and_install_plugin" broadcast. On first use it initializes the plugin
 * controller; otherwise it retries pending downloads. Only alarm-fired broadcasts refresh the
 * plugin list and try the BI plugin, and every matching broadcast schedules the next alarm, so
 * each alarm keeps the cycle going.
 */
package org.velreren.android.plugin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;

import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.plugins.bi.BIPluginAction;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

/**
 * 重试下载 recevier
 */
public class PluginRetryReceiver extends BroadcastReceiver {
    public static final String TAG = "PluginRetryReceiver";

    /**
     * Delay in hours handed to the alarm scheduler for the next check.
     */
    public final static int RETRY_FOR_BI_PLUGIN = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if ("action_get_and_install_plugin".equals(intent.getAction())) {
            restartDownloadServiceAndBi(context, intent);
        }
    }

    /**
     * 启动重试下载
     * 
     * @param context
     * @param intent
     */
    private void restartDownloadServiceAndBi(@NonNull Context context, Intent intent) {
        PluginDebugLog.log(TAG, "PluginRetryReceiver receive broadcast to try download BI plugin");
        // Initializing and retrying are alternatives, so a controller that was not yet initialized
        // only gets initialized on this pass.
        if (!PluginController.getInstance().hasInitialized()) {
            // 如果没有初始化，则初始化
            PluginController.getInstance().init(context);
        } else {
            // 已经初始化，则尝试重新下载
            PluginController.getInstance().retryDownloadPlugins(0);
        }

        // 如果是从PluginManagerService中定时广播出来的，则去联网获取插件列表信息
        boolean fromMonitor = intent.getBooleanExtra("fromMonitor", false);
        if (fromMonitor) {
            PluginDebugLog.log(TAG, "列表需要更新，发送请求更新插接件列表");
            PluginController.getInstance().fetchPluginList();
            BIPluginAction.tryStartBiPlugin(context);
        }
        
        // 4小时后检查是否有插件需要下载
        PluginDebugLog.log(TAG, "service 运行中，继续监听4小时！");
        // Re-arming happens on every matching broadcast, manual ones included, and replaces any
        // alarm already pending.
        PluginManagerService.startAlarmMonitorPluginService(context, RETRY_FOR_BI_PLUGIN);
    }

}
