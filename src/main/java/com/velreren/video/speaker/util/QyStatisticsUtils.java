/*
 * Wires an analytics SDK into the app and routes activity and video events to it. initQyStatistics
 * sets the SDK's providers and helpers and registers MainLifecycleCallback, which reports each
 * activity resume and pause in this process directly. ProcessLifecycleCallback and VideoHookImpl
 * instead pack events into Bundles and send them as LifecycleMessageEvent messages to the host
 * process, where handleEventAction unpacks them and calls the matching report method. Every entry
 * point catches exceptions, rethrowing them when DebugLog.isDebug() is true and printing the stack
 * trace otherwise.
 */
package com.velreren.video.speaker.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.velreren.baselib.utils.StringUtils2;

import app.lookup.PackageUtils;

import location.GpsInfo;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.video.initlogin.AppLaunchPingback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;
import org.velreren.video.module.message.exbean.MessageDispatchExBean;
import org.velreren.video.module.message.exbean.message.LifecycleMessageEvent;

import app.platform.HttpFormPoster;
import app.platform.ReaderIdResolver;
import app.platform.StatisticsStore;
import app.platform.TaskExecutor;

import app.init.AnalyticsSdk;
import app.init.StatisticsProvider;

import app.stats.StatsInterceptor;

/**
 * android-statistics-sdk 相关工具类
 **/

public class QyStatisticsUtils {

    /**
     * These bundle keys are written by both generateBundle methods and read back by
     * handleEventAction, onVideoStart and onVideoEnd, so the sending and receiving sides must use
     * the same strings.
     */
    private static final String KEY_PACKAGE_NAME = "pkg_name";
    private static final String KEY_ACTIVITY_NAME = "act_name";
    private static final String KEY_AID = "aid";
    private static final String KEY_TVID = "tvid";
    private static final String KEY_CID = "cid";
    private static final String KEY_PID = "pid";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_SID = "sid";
    private static final String KEY_SID_TIME = "sid_time";

    private static final String TAG = "QYStatistics";

    /**
     * Sets every flag, provider and helper first and calls AnalyticsSdk.init last, so the SDK
     * starts with all of them in place.
     */
    public static void initQyStatistics(final Application application) {
        try {
            AnalyticsSdk.setDebugEnabled(DebugLog.isDebug());
            // With built-in tracking off, activity start and end reach the SDK through
            // MainLifecycleCallback, which is registered next.
            AnalyticsSdk.setLifecycleTracking(false);
            application.registerActivityLifecycleCallbacks(new MainLifecycleCallback());
            // Each provider reads its value from QyContext when the SDK calls getStatisticsValue,
            // not once at setup, so later changes to the channel key, device id or OAID are picked
            // up.
            AnalyticsSdk.setChannelKeyProvider(new StatisticsProvider<String>() {
                @Override
                public String getStatisticsValue() {
                    return QyContext.getAppChannelKey();
                }
            });
            AnalyticsSdk.setDeviceIdProvider(new StatisticsProvider<String>() {
                @Override
                public String getStatisticsValue() {
                    return QyContext.getQiyiId(application);
                }
            });
            AnalyticsSdk.setGpsProvider(new StatisticsProvider<GpsInfo>() {
                @Override
                public GpsInfo getStatisticsValue() {
                    return getGps();
                }
            });
            AnalyticsSdk.setOaidProvider(new StatisticsProvider<String>() {
                @Override
                public String getStatisticsValue() {
                    return QyContext.getOAID(application);
                }
            });
            AnalyticsSdk.setCustomParam("");
            AnalyticsSdk.setAppVersion(PackageUtils.getSelfVersionName(application));
            AnalyticsSdk.setSpControl(new StatisticsStore());
            AnalyticsSdk.setClient(new HttpFormPoster());
            AnalyticsSdk.setVersionHook(new ReaderIdResolver());
            AnalyticsSdk.setExecutor(new TaskExecutor());
            AnalyticsSdk.init(application);

        } catch (Exception e) {
            // A failure part-way through may leave the SDK partly configured. When
            // DebugLog.isDebug() is true the exception is rethrown so it surfaces; otherwise only
            // its stack trace is printed and startup continues.
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    // 获取位置信息, 暂不支持
    private static GpsInfo getGps() {
        // The GPS provider above therefore receives a GpsInfo holding two empty strings on every
        // call.
        return new GpsInfo("", "");

    }

    /**
     * Registered for this process's activities. Only resume and pause do work, each logging and
     * then forwarding the activity's local class name to the two-argument report methods.
     */
    private static class MainLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            DebugLog.i(TAG, "onActivityResumed: ", this, " activity: ", activity.toString());
            // getLocalClassName drops the app package prefix; for example, com.app.ui.Main in
            // package com.app gives ui.Main.
            QyStatisticsUtils.onActivityResumed(activity, activity.getLocalClassName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            DebugLog.i(TAG, "onActivityPaused: ", this, " activity: ", activity.toString());
            QyStatisticsUtils.onActivityPaused(activity, activity.getLocalClassName());
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Reports nothing itself. Resume and pause become bundles carrying the activity's simple class
     * name and plugin package, sent as action_on_resume or action_on_pause; these strings must
     * match the cases in handleEventAction.
     */
    private static class ProcessLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            DebugLog.i(TAG, "onActivityResumed: ", this, " plugin activity: ", activity.toString());
            sendEventBusMessage("action_on_resume", generateBundle(activity));
        }

        @Override
        public void onActivityPaused(Activity activity) {
            DebugLog.i(TAG, "onActivityPaused: ", this, " plugin activity: ", activity.toString());
            sendEventBusMessage("action_on_pause", generateBundle(activity));
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        /**
         * 生成通信信息
         *
         * @param activity activity
         * @return Bundle
         */
        private Bundle generateBundle(Activity activity) {
            // The simple name has no package (com.app.ui.Main gives Main), so the package travels
            // separately under KEY_PACKAGE_NAME.
            String className = activity.getClass().getSimpleName();
            String packageName = ContextUtils.getPluginPackageName(activity);
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ACTIVITY_NAME, className);
            bundle.putString(KEY_PACKAGE_NAME, packageName);
            return bundle;
        }
    }

    /**
     * Reports the start to the SDK, then to AppLaunchPingback; if the SDK call throws, the
     * pingback call is skipped.
     */
    public static void onActivityResumed(Context context, String activityName) {
        try {
            AnalyticsSdk.reportActivityStart(context, activityName);
            AppLaunchPingback.onActivityResume(context, activityName);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror of onActivityResumed for activity end, with the same call order and exception
     * handling.
     */
    public static void onActivityPaused(Context context, String activityName) {
        try {
            AnalyticsSdk.reportActivityEnd(context, activityName);
            AppLaunchPingback.onActivityPause(context, activityName);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns SDK video hooks into messages for the host process instead of reporting them here;
     * every hook returns true after sending.
     */
    private static class VideoHookImpl implements StatsInterceptor {

        /**
         * Base five-field bundle; start events pass 0 for duration, which onVideoStart never
         * reads.
         */
        static Bundle generateBundle(final String aid, final String tvid, final String cid, final String pid, final long duration) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_AID, aid);
            bundle.putString(KEY_TVID, tvid);
            bundle.putString(KEY_CID, cid);
            bundle.putString(KEY_PID, pid);
            bundle.putLong(KEY_DURATION, duration);
            return bundle;
        }

        /**
         * Adds sid and sidTime on top of the base bundle; the receiver uses the detailed report
         * only when both are non-empty.
         */
        static Bundle generateBundle(String aid, String tvid, String cid, String pid, long duration, String sid, String sidTime) {
            Bundle bundle = generateBundle(aid, tvid, cid, pid, duration);
            bundle.putString(KEY_SID, sid);
            bundle.putString(KEY_SID_TIME, sidTime);
            return bundle;
        }

        @Override
        public boolean videoEnd(final Context context, final String aid, final String tvid, final String cid, final String pid, final long duration) {
            DebugLog.i(TAG, "videoEnd ", aid, " ", tvid, " ", cid, " ", pid, " ", duration);
            // End events carry the real duration, which the receiver reads with 0 as its default.
            sendEventBusMessage("action_video_end", generateBundle(aid, tvid, cid, pid, duration));
            return true;
        }

        @Override
        public boolean videoStart(final Context context, final String aid, final String tvid, final String cid, final String pid) {
            DebugLog.i(TAG, "videoStart ", aid, " ", tvid, " ", cid, " ", pid);
            sendEventBusMessage("action_video_start", generateBundle(aid, tvid, cid, pid, 0L));
            return true;
        }

        @Override
        public boolean videoStart(final Context context, final String aid, final String tvid, final String cid, final String pid, String sid, String sidTime) {
            DebugLog.i(TAG, "videoStart ", aid, " ", tvid, " ", cid, " ", pid, " ", sid, " ", sidTime);
            sendEventBusMessage("action_video_start", generateBundle(aid, tvid, cid, pid, 0L, sid, sidTime));
            return true;
        }

        @Override
        public boolean videoEnd(final Context context, final String aid, final String tvid, final String cid, final String pid, final long duration, String sid, String sidTime) {
            DebugLog.i(TAG, "videoEnd ", aid, " ", tvid, " ", cid, " ", pid, " ", duration, " ", sid, " ", sidTime);
            sendEventBusMessage("action_video_end", generateBundle(aid, tvid, cid, pid, duration, sid, sidTime));
            return true;
        }
    }

    /**
     * Gets the message bean for code 104 from MessageDispatchExBean.obtain. If its message is
     * already a LifecycleMessageEvent, that message is reset and reused; any other message is
     * replaced with a new one. The action and bundle are then set, and the bean is sent to the
     * host process module.
     */
    private static void sendEventBusMessage(final String action, Bundle bundle) {

        try {
            ICommunication messageDispatch = ModuleManager.getInstance().getMessageDispatchModule();
            MessageDispatchExBean beanObtain = MessageDispatchExBean.obtain(104);
            BaseEventBusMessageEvent message = beanObtain.getMessage();
            // The cast below holds on both branches, because by then the message is always a
            // LifecycleMessageEvent.
            if (message instanceof LifecycleMessageEvent) {
                message.reset();
            } else {
                message = new LifecycleMessageEvent();
                beanObtain.setMessage(message);
            }
            ((LifecycleMessageEvent) message)
                    .setAction(action)
                    .setMessageBundle(bundle);
            messageDispatch.sendDataToHostProcessModule(beanObtain);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    /**
     * Receiving side of sendEventBusMessage. An empty action or a missing bundle is ignored, and
     * the action string selects one of four report paths. An unknown action leaves actionIndex at
     * -1, and nothing is reported. All reports use the application context, not the sender's
     * activity.
     */
    public static void handleEventAction(LifecycleMessageEvent messageEvent) {
        try {
            String action = messageEvent.getAction();
            Bundle bundle = messageEvent.getMessageBundle();
            if (StringUtils2.isEmpty(action) || bundle == null) {
                return;
            }
            int actionIndex = -1;
            switch (action) {
                case "action_on_resume":
                    actionIndex = 0;
                    break;
                case "action_on_pause":
                    actionIndex = 1;
                    break;
                case "action_video_start":
                    actionIndex = 2;
                    break;
                case "action_video_end":
                    actionIndex = 3;
                    break;
                default:
                    break;
            }
            if (actionIndex == 0) {
                // For example, action_on_resume with act_name Main and pkg_name com.plugin calls
                // onActivityResumed(appContext, "Main", "com.plugin"); absent keys become empty
                // strings.
                onActivityResumed(QyContext.getAppContext(), getActivityNameFromBundle(bundle), getPackageNameFromBundle(bundle));
            } else if (actionIndex == 1) {
                onActivityPaused(QyContext.getAppContext(), getActivityNameFromBundle(bundle), getPackageNameFromBundle(bundle));
            } else if (actionIndex == 2) {
                onVideoStart(QyContext.getAppContext(), bundle);
            } else if (actionIndex == 3) {
                onVideoEnd(QyContext.getAppContext(), bundle);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }

        }
    }

    /**
     * Bundle.getString with a default returns the default when the key is absent or maps to null,
     * so callers get an empty string rather than null.
     */
    private static String getPackageNameFromBundle(Bundle bundle) {
        return bundle.getString(KEY_PACKAGE_NAME, "");
    }

    private static String getActivityNameFromBundle(Bundle bundle) {
        return bundle.getString(KEY_ACTIVITY_NAME, "");
    }

    /**
     * The three-argument form reports the start to the SDK twice, once plain and once with the
     * package name, and then notifies AppLaunchPingback. A throw at any step skips the steps after
     * it.
     */
    public static void onActivityResumed(Context context, String activityName, String packageName) {
        try {
            AnalyticsSdk.reportActivityStart(context, activityName);
            AnalyticsSdk.reportActivityStartWithPackage(context, activityName, packageName);
            AppLaunchPingback.onActivityResume(context, activityName);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same sequence as the three-argument onActivityResumed, for activity end.
     */
    public static void onActivityPaused(Context context, String activityName, String packageName) {
        try {
            AnalyticsSdk.reportActivityEnd(context, activityName);
            AnalyticsSdk.reportActivityEndWithPackage(context, activityName, packageName);
            AppLaunchPingback.onActivityPause(context, activityName);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the end event from the bundle, using empty strings and zero as defaults. The
     * detailed report needs both sid and sidTime. For example, sid "s1" with sidTime "" fails the
     * test, so the short reportVideoEnd is used and sid is dropped.
     */
    private static void onVideoEnd(Context context, Bundle bundle) {
        try {
            String aid = bundle.getString(KEY_AID, "");
            String tvid = bundle.getString(KEY_TVID, "");
            String cid = bundle.getString(KEY_CID, "");
            String pid = bundle.getString(KEY_PID, "");
            long duration = bundle.getLong(KEY_DURATION, 0L);
            String sid = bundle.getString(KEY_SID, "");
            String sidTime = bundle.getString(KEY_SID_TIME, "");
            if ("".equals(sid) || "".equals(sidTime)) {
                AnalyticsSdk.reportVideoEnd(context, aid, tvid, cid, pid, duration);
            } else {
                AnalyticsSdk.reportVideoEndDetailed(context, aid, tvid, cid, pid, duration, sid, sidTime);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same choice as onVideoEnd, without a duration: the detailed start report needs both sid and
     * sidTime non-empty, and otherwise the five-field form is sent.
     */
    private static void onVideoStart(Context context, Bundle bundle) {
        try {
            String aid = bundle.getString(KEY_AID, "");
            String tvid = bundle.getString(KEY_TVID, "");
            String cid = bundle.getString(KEY_CID, "");
            String pid = bundle.getString(KEY_PID, "");
            String sid = bundle.getString(KEY_SID, "");
            String sidTime = bundle.getString(KEY_SID_TIME, "");
            if ("".equals(sid) || "".equals(sidTime)) {
                AnalyticsSdk.reportVideoStart(context, aid, tvid, cid, pid);
            } else {
                AnalyticsSdk.reportVideoStartDetailed(context, aid, tvid, cid, pid, sid, sidTime);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }
}
