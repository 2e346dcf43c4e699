package com.iqiyi.qystatistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.iqiyi.qystatistics.core.StatisticsInitializer;
import com.iqiyi.qystatistics.manager.ActivityLifecycleTracker;
import com.iqiyi.qystatistics.manager.EventReporter;
import com.iqiyi.qystatistics.manager.IQyStatisticsVersionHook;
import com.iqiyi.qystatistics.manager.IQyStatisticsVideoHook;
import com.iqiyi.qystatistics.manager.ISpControl;
import com.iqiyi.qystatistics.manager.NetworkClientManager;
import com.iqiyi.qystatistics.manager.SessionInitializer;
import com.iqiyi.qystatistics.manager.SpControlManager;
import com.iqiyi.qystatistics.manager.StatisticsConfig;
import com.iqiyi.qystatistics.manager.VersionHookManager;
import com.iqiyi.qystatistics.model.Gps;
import com.iqiyi.qystatistics.model.ReportConfig;
import com.iqiyi.qystatistics.model.StringValue;
import com.iqiyi.qystatistics.network.INetworkClient;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 使用QyStatistics，应按照以下流程进行：
 * <pre>
 * <b>Application.onCreate():</b> QyStatistics.initialize()
 * <b>Activity.onResume():</b> QyStatistics.onActivityResumed()
 * <b>Activity.onPause():</b> QyStatistics.onActivityPaused()
 * <b>Fragment.onResume():</b> QyStatistics.onActivityResumed()
 * <b>Fragment.onPause():</b> QyStatistics.onActivityPaused()
 * <b>VideoController.onVideoStart():</b> QyStatistics.videoStart()
 * <b>VideoController.onVideoEnd():</b> QyStatistics.videoEnd()
 * </pre>
 *
 * <h3>配置说明</h3>
 *
 * <pre>
 * <b>上报时间间隔</b>
 * 默认为30秒。
 *
 * <b>渠道号</b>
 * 在初始化后，调用{@link #setChannelKey}设置。
 *
 * <b>设备信息</b>
 * 在初始化后，调用以下api设置。
 * <li>{@link #setDeviceId(String)}</li>
 * </pre>
 *
 * <h3>其他</h3>
 * <pre>
 * <b>关于sid</b>
 * 可以通过{@link #getSid}获取启动参数的sid。
 *
 * <b>关于网络请求</b>
 * 见{@link INetworkClient}
 * </pre>
 */
public class QyStatistics {

    /**
     * Set by compareAndSet, so only the first initialize call configures anything. Later calls are
     * ignored, including ones with a different interval, debug flag or configs.
     */
    private static final AtomicBoolean INIT = new AtomicBoolean(false);

    /**
     * Only setDebug changes this. The debug argument of initialize goes to StatisticsConfig and
     * leaves this field alone.
     */
    private static boolean sQyDebugControl = false;

    /**
     * Read only inside initialize. setIsAutoLifecycle must therefore come before initialize to
     * change whether the tracker is registered.
     */
    private static boolean sIsAutoLifecycle = true;

    /**
     * When set and it returns true, the hook takes over the video call. No built-in report or
     * saved time follows, even before initialize.
     */
    private static IQyStatisticsVideoHook sVideoHook;

    /**
     * Read on every videoStart, so a change takes effect for the next start.
     */
    private static boolean sIrsVideoPost = true;

    /**
     * 获取启动参数sid。
     *
     * @param context 上下文
     * @return 启动参数sid
     */
    public static String getSid(Context context) {
        return StatisticsConfig.getSid(context);
    }

    /**
     * 获取启动参数sid的时间值。
     *
     * @param context 上下文
     * @return 启动参数sid的时间值
     */
    public static String getSidTime(Context context) {
        return StatisticsConfig.getSidTime(context);
    }

    /**
     * 初始化 qy_statistics。
     * 建议在 {@link Application#onCreate} 调用。
     *
     * @param application application
     */
    public static void initialize(Application application) {
        // Defaults: a 30 second interval, debug off and StatisticsConfig.DEFAULT_REPORT_CONFIGS.
        initialize(application, 30, false);
    }

    /**
     * 初始化 qy_statistics，单位为秒。
     * 建议在 {@link Application#onCreate} 调用。
     *
     * @param application    application
     * @param reportInterval 事件上报的时间间隔
     */
    public static void initialize(Application application, int reportInterval) {
        initialize(application, reportInterval, false);
    }

    /**
     * 初始化 qy_statistics，单位为秒。
     * 建议在 {@link Application#onCreate} 调用。
     *
     * @param application    application
     * @param reportInterval 事件上报的时间间隔
     * @param reportConfigs  需要配置的事件
     */
    public static void initialize(Application application, int reportInterval, List<ReportConfig> reportConfigs) {
        initialize(application, reportInterval, false, reportConfigs);
    }

    /**
     * 初始化 qy_statistics，单位为秒。
     * 建议在 {@link Application#onCreate} 调用。
     *
     * @param application    application
     * @param reportInterval 事件上报的时间间隔
     * @param debug          是否开启调试模式
     */
    public static void initialize(Application application, int reportInterval, boolean debug) {
        initialize(application, reportInterval, debug, StatisticsConfig.DEFAULT_REPORT_CONFIGS);
    }

    /**
     * 初始化 qy_statistics，单位为秒。
     * 建议在 {@link Application#onCreate} 调用。
     *
     * @param application    application
     * @param reportInterval 事件上报的时间间隔
     * @param debug          是否开启调试模式
     * @param reportConfigs  需要配置的事件
     */
    public static void initialize(Application application, int reportInterval, boolean debug,
                                  List<ReportConfig> reportConfigs) {
        // we need to initialize once only.
        if (INIT.compareAndSet(false, true)) {
            // INIT is already true here, so isInited() reports true while these steps still run.
            // If a step throws, initialize cannot run again.
            StatisticsInitializer.initialize(application);
            StatisticsConfig.initConfig(application, reportInterval, debug, reportConfigs);
            StatisticsConfig.initDeviceInfo(application);
            if (isAutoLifecycle()) {
                // Registered at most once, and only if auto lifecycle is on at this moment.
                application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
            }
            SessionInitializer.initialize(application);
        }
    }

    /**
     * 初始化 qy_statistics。
     * 建议在 {@link Application#onCreate} 调用。
     *
     * @param application application
     * @param debug       是否开启调试模式
     */
    public static void initialize(Application application, boolean debug) {
        initialize(application, 30, debug);
    }

    /**
     * 初始化 qy_statistics。
     * 建议在 {@link Application#onCreate} 调用。
     *
     * @param application   application
     * @param debug         是否开启调试模式
     * @param reportConfigs 需要配置的事件
     */
    public static void initialize(Application application, boolean debug, List<ReportConfig> reportConfigs) {
        initialize(application, 30, debug, reportConfigs);
    }

    public static boolean isAutoLifecycle() {
        return sIsAutoLifecycle;
    }

    public static boolean isDebug() {
        return sQyDebugControl;
    }

    /**
     * 判断是否已初始化 qy_statistics。
     * 初始化以后，该方法会返回true，否则为false。
     *
     * @return qy_statistics是否已初始化
     */
    public static boolean isInited() {
        return INIT.get();
    }

    /**
     * 视频开始时是否进行Irs上报。
     */
    public static boolean isIrsVideoPost() {
        return sIrsVideoPost;
    }

    /**
     * 当Activity被暂停时调用。
     * 可以在{@link Activity#onPause()}中调用。
     *
     * @param activity Activity
     */
    public static void onActivityPaused(Activity activity) {
        // The page name defaults to the activity's local class name, so activity must not be null.
        onActivityPaused(activity, activity.getLocalClassName());
    }

    /**
     * 当Activity被暂停时调用。
     * 可以在{@link Activity#onPause()}中调用。
     *
     * @param context  Activity or Fragment
     * @param pageName 页面名称
     */
    public static void onActivityPaused(Context context, String pageName) {
        // Before initialize, page events are not forwarded to EventReporter.
        if (isInited()) {
            EventReporter.reportActivityPaused(context, pageName);
        }
    }

    /**
     * 当Activity被暂停时调用。
     * 可以在{@link Activity#onPause()}中调用。
     *
     * @param context  Activity or Fragment
     * @param pageName 页面名称
     * @param subPage  子页面名称
     */
    public static void onActivityPaused(Context context, String pageName, String subPage) {
        if (isInited()) {
            EventReporter.reportActivityPaused(context, pageName, subPage);
        }
    }

    /**
     * 当Activity被恢复时调用。
     * 可以在{@link Activity#onResume()}中调用。
     *
     * @param activity Activity
     */
    public static void onActivityResumed(Activity activity) {
        onActivityResumed(activity, activity.getLocalClassName());
    }

    /**
     * 当Activity被恢复时调用。
     * 可以在{@link Activity#onResume()}中调用。
     *
     * @param context  Activity or Fragment
     * @param pageName 页面名称
     */
    public static void onActivityResumed(Context context, String pageName) {
        if (isInited()) {
            EventReporter.reportActivityResumed(context, pageName);
        }
    }

    /**
     * 当Activity被恢复时调用。
     * 可以在{@link Activity#onResume()}中调用。
     *
     * @param context  Activity or Fragment
     * @param pageName 页面名称
     * @param subPage  子页面名称
     */
    public static void onActivityResumed(Context context, String pageName, String subPage) {
        if (isInited()) {
            EventReporter.reportActivityResumed(context, pageName, subPage);
        }
    }

    /**
     * 当Fragment被切换时调用。
     *
     * @param context Activity or Fragment
     */
    public static void onFragmentChanged(Context context) {
        if (isInited()) {
            // Same effect as saveTime.
            EventReporter.saveTime(context);
        }
    }

    /**
     * 当需要记录当前时间的时候调用。
     *
     * @param context Activity or Fragment
     */
    public static void saveTime(Context context) {
        if (isInited()) {
            EventReporter.saveTime(context);
        }
    }

    /**
     * 开启调试模式。
     *
     * @param debug 开调试模式
     */
    public static void setDebug(boolean debug) {
        QyStatistics.sQyDebugControl = debug;
    }

    /**
     * 设置app版本
     *
     * @param versionValue 版本的值
     */
    public static void setAppVersion(IQyStatisticsValue<String> versionValue) {
        // Setters forward to StatisticsConfig whether or not initialize has run. The class notes
        // ask for them after initialization.
        StatisticsConfig.setAppVersion(versionValue);
    }

    /**
     * 设置app版本
     *
     * @param version 版本
     */
    public static void setAppVersion(String version) {
        // String overloads wrap the value in a StringValue.
        StatisticsConfig.setAppVersion(new StringValue(version));
    }

    /**
     * 设置渠道key。
     *
     * @param channelKeyValue 渠道key的值
     */
    public static void setChannelKey(IQyStatisticsValue<String> channelKeyValue) {
        StatisticsConfig.setChannelKey(channelKeyValue);
    }

    /**
     * 设置app渠道key。
     *
     * @param channelKey 渠道key
     */
    public static void setChannelKey(String channelKey) {
        StatisticsConfig.setChannelKey(new StringValue(channelKey));
    }

    /**
     * 设置设备id。
     *
     * @param deviceIdValue 设备id的值
     */
    public static void setDeviceId(IQyStatisticsValue<String> deviceIdValue) {
        StatisticsConfig.setDeviceId(deviceIdValue);
    }

    /**
     * 设置设备id。
     *
     * @param deviceId 指定的设备id
     */
    public static void setDeviceId(String deviceId) {
        setDeviceId(new StringValue(deviceId));
    }

    /**
     * 设置坐标gps。
     *
     * @param gpsValue 坐标的值
     */
    public static void setGps(IQyStatisticsValue<Gps> gpsValue) {
        StatisticsConfig.setGps(gpsValue);
    }

    /**
     * 设置应用的包名。
     *
     * @param pnValue 应用的包名的值
     */
    public static void setPackageName(IQyStatisticsValue<String> pnValue) {
        StatisticsConfig.setPackageName(pnValue);
    }

    /**
     * 设置应用的包名。
     *
     * @param packageName 应用的包名
     */
    public static void setPackageName(String packageName) {
        StatisticsConfig.setPackageName(new StringValue(packageName));
    }

    /**
     * 设置网络请求的接口。
     * 见{@link INetworkClient}。
     *
     * @param client 网络请求接口
     */
    public static void setNetworkClient(final INetworkClient client) {
        // Replaces the client held by NetworkClientManager.
        NetworkClientManager.setClient(client);
    }

    /**
     * 设置openUdid。
     *
     * @param openUdidValue openUdid的值
     */
    public static void setOpenUdid(IQyStatisticsValue<String> openUdidValue) {
        StatisticsConfig.setOpenUdid(openUdidValue);
    }

    /**
     * 设置openUdid。
     *
     * @param openUdid 指定的openUdid
     */
    public static void setOpenUdid(String openUdid) {
        setOpenUdid(new StringValue(openUdid));
    }

    /**
     * 设置插件类型。
     *
     * @param isPluginValue 是否是插件的值
     */
    public static void setIsPlugin(IQyStatisticsValue<String> isPluginValue) {
        StatisticsConfig.setIsPlugin(isPluginValue);
    }

    /**
     * 设置插件类型。
     *
     * @param isPlugin 插件类型
     */
    public static void setIsPlugin(String isPlugin) {
        StatisticsConfig.setIsPlugin(new StringValue(isPlugin));
    }

    /**
     * 设置SP控制行为的接口。
     *
     * @param control SP控制行为的接口
     */
    public static void setSpControl(ISpControl control) {
        SpControlManager.setControl(control);
    }

    /**
     * 设置版本hook。
     *
     * @param hook version hook
     */
    public static void setVersionHook(IQyStatisticsVersionHook hook) {
        VersionHookManager.setHook(hook);
    }

    /**
     * 设置 video hook
     *
     * @param videoHook 实现对视频的统计接口
     */
    public static void setVideoHook(IQyStatisticsVideoHook videoHook) {
        // Replaces any earlier hook. Null restores the built-in reporting for every video call.
        sVideoHook = videoHook;
    }

    /**
     * 设置初始化时是否自动注册页面生命周期监听，默认打开。
     */
    public static void setIsAutoLifecycle(boolean autoLifecycle) {
        sIsAutoLifecycle = autoLifecycle;
    }

    /**
     * 设置视频开始时是否进行Irs上报，默认开启。
     */
    public static void setIrsVideoPost(boolean irsVideoPost) {
        sIrsVideoPost = irsVideoPost;
    }

    /**
     * 当视频播放结束时调用。
     *
     * @param context    视频播放的上下文
     * @param fr         FR
     * @param albumId    专辑id
     * @param videoId    视频id
     * @param vvChain    vv链
     * @param watchTime  观看时长
     */
    public static void videoEnd(Context context, String fr, String albumId, String videoId, String vvChain, long watchTime) {
        // The hook is checked before isInited(). Returning false falls through to the normal path.
        if (sVideoHook != null && sVideoHook.videoEnd(context, fr, albumId, videoId, vvChain, watchTime)) {
            return;
        }

        if (isInited()) {
            // Each video event saves the time before its report.
            EventReporter.saveTime(context);
            EventReporter.reportVideoEnd(context, fr, albumId, videoId, vvChain, watchTime);
        }
    }

    /**
     * 当视频播放结束时调用。
     *
     * @param context     视频播放的上下文
     * @param fr          FR
     * @param albumId     专辑id
     * @param videoId     视频id
     * @param vvChain     vv链
     * @param watchTime   观看时长
     * @param fc          fc值
     * @param clarity     清晰度
     */
    public static void videoEnd(Context context, String fr, String albumId, String videoId, String vvChain, long watchTime, String fc, String clarity) {
        if (sVideoHook != null && sVideoHook.videoEnd(context, fr, albumId, videoId, vvChain, watchTime, fc, clarity)) {
            return;
        }

        if (isInited()) {
            EventReporter.saveTime(context);
            EventReporter.reportVideoEnd(context, fr, albumId, videoId, vvChain, watchTime, fc, clarity);
        }
    }

    /**
     * 当视频播放开始时调用。
     *
     * @param context 视频播放的上下文
     * @param fr      FR
     * @param albumId 专辑id
     * @param videoId 视频id
     * @param vvChain vv链
     */
    public static void videoStart(Context context, String fr, String albumId, String videoId, String vvChain) {
        if (sVideoHook != null && sVideoHook.videoStart(context, fr, albumId, videoId, vvChain)) {
            return;
        }

        if (isInited()) {
            EventReporter.saveTime(context);
            EventReporter.reportVideoStart(context, fr, albumId, videoId, vvChain);
            // 对应Irs接口的post
            if (isIrsVideoPost()) {
                // Sent after the start report and only while Irs posting is on. Only albumId is
                // passed.
                EventReporter.reportIrsVideoPost(context, albumId);
            }
        }
    }

    /**
     * 当视频播放开始时调用。
     *
     * @param context 视频播放的上下文
     * @param fr      FR
     * @param albumId 专辑id
     * @param videoId 视频id
     * @param vvChain vv链
     * @param fc      fc值
     * @param clarity 清晰度
     */
    public static void videoStart(Context context, String fr, String albumId, String videoId, String vvChain, String fc, String clarity) {
        if (sVideoHook != null && sVideoHook.videoStart(context, fr, albumId, videoId, vvChain, fc, clarity)) {
            return;
        }

        if (isInited()) {
            EventReporter.saveTime(context);
            EventReporter.reportVideoStart(context, fr, albumId, videoId, vvChain, fc, clarity);
            // 对应Irs接口的post
            if (isIrsVideoPost()) {
                EventReporter.reportIrsVideoPost(context, albumId);
            }
        }
    }

}
