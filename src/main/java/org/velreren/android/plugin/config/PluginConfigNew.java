/*
 * Holds the string keys used in intents and SharedPreferences, plus static registries of plugin
 * package names. The static initializer fills the package list, the built-in, live and
 * offline-whitelist lists, and the activity and service maps once, when the class loads. It then
 * calls PluginVersionConfig.registerMinSupportVersions, so minimum versions are registered as soon
 * as this class is first used. The preference helpers all read and write the file named
 * PLUGIN_DEFAULT_CONFIG. The class cannot be instantiated.
 */
package org.velreren.android.plugin.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 插件中心的配置，包括包名与组件的对应以及本地配置的读写。
 * 
 */
public class PluginConfigNew {

    public static final String TAG = "PluginConfigNew";

    public static final String ACTION_GET_AND_INSTALL_PLUGIN = "action_get_and_install_plugin";
    public static final String ACTION_RETRY_DOWNLOAD_PLUGIN = "action_retry_download_plugin";
    /**
     * 是否是点击shortcut启动
     */
    public static final String IS_FROM_SHORTCUT = "is_from_shortcut";
    
    /**
     * These keys name intent extras that carry the plugin's id and display name.
     */
    public static final String INTENT_TAG_PLUGIN_ID = "plugin_id";
    public static final String INTENT_TAG_PLUGIN_NAME = "plugin_name";
    public static final String IS_FROM_OUTER_JUMP = "isFromH5AutoInstallPlugin";
    /** 
     * 是否通过跳板页拉起插件注册的Activity
     * */
    public static final String IS_FROM_TRANSFER = "is_from_transfer";

    /**
     * Numeric visibility flags: 0 means visible, 1 means gone.
     */
    public static final int PLUGIN_VISIBLE_VALUE = 0;
    public static final int PLUGIN_GONE_VALUE = 1;

    /**
     * The name of the SharedPreferences file that every helper here passes as its last argument.
     */
    public static final String PLUGIN_DEFAULT_CONFIG = "plugin_default_config";
    public static final String PLUGIN_MODULE_INIT_OVER = "plugincenter_module_init_over";
    public static final String PLUGIN_DIALOG_HIDDEN = "plugin_dialog_hidden";

    public static final String PLUGIN_ORIGINAL_JUMP_INTENT = "plugin_original_jump_intent";
    
    /**
     * Written by updatePluginConfigTime.
     */
    public static final String PLUGIN_CONFIG_TIME = "utime";
    /**
     * A separate key from PLUGIN_CONFIG_TIME; getConfigLastUpdateTimeTemp reads only this one.
     */
    public static final String PLUGIN_CONFIG_TIME_TEMP = "utime_temp";
    /**
     * Read by getBiSwitch, which falls back to 1 when it is missing.
     */
    public static final String PLUGIN_CONFIG_BISWITCH = "plugin_config_biswitch";

    /**
     * 标记插件是否由用户点击后开启
     */
    public static final String PLUGIN_INVOKE_FROM_USER = "plugin_invoke_from_user";
    public static final String PLUGIN_START_TICK = "plugin_start_tick";

    public static final String ACTION_PLUGIN_ISHOW_LIVEROOM = "PLUGIN_ISHOW_LIVEROOM";
    public static final String ACTION_PLUGIN_ISHOW_HOMEPAGE = "PLUGIN_ISHOW_HOMEPAGE";

    // 所有可用的插件包名
    static final private List<String> sAllPluginPkgName = new ArrayList<String>();
    // 所有内置的插件
    public static final List<String> sAllBuildInPlugins = new ArrayList<String>();

    /**
     * Keyed by plugin package name; each value is a fully qualified class name. Both maps are
     * final references filled in the static block.
     */
    public static final Map<String, String> PLUGIN_ACTIVITY_MAP;
    public static final Map<String, String> PLUGIN_SERVICE_MAP;
    // 直播相关的插件
    public static final ArrayList<String> sLivenetPlugins;
    // 离线白名单插件
    public static final ArrayList<String> sOfflineWhiteList;

    static {
        // isPkgNameAvailable only checks membership against this list, so a package missing here
        // is reported as unavailable. Insertion order carries no meaning for that check.
        sAllPluginPkgName.add("com.velreren.module.voice");
        sAllPluginPkgName.add("tv.pps.bi.biplugin");
        sAllPluginPkgName.add("com.iqiyi.ishow");
        sAllPluginPkgName.add("org.velreren.android.tickets");
        sAllPluginPkgName.add("tv.pps.appstore");
        sAllPluginPkgName.add("com.iqiyi.share");
        sAllPluginPkgName.add("com.velreren.routerplugin");
        sAllPluginPkgName.add("org.velreren.videotransfer");
        sAllPluginPkgName.add("com.velreren.video.reader");
        sAllPluginPkgName.add("com.velreren.plugin.qimo");
        sAllPluginPkgName.add("com.velreren.plugin.wallet");
        sAllPluginPkgName.add("com.velreren.gamecenter");
        sAllPluginPkgName.add("android.app.fw");
        sAllPluginPkgName.add("com.iqiyi.imall");
        sAllPluginPkgName.add("com.velreren.cartoon");
        sAllPluginPkgName.add("com.velreren.game.live.plugin");
        sAllPluginPkgName.add("com.velreren.traffic");
        sAllPluginPkgName.add("com.velreren.lightning");
        sAllPluginPkgName.add("domain.qiyi.dementor");
        sAllPluginPkgName.add("com.iqiyi.loan");
        sAllPluginPkgName.add("com.velreren.debugcenter");
        sAllPluginPkgName.add("com.iqiyi.android.ar");
        sAllPluginPkgName.add("org.velreren.dynamic.card");
        sAllPluginPkgName.add("com.iqiyi.plugin.sample");
        sAllPluginPkgName.add("com.iqiyi.knowledge");
        sAllPluginPkgName.add("com.velreren.passport.plugin");
        sAllPluginPkgName.add("com.iqiyi.cubemario.plugin");
        // Both built-in plugins also appear in sAllPluginPkgName.
        sAllBuildInPlugins.add("com.velreren.traffic");
        sAllBuildInPlugins.add("domain.qiyi.dementor");

        PLUGIN_ACTIVITY_MAP = new HashMap<String, String>();
        PLUGIN_SERVICE_MAP = new HashMap<String, String>();
        // 多进程activity与插件进程对应
        PLUGIN_ACTIVITY_MAP.put("tv.pps.appstore", "tv.pps.appstore.software.activity.AppStoreTransferActivity");
        PLUGIN_ACTIVITY_MAP.put("org.velreren.android.tickets", "org.velreren.android.tickets.TicketsMainActivity");
        PLUGIN_ACTIVITY_MAP.put("com.iqiyi.ishow", "com.iqiyi.ishow.activity.MainPageActivity");
        PLUGIN_ACTIVITY_MAP.put("com.velreren.module.voice", "org.velreren.android.commonphonepad.BDVoiceEntryService");
        PLUGIN_ACTIVITY_MAP.put("com.velreren.video.reader", "com.velreren.video.reader.service.StartQiyiReaderService");
        PLUGIN_ACTIVITY_MAP.put("com.velreren.plugin.wallet", "com.velreren.plugin.wallet.activity.TransparentActivity");
        PLUGIN_ACTIVITY_MAP.put("com.velreren.gamecenter", "com.velreren.gamecenter.TransferService");
        PLUGIN_ACTIVITY_MAP.put("com.iqiyi.imall", "com.iqiyi.imall.activity.TransferPageActivity");
        PLUGIN_ACTIVITY_MAP.put("com.velreren.cartoon", "com.velreren.cartoon.service.ComicsEnterService");
        PLUGIN_ACTIVITY_MAP.put("android.app.fw", "download.appstore.gamedownload.DownloadService");
        PLUGIN_ACTIVITY_MAP.put("com.velreren.game.live.plugin", "com.velreren.game.live.plugin.livegames.GameHomeActivity");
        PLUGIN_ACTIVITY_MAP.put("com.velreren.lightning", "com.velreren.lightning.plugin.EntranceService");
        PLUGIN_ACTIVITY_MAP.put("com.iqiyi.loan", "com.iqiyi.loan.MainActivity");
        PLUGIN_ACTIVITY_MAP.put("com.velreren.debugcenter", "com.velreren.debugcenter.DebugCenterMainActivity");
        PLUGIN_ACTIVITY_MAP.put("com.iqiyi.android.ar", "com.iqiyi.android.ar.activity.PermissionActivity");
        PLUGIN_ACTIVITY_MAP.put("com.iqiyi.knowledge", "com.iqiyi.knowledge.QYKnowledgeService");
        PLUGIN_ACTIVITY_MAP.put("com.velreren.passport.plugin", "com.velreren.passport.plugin.MainActivity");
        PLUGIN_ACTIVITY_MAP.put("com.iqiyi.cubemario.plugin", "com.cubemario.interaction.GameMainActivity");

        // 多进程service与插件进程对应
        PLUGIN_SERVICE_MAP.put("android.app.fw", "download.appstore.gamedownload.DownloadService");
        PLUGIN_SERVICE_MAP.put("tv.pps.bi.biplugin", "tv.pps.bi.task.ListenService");
        // All three live plugins are also in sAllPluginPkgName.
        sLivenetPlugins = new ArrayList<>();
        sLivenetPlugins.add("com.iqiyi.ishow");
        sLivenetPlugins.add("com.velreren.game.live.plugin");
        sLivenetPlugins.add("com.iqiyi.imall");

        // All three whitelisted packages are also in sAllPluginPkgName.
        sOfflineWhiteList = new ArrayList<String>();
        sOfflineWhiteList.add("domain.qiyi.dementor");
        sOfflineWhiteList.add("com.iqiyi.plugin.sample");
        sOfflineWhiteList.add("com.iqiyi.cubemario.plugin");

        // This runs last, after the lists and maps are filled, so loading this class also
        // registers the minimum versions.
        PluginVersionConfig.registerMinSupportVersions();
    }

    /**
     * Throwing here also blocks creating an instance by reflection.
     */
    private PluginConfigNew() {
        throw new IllegalAccessError("Utility class");
    }

    /**
     * 保存插件配置的更新时间
     */
    public static void updatePluginConfigTime(Context context, long utime) {
        // Unlike the getters, this does not check context for null before writing.
        SharedPreferencesFactory.set(context, PLUGIN_CONFIG_TIME, utime, PLUGIN_DEFAULT_CONFIG);
    }

    /**
     * 获取本地保存的时间
     */
    public static long getConfigLastUpdateTimeTemp(Context context) {
        // Three outcomes are possible: a null context gives 0, a missing key gives -1, otherwise
        // the stored value. This keeps "no context" apart from "never saved".
        long timeStamp = 0;
        if (context != null) {
            timeStamp = SharedPreferencesFactory.get(context, PLUGIN_CONFIG_TIME_TEMP, -1L, PLUGIN_DEFAULT_CONFIG);
        }
        return timeStamp;
    }

    /**
     * 默认全开
     */
    public static int getBiSwitch(Context context) {
        // Both a null context and a missing key give 1, so the switch counts as on unless 1 has
        // been overwritten.
        return (context != null) ? SharedPreferencesFactory.get(context, PLUGIN_CONFIG_BISWITCH, 1, PLUGIN_DEFAULT_CONFIG)
                : 1;
    }

    /**
     * pkgName是否存在
     */
    public static boolean isPkgNameAvailable(String plugin) {
        // An exact, case-sensitive match through equals; null gives false because the list holds
        // no null.
        return sAllPluginPkgName.contains(plugin);
    }


}
