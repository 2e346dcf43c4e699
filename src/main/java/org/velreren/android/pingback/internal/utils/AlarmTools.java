/*
 * Wraps AlarmManager and PackageManager for pingback scheduling. It covers one-shot and repeating
 * RTC alarms that fire a PendingIntent, cancelling both alarm and intent, creating or looking up
 * broadcast PendingIntents, and enabling or disabling PingbackReceiver. The AlarmManager is
 * fetched once and kept in a static field.
 */
package org.velreren.android.pingback.internal.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.pingback.PingbackReceiver;
import org.velreren.android.pingback.internal.logger.PingbackLog;

public class AlarmTools {

    private static final String TAG = "PingbackManager.AlarmTools";

    private static AlarmManager sAlarmManager;

    /**
     * 启动本次上报
     *
     * @param triggerAtMillis 触发时间，是一个绝对时间，System.currentTimeMillis() + 毫秒数
     */
    public static void start(@NonNull Context context, @NonNull PendingIntent pendingIntent, long triggerAtMillis) {
        // RTC alarms use wall-clock time and do not wake a sleeping device; the alarm fires once
        // the device is awake.
        getAlarmManager(context).set(AlarmManager.RTC, triggerAtMillis, pendingIntent);
    }

    /**
     * 重复定时任务
     */
    public static void schedule(@NonNull Context context, @NonNull PendingIntent pendingIntent, long interval) {
        try {
            // The first run comes one interval after now, not immediately. Errors are logged and
            // swallowed unless debug is on, in which case they are rethrown.
            getAlarmManager(context).setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pendingIntent);
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
            if (PingbackLog.isDebug()) {
                throw e;
            }
        }
    }

    public static void cancel(@NonNull Context context, @NonNull PendingIntent pendingIntent) {
        try {
            getAlarmManager(context).cancel(pendingIntent);
            // Also cancelling the PendingIntent makes a later FLAG_NO_CREATE lookup of the same
            // intent return null.
            pendingIntent.cancel();
        } catch (Exception e) {
            PingbackLog.e(TAG, e);

            if (PingbackLog.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * 获取AlarmManager
     */
    public static AlarmManager getAlarmManager(@NonNull Context context) {
        // Cached after the first call, so later calls ignore the Context passed in.
        if (sAlarmManager == null) {
            synchronized (AlarmTools.class) {
                if (sAlarmManager == null) {
                    sAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                }
            }
        }
        return sAlarmManager;
    }

    @Nullable
    public static PendingIntent pendingBroadcastFromIntent(@NonNull Context context, @NonNull Intent intent, boolean isOnlyQueryExists) {
        // All intents use request code 0, so intents that are equal under Intent.filterEquals
        // share one PendingIntent. With isOnlyQueryExists the call returns null when none exists
        // yet; otherwise it creates one or updates the extras of the existing one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                isOnlyQueryExists ? PendingIntent.FLAG_NO_CREATE : PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }

    public static void updatePingbackReceiverEnableState(@NonNull Context context, boolean enable) {
        if (PingbackLog.isEnableDetailLog()) {
            PingbackLog.v(TAG, enable ? "Enable " : "Disable ", "PingbackReceiver");
        }

        ComponentName receiver = new ComponentName(context, PingbackReceiver.class);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the app process alive while the receiver's state changes.
        pm.setComponentEnabledSetting(receiver, enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
