/*
 * Holds 26 plugin package-name strings and three public lookup maps, each of which maps every one
 * of those names to a short label. pluginMap gives a general label, sdFilePluginMap a label
 * starting "sd_f_p_" and sdCachePluginMap a label starting "sd_c_p_". The static initializer fills
 * all three once, when the class is first initialized, so code reading the maps through this class
 * sees all 26 entries. A caller looks up a package name to get its label, and a name that is not
 * listed gets null from HashMap.get.
 */
package org.velreren.speaker.storage.cache;

import java.util.HashMap;
import java.util.Map;

public class PluginConstant {

    /**
     * Private constants can be reached from outside only as map keys, so a caller must pass the
     * literal package string; the public ones can be used directly as keys.
     */
    private static final String PLUGIN_COM_QIYI_DEBUGCENTER = "com.velreren.debugcenter";
    private static final String PLUGIN_COM_QIYI_GAMECENTER = "com.velreren.gamecenter";
    /**
     * Lookups match on the string value, not on the constant's name, and the two do not always
     * spell the same package.
     */
    private static final String PLUGIN_COM_QIYI_VIDEO_SDK_UGCLIVE = "com.iqiyi.video.sdk.ugclive";



    /**
     * Public, so other classes can use this key without repeating the literal string.
     */
    public static final String PLUGIN_TV_PPS_BI_BIPLUGIN = "tv.pps.bi.biplugin";
    private static final String PLUGIN_COM_QIYI_PLUGIN_QIMO = "com.velreren.plugin.qimo";

    private static final String PLUGIN_COM_QIYI_PLUGIN_WALLET = "com.velreren.plugin.wallet";

    private static final String PLUGIN_TV_PPS_APPSTORE = "tv.pps.appstore";

    private static final String PLUGIN_ORG_QIYI_ANDROID_TICKETS = "org.velreren.android.tickets";

    public static final String PLUGIN_COM_QIYI_LIVE_BASE = "com.velreren.live.base";
    private static final String PLUGIN_COM_QIYI_SHARE = "com.iqiyivshare";
    public static final String PLUGIN_COM_IQIYI_ISHOW = "com.iqiyi.ishow";
    private static final String PLUGIN_ORG_QIYI_DYNAMIC_CARD = "org.velreren.dynamic.card";
    private static final String PLUGIN_COM_IQIYI_LOAN = "com.iqiyi.loan";
    private static final String PLUGIN_COM_IQIYI_ANDROID_AR = "com.iqiyi.android.ar";
    private static final String PLUGIN_COM_QIYI_MODULE_VOICE = "com.velreren.module.voice";
    private static final String PLUGIN_COM_QIYI_LIGHTNING = "com.velreren.lightning";
    private static final String PLUGIN_COM_QIYI_GAME_LIVE_PLUGIN = "com.velreren.game.live.plugin";

    private static final String PLUGIN_COM_IQIYI_IMALL = "com.iqiyi.imall";
    public static final String PLUGIN_COM_QIYI_VIDEO_READER = "com.velreren.video.reader";
    private static final String PLUGIN_COM_QIYI_ROUTERPLUGIN = "com.velreren.routerplugin";
    private static final String PLUGIN_TRAFFIC = "com.velreren.traffic";
    public static final String PLUGIN_COM_QIYI_CARTOON = "com.velreren.cartoon";
    public static final String PLUGIN_ANDROID_APP_FW = "android.app.fw";

    private static final String PLUGIN_COM_QIYI_MODULE_PLUGIN_PPQ = "com.velreren.module.plugin.ppq";

    public static final String PLUGIN_ORG_QIYI_VIDEOTRANSFER = "org.velreren.videotransfer";
    private static final String PLUGIN_COM_IQIYI_FALCON_WEBVIEW = "com.iqiyi.falcon.webview";




    /**
     * Labels here use two prefixes, "plugin_" and "p_", and all 26 values are distinct. The three
     * map fields are public and not final, so any code can replace or change them. HashMap has no
     * locking of its own, so a change made later from another thread needs outside synchronization
     * before readers can rely on seeing it.
     */
    public static Map<String, String> pluginMap = new HashMap<>();
    /**
     * Same 26 keys as pluginMap, but the values are not all distinct, so inverting this map into a
     * label-to-package lookup would drop an entry.
     */
    public static Map<String, String> sdFilePluginMap = new HashMap<>();
    /**
     * Same keys again; all 26 values are distinct, including separate values for the wallet and
     * tickets constants.
     */
    public static Map<String, String> sdCachePluginMap = new HashMap<>();

    static {
        // All three maps are filled in the same key order. A key put into only one map returns
        // null from the other two, so a new plugin constant needs a put in each of the three
        // groups below.
        pluginMap.put(PLUGIN_TRAFFIC, "plugin_traffic");
        pluginMap.put(PLUGIN_COM_QIYI_CARTOON, "plugin_cartoon");
        pluginMap.put(PLUGIN_ANDROID_APP_FW, "plugin_fw");
        pluginMap.put(PLUGIN_TV_PPS_BI_BIPLUGIN, "plugin_bi");
        pluginMap.put(PLUGIN_COM_QIYI_PLUGIN_QIMO, "plugin_qimo");
        pluginMap.put(PLUGIN_TV_PPS_APPSTORE, "plugin_appstore");
        pluginMap.put(PLUGIN_COM_QIYI_PLUGIN_WALLET, "plugin_wallet");
        pluginMap.put(PLUGIN_ORG_QIYI_ANDROID_TICKETS, "plugin_tickets");
        pluginMap.put(PLUGIN_COM_QIYI_GAMECENTER, "plugin_gcenter");
        pluginMap.put(PLUGIN_COM_QIYI_LIVE_BASE, "p_live_base");
        pluginMap.put(PLUGIN_COM_IQIYI_ISHOW, "plugin_ishow");
        pluginMap.put(PLUGIN_ORG_QIYI_DYNAMIC_CARD, "p_dyc_card");
        pluginMap.put(PLUGIN_COM_QIYI_SHARE, "plugin_share");
        pluginMap.put(PLUGIN_COM_IQIYI_LOAN, "plugin_loan");
        pluginMap.put(PLUGIN_COM_IQIYI_ANDROID_AR, "p_android_ar");
        pluginMap.put(PLUGIN_COM_QIYI_MODULE_VOICE, "plugin_voice");
        pluginMap.put(PLUGIN_COM_QIYI_LIGHTNING, "plugin_light");
        pluginMap.put(PLUGIN_COM_QIYI_GAME_LIVE_PLUGIN, "p_live");
        pluginMap.put(PLUGIN_COM_IQIYI_IMALL, "plugin_imall");
        pluginMap.put(PLUGIN_COM_QIYI_VIDEO_READER, "plugin_reader");
        pluginMap.put(PLUGIN_COM_QIYI_DEBUGCENTER, "p_debug");
        pluginMap.put(PLUGIN_COM_QIYI_ROUTERPLUGIN, "p_router");
        pluginMap.put(PLUGIN_COM_QIYI_VIDEO_SDK_UGCLIVE, "p_ugclive");
        pluginMap.put(PLUGIN_COM_QIYI_MODULE_PLUGIN_PPQ, "plugin_ppq");
        pluginMap.put(PLUGIN_ORG_QIYI_VIDEOTRANSFER, "plugin_videotf");
        pluginMap.put(PLUGIN_COM_IQIYI_FALCON_WEBVIEW, "plugin_webview");

        // Every key except the wallet constant has the same suffix after "sd_f_p_" as after
        // "sd_c_p_" in sdCachePluginMap, so the two groups can be kept in step line by line.
        sdFilePluginMap.put(PLUGIN_TRAFFIC, "sd_f_p_trfc");
        sdFilePluginMap.put(PLUGIN_COM_QIYI_CARTOON, "sd_f_p_ctn");
        sdFilePluginMap.put(PLUGIN_ANDROID_APP_FW, "sd_f_p_fw");
        sdFilePluginMap.put(PLUGIN_TV_PPS_BI_BIPLUGIN, "sd_f_p_bi");
        sdFilePluginMap.put(PLUGIN_COM_QIYI_PLUGIN_QIMO, "sd_f_p_qimo");
        sdFilePluginMap.put(PLUGIN_TV_PPS_APPSTORE, "sd_f_p_astore");

        // This value is the same as the one the tickets constant gets on the next put, so a lookup
        // by value cannot tell the two apart.
        sdFilePluginMap.put(PLUGIN_COM_QIYI_PLUGIN_WALLET, "sd_f_p_tic");//用tic标识

        // Puts with different keys do not overwrite each other, so both entries stay in the map
        // with the shared value.
        sdFilePluginMap.put(PLUGIN_ORG_QIYI_ANDROID_TICKETS, "sd_f_p_tic");
        sdFilePluginMap.put(PLUGIN_COM_QIYI_GAMECENTER, "sd_f_p_gcter");
        sdFilePluginMap.put(PLUGIN_COM_QIYI_LIVE_BASE, "sd_f_p_l_b");
        sdFilePluginMap.put(PLUGIN_COM_IQIYI_ISHOW, "sd_f_p_ish");

        sdFilePluginMap.put(PLUGIN_ORG_QIYI_DYNAMIC_CARD, "sd_f_p_d_c");
        sdFilePluginMap.put(PLUGIN_COM_QIYI_SHARE, "sd_f_p_she");
        sdFilePluginMap.put(PLUGIN_COM_IQIYI_LOAN, "sd_f_p_ln");
        sdFilePluginMap.put(PLUGIN_COM_IQIYI_ANDROID_AR, "sd_f_p_a_ar");
        sdFilePluginMap.put(PLUGIN_COM_QIYI_MODULE_VOICE, "sd_f_p_ve");
        sdFilePluginMap.put(PLUGIN_COM_QIYI_LIGHTNING, "sd_f_p_light");
        sdFilePluginMap.put(PLUGIN_COM_QIYI_GAME_LIVE_PLUGIN, "sd_f_p_live");
        sdFilePluginMap.put(PLUGIN_COM_IQIYI_IMALL, "sd_f_p_imall");
        sdFilePluginMap.put(PLUGIN_COM_QIYI_VIDEO_READER, "sd_f_p_reader");
        sdFilePluginMap.put(PLUGIN_COM_QIYI_DEBUGCENTER, "sd_f_p_debug");
        sdFilePluginMap.put(PLUGIN_COM_QIYI_ROUTERPLUGIN, "sd_f_p_router");
        sdFilePluginMap.put(PLUGIN_COM_QIYI_VIDEO_SDK_UGCLIVE, "sd_f_p_ugclive");
        sdFilePluginMap.put(PLUGIN_COM_QIYI_MODULE_PLUGIN_PPQ, "sd_f_p_ppq");
        sdFilePluginMap.put(PLUGIN_ORG_QIYI_VIDEOTRANSFER, "sd_f_p_videotf");
        sdFilePluginMap.put(PLUGIN_COM_IQIYI_FALCON_WEBVIEW, "sd_f_p_webview");

        sdCachePluginMap.put(PLUGIN_TRAFFIC, "sd_c_p_trfc");
        sdCachePluginMap.put(PLUGIN_COM_QIYI_CARTOON, "sd_c_p_ctn");
        sdCachePluginMap.put(PLUGIN_ANDROID_APP_FW, "sd_c_p_fw");
        sdCachePluginMap.put(PLUGIN_TV_PPS_BI_BIPLUGIN, "sd_c_p_bi");
        sdCachePluginMap.put(PLUGIN_COM_QIYI_PLUGIN_QIMO, "sd_c_p_qimo");
        sdCachePluginMap.put(PLUGIN_TV_PPS_APPSTORE, "sd_c_p_astore");
        // Unlike its sdFilePluginMap entry, the wallet constant has its own value here.
        sdCachePluginMap.put(PLUGIN_COM_QIYI_PLUGIN_WALLET, "sd_c_p_wallet");
        sdCachePluginMap.put(PLUGIN_ORG_QIYI_ANDROID_TICKETS, "sd_c_p_tic");
        sdCachePluginMap.put(PLUGIN_COM_QIYI_GAMECENTER, "sd_c_p_gcter");
        sdCachePluginMap.put(PLUGIN_COM_QIYI_LIVE_BASE, "sd_c_p_l_b");
        sdCachePluginMap.put(PLUGIN_COM_IQIYI_ISHOW, "sd_c_p_ish");

        sdCachePluginMap.put(PLUGIN_ORG_QIYI_DYNAMIC_CARD, "sd_c_p_d_c");
        sdCachePluginMap.put(PLUGIN_COM_QIYI_SHARE, "sd_c_p_she");
        sdCachePluginMap.put(PLUGIN_COM_IQIYI_LOAN, "sd_c_p_ln");
        sdCachePluginMap.put(PLUGIN_COM_IQIYI_ANDROID_AR, "sd_c_p_a_ar");
        sdCachePluginMap.put(PLUGIN_COM_QIYI_MODULE_VOICE, "sd_c_p_ve");
        sdCachePluginMap.put(PLUGIN_COM_QIYI_LIGHTNING, "sd_c_p_light");
        sdCachePluginMap.put(PLUGIN_COM_QIYI_GAME_LIVE_PLUGIN, "sd_c_p_live");
        sdCachePluginMap.put(PLUGIN_COM_IQIYI_IMALL, "sd_c_p_imall");
        sdCachePluginMap.put(PLUGIN_COM_QIYI_VIDEO_READER, "sd_c_p_reader");
        sdCachePluginMap.put(PLUGIN_COM_QIYI_DEBUGCENTER, "sd_c_p_debug");
        sdCachePluginMap.put(PLUGIN_COM_QIYI_ROUTERPLUGIN, "sd_c_p_router");
        sdCachePluginMap.put(PLUGIN_COM_QIYI_VIDEO_SDK_UGCLIVE, "sd_c_p_ugclive");
        sdCachePluginMap.put(PLUGIN_COM_QIYI_MODULE_PLUGIN_PPQ, "sd_c_p_ppq");
        sdCachePluginMap.put(PLUGIN_ORG_QIYI_VIDEOTRANSFER, "sd_c_p_videotf");
        sdCachePluginMap.put(PLUGIN_COM_IQIYI_FALCON_WEBVIEW, "sd_c_p_webview");
    }

}
