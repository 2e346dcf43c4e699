/*
 * Watches activity lifecycles across the app to keep plugin records. On create, it stores the
 * plugin's most recent activity class and sends a launch pingback once per plugin package for the
 * life of the process. On start, it counts the activity and stores a launch time. On stop, it
 * lowers the count, and when no started activity remains it asks PluginController to download
 * third-priority plugins. The other callbacks only log. The counter links start and stop, so each
 * onActivityStarted relies on a matching onActivityStopped.
 */
package org.velreren.android.plugin.observer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.cache.PluginQosCache;
import org.velreren.android.plugin.cache.PluginRecentActivityCache;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.pingback.PluginPingbackUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.IntentUtils;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

/**
 * Plugin Activity Lifecycle change notifier
 */

public class PluginActivityObserver implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "PluginActivityObserver";

    private Context mContext;
    /**
     * Counts activities that have started but not yet stopped. It covers every activity, plugin or
     * not.
     */
    private int mActivityCnt = 0;

    public PluginActivityObserver(Context context) {
        mContext = context;
    }

    private void saveLaunchTime(Activity activity) {
        // An empty plugin package name stores nothing.
        String pluginName = ContextUtils.getPluginPackageName(activity);
        String packageName = activity.getPackageName();
        // 如果是从独立APP启动的，或者是不知道来源的，则忽略该次的打开。这样的话，独立APP和主APP进行切换不会影响本次数据获取
        if (!TextUtils.isEmpty(pluginName) && !TextUtils.equals(packageName, pluginName)) {
            // The launch time is wall-clock milliseconds taken at start, and the app context is
            // passed rather than the activity.
            PluginQosCache.updateLaunchTime(QyContext.sAppContext, pluginName, System.currentTimeMillis());
        }
    }

    private void saveRecentActivity(Activity activity) {
        String pluginName = ContextUtils.getPluginPackageName(activity);
        String packageName = activity.getPackageName();
        // Uses the same filter as saveLaunchTime and stores the activity's class name, not the
        // instance.
        if (!TextUtils.isEmpty(pluginName) && !TextUtils.equals(packageName, pluginName)) {
            PluginRecentActivityCache.update(pluginName, activity.getClass().getName());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        saveRecentActivity(activity);
        // This runs after saveRecentActivity, so the recent-activity record is written even when
        // the pingback is skipped as a repeat.
        PluginLaunchMonitor.onActivityCreated(activity);
        PluginDebugLog.runtimeLog(TAG, "onActivityCreated: " + activity);
        DebugLog.logLifeCycle(activity, "onActivityCreated");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        PluginDebugLog.runtimeLog(TAG, "onActivityDestroyed: " + activity);
        DebugLog.logLifeCycle(activity, "onActivityDestroyed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PluginDebugLog.runtimeLog(TAG, "onActivityPaused: " + activity);
        DebugLog.logLifeCycle(activity, "onActivityPaused");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PluginDebugLog.runtimeLog(TAG, "onActivityResumed: " + activity);
        DebugLog.logLifeCycle(activity, "onActivityResumed");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        PluginDebugLog.runtimeLog(TAG, "onActivitySaveInstanceState: " + activity);
        DebugLog.logLifeCycle(activity, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        PluginDebugLog.runtimeLog(TAG, "onActivityStarted: " + activity);
        DebugLog.logLifeCycle(activity, "onActivityStarted");
        // The count goes up before the launch time is saved, and it does so whether or not the
        // plugin filter later matches.
        mActivityCnt++;
        saveLaunchTime(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        PluginDebugLog.log(TAG, "onActivityStopped: " + activity);
        DebugLog.logLifeCycle(activity, "onActivityStopped");

        mActivityCnt--;
        // Example: one started activity stopping takes the count from 1 to 0 and starts the
        // download. Every later return to zero starts it again, and so does any value below zero.
        if (mActivityCnt <= 0) {
            PluginController pc = PluginController.getInstance();
            pc.downloadThirdPriorityPlugins(mContext);
        }
    }

    /**
     * Keeps the plugin packages that have already sent a launch pingback. The list is static and
     * nothing here clears it, so each package is reported once per process.
     */
    private static class PluginLaunchMonitor {

        private static final List<String> sMultiTimes = new ArrayList<>();

        public static void onActivityCreated(Activity activity) {
            Intent intent = activity.getIntent();
            // Only intents aimed at a plugin count, and the package name is read from the activity
            // rather than from the intent.
            if (IntentUtils.isIntentForPlugin(intent)) {
                String pkgName = IntentUtils.parsePkgNameFromActivity(activity);
                if (!sMultiTimes.contains(pkgName)) {
                    PluginPingbackUtils.deliverLaunch(pkgName);
                    sMultiTimes.add(pkgName);
                }
            }
        }
    }
}
