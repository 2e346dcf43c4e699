/*
 * Schedules and sends the "action_get_and_install_plugin" broadcast that drives the plugin retry
 * cycle, and starts or stops a plugin's service through IPCPlugNative. Both service methods first
 * check that the plugin is installed. They then look up its service class in
 * PluginConfigNew.PLUGIN_SERVICE_MAP by package name, and a package with no entry is skipped
 * without error.
 */
package org.velreren.android.plugin.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Calendar;

import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.android.plugin.core.PluginStartHelper;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

/**
 * 插件管理服务。
 * <p>
 * </p>
 * 1.插件下载、安装之后, 触发插件组件Service
 * <p>
 * </p>
 * 2.根据包名停止插件Service
 * <p>
 * </p>
 */

public class PluginManagerService {
    private static final String TAG = "PluginManagerService";

    /**
     * 利用广播启动获取及下载检查并且向服务器发送升级请求, 结合AlarmManager设置定时
     * 
     * @param context
     * @param delayInhours
     */
    public static void startAlarmMonitorPluginService(Context context, int delayInhours) {
        // Any failure while building or registering the alarm is caught and only logged, so
        // callers never see an exception.
        try {
            Intent intent = new Intent("action_get_and_install_plugin");
            intent.putExtra("fromMonitor", true);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Hours become seconds before they are added, e.g. 4 hours gives 4 * 60 * 60 = 14400
            // seconds from now.
            calendar.add(Calendar.SECOND, delayInhours * 60 * 60); // 触发间隔时间；单位秒

            // 定时触发PluginRetryReceiver
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The PendingIntent has the same action and request code 0 each time, so setting it
            // again replaces the earlier alarm instead of adding a second one. RTC_WAKEUP fires on
            // wall-clock time and wakes the device.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } catch (Exception e) {
            PluginDebugLog.log("PluginStarter", "startAlarmMonitorPluginService failed!");
        }
    }

    public static void startPluginBroadcastForMonitorService(Context context) {
        // Sends the same action at once but without the "fromMonitor" extra, so the receiver only
        // retries downloads and skips refreshing the plugin list.
        context.sendBroadcast(new Intent("action_get_and_install_plugin"));
    }

    /**
     * 判断是否安装再启动对应插件的Service服务。
     * 
     * @param context
     * @param pluginBean
     */
    public static void startPluginService(Context context, IPCBean pluginBean) {
        // 是否安装
        if ((null == pluginBean) || (TextUtils.isEmpty(pluginBean.pakName))
                || !PluginStartHelper.hasPluginIsInstall(context, pluginBean.pakName)) {
            // When the bean is absent the logged message is the null bean itself; otherwise it is
            // the package name with a not-installed suffix.
            PluginDebugLog.log(TAG, (null == pluginBean) ? pluginBean : pluginBean.pakName + "未安装");
            return;
        }
        final String apkName = pluginBean.pakName;

        // 使用默认配置信息启动服务
        String defaultServiceName = PluginConfigNew.PLUGIN_SERVICE_MAP.get(apkName);
        if (!TextUtils.isEmpty(defaultServiceName)) {
            ComponentName componentName = new ComponentName(apkName, defaultServiceName);
            Intent bindIntent = new Intent();
            bindIntent.setComponent(componentName);
            // The caller's bean is filled in place: its command becomes the START ordinal and its
            // intent targets the mapped service component.
            pluginBean.what = IPCPlugNative.IPCDataEnum.START.ordinal();
            pluginBean.pakName = apkName;
            pluginBean.intent = bindIntent;
            IPCPlugNative.getInstance().startService(context, pluginBean);
        }

    }

    /**
     * 根据APK包名停止插件服务
     * 
     * @param context
     * @param apkName
     */
    public static void stopPluginService(Context context, final String apkName) {
            // 是否安装
            if (TextUtils.isEmpty(apkName) || !PluginStartHelper.hasPluginIsInstall(context, apkName)) {
                PluginDebugLog.log(TAG, apkName + "未安装");
                return;
            }
            PluginDebugLog.log(TAG, apkName + ",停止Service！");
            // A fresh bean is built here, so stopping needs only the package name from the caller.
            IPCBean cmd = new IPCBean();
            // The name goes into pakName, as startPluginService fills it.
            cmd.pakName = apkName;

            if (!TextUtils.isEmpty(PluginConfigNew.PLUGIN_SERVICE_MAP.get(apkName))) {
                ComponentName componentName = new ComponentName(apkName,
                PluginConfigNew.PLUGIN_SERVICE_MAP.get(apkName));
                Intent bindIntent = new Intent();
                bindIntent.setComponent(componentName);
                cmd.intent = bindIntent;
                // The STOPSERVICE ordinal tells the IPC layer which command this bean carries.
                cmd.what = IPCPlugNative.IPCDataEnum.STOPSERVICE.ordinal();
                IPCPlugNative.getInstance().stopService(context, cmd);
            }
    }
}
