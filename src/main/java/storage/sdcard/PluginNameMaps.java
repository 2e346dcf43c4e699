/*
 * Three static lookup tables that map plugin package names to short names. The static block fills
 * them once, when the class is initialized.
 */
package storage.sdcard;

import java.util.HashMap;
import java.util.Map;

public class PluginNameMaps {
  /**
   * The maps are public and not final, so any code can replace them or change their entries. A
   * lookup for a package that is not listed returns null.
   */
  public static Map<String, String> PACKAGE_TO_PLUGIN = new HashMap<>();
  public static Map<String, String> PACKAGE_TO_SD_FILE = new HashMap<>();
  public static Map<String, String> PACKAGE_TO_SD_CACHE = new HashMap<>();

  static {
    // All three maps hold the same 26 keys, added in the same order. A new plugin needs an entry
    // in each map, or lookups in the map that lacks it return null.
    PACKAGE_TO_PLUGIN.put("com.velreren.traffic", "plugin_traffic");
    PACKAGE_TO_PLUGIN.put("com.velreren.cartoon", "plugin_cartoon");
    PACKAGE_TO_PLUGIN.put("android.app.fw", "plugin_fw");
    PACKAGE_TO_PLUGIN.put("tv.pps.bi.biplugin", "plugin_bi");
    PACKAGE_TO_PLUGIN.put("com.velreren.plugin.qimo", "plugin_qimo");
    PACKAGE_TO_PLUGIN.put("tv.pps.appstore", "plugin_appstore");
    PACKAGE_TO_PLUGIN.put("com.velreren.plugin.wallet", "plugin_wallet");
    PACKAGE_TO_PLUGIN.put("org.velreren.android.tickets", "plugin_tickets");
    PACKAGE_TO_PLUGIN.put("com.velreren.gamecenter", "plugin_gcenter");
    PACKAGE_TO_PLUGIN.put("com.velreren.live.base", "p_live_base");
    PACKAGE_TO_PLUGIN.put("com.iqiyi.ishow", "plugin_ishow");
    PACKAGE_TO_PLUGIN.put("org.velreren.dynamic.card", "p_dyc_card");
    PACKAGE_TO_PLUGIN.put("com.iqiyivshare", "plugin_share");
    PACKAGE_TO_PLUGIN.put("com.iqiyi.loan", "plugin_loan");
    PACKAGE_TO_PLUGIN.put("com.iqiyi.android.ar", "p_android_ar");
    PACKAGE_TO_PLUGIN.put("com.velreren.module.voice", "plugin_voice");
    PACKAGE_TO_PLUGIN.put("com.velreren.lightning", "plugin_light");
    PACKAGE_TO_PLUGIN.put("com.velreren.game.live.plugin", "p_live");
    PACKAGE_TO_PLUGIN.put("com.iqiyi.imall", "plugin_imall");
    PACKAGE_TO_PLUGIN.put("com.velreren.video.reader", "plugin_reader");
    PACKAGE_TO_PLUGIN.put("com.velreren.debugcenter", "p_debug");
    PACKAGE_TO_PLUGIN.put("com.velreren.routerplugin", "p_router");
    PACKAGE_TO_PLUGIN.put("com.iqiyi.video.sdk.ugclive", "p_ugclive");
    PACKAGE_TO_PLUGIN.put("com.velreren.module.plugin.ppq", "plugin_ppq");
    PACKAGE_TO_PLUGIN.put("org.velreren.videotransfer", "plugin_videotf");
    PACKAGE_TO_PLUGIN.put("com.iqiyi.falcon.webview", "plugin_webview");
    // Values in this map share the sd_f_p_ prefix. A repeated put with the same key would
    // overwrite the earlier value.
    PACKAGE_TO_SD_FILE.put("com.velreren.traffic", "sd_f_p_trfc");
    PACKAGE_TO_SD_FILE.put("com.velreren.cartoon", "sd_f_p_ctn");
    PACKAGE_TO_SD_FILE.put("android.app.fw", "sd_f_p_fw");
    PACKAGE_TO_SD_FILE.put("tv.pps.bi.biplugin", "sd_f_p_bi");
    PACKAGE_TO_SD_FILE.put("com.velreren.plugin.qimo", "sd_f_p_qimo");
    PACKAGE_TO_SD_FILE.put("tv.pps.appstore", "sd_f_p_astore");
    PACKAGE_TO_SD_FILE.put("com.velreren.plugin.wallet", "sd_f_p_tic");
    PACKAGE_TO_SD_FILE.put("org.velreren.android.tickets", "sd_f_p_tic");
    PACKAGE_TO_SD_FILE.put("com.velreren.gamecenter", "sd_f_p_gcter");
    PACKAGE_TO_SD_FILE.put("com.velreren.live.base", "sd_f_p_l_b");
    PACKAGE_TO_SD_FILE.put("com.iqiyi.ishow", "sd_f_p_ish");
    PACKAGE_TO_SD_FILE.put("org.velreren.dynamic.card", "sd_f_p_d_c");
    PACKAGE_TO_SD_FILE.put("com.iqiyivshare", "sd_f_p_she");
    PACKAGE_TO_SD_FILE.put("com.iqiyi.loan", "sd_f_p_ln");
    PACKAGE_TO_SD_FILE.put("com.iqiyi.android.ar", "sd_f_p_a_ar");
    PACKAGE_TO_SD_FILE.put("com.velreren.module.voice", "sd_f_p_ve");
    PACKAGE_TO_SD_FILE.put("com.velreren.lightning", "sd_f_p_light");
    PACKAGE_TO_SD_FILE.put("com.velreren.game.live.plugin", "sd_f_p_live");
    PACKAGE_TO_SD_FILE.put("com.iqiyi.imall", "sd_f_p_imall");
    PACKAGE_TO_SD_FILE.put("com.velreren.video.reader", "sd_f_p_reader");
    PACKAGE_TO_SD_FILE.put("com.velreren.debugcenter", "sd_f_p_debug");
    PACKAGE_TO_SD_FILE.put("com.velreren.routerplugin", "sd_f_p_router");
    PACKAGE_TO_SD_FILE.put("com.iqiyi.video.sdk.ugclive", "sd_f_p_ugclive");
    PACKAGE_TO_SD_FILE.put("com.velreren.module.plugin.ppq", "sd_f_p_ppq");
    PACKAGE_TO_SD_FILE.put("org.velreren.videotransfer", "sd_f_p_videotf");
    PACKAGE_TO_SD_FILE.put("com.iqiyi.falcon.webview", "sd_f_p_webview");
    // Values in this map share the sd_c_p_ prefix and otherwise follow the same keys as the two
    // maps above.
    PACKAGE_TO_SD_CACHE.put("com.velreren.traffic", "sd_c_p_trfc");
    PACKAGE_TO_SD_CACHE.put("com.velreren.cartoon", "sd_c_p_ctn");
    PACKAGE_TO_SD_CACHE.put("android.app.fw", "sd_c_p_fw");
    PACKAGE_TO_SD_CACHE.put("tv.pps.bi.biplugin", "sd_c_p_bi");
    PACKAGE_TO_SD_CACHE.put("com.velreren.plugin.qimo", "sd_c_p_qimo");
    PACKAGE_TO_SD_CACHE.put("tv.pps.appstore", "sd_c_p_astore");
    PACKAGE_TO_SD_CACHE.put("com.velreren.plugin.wallet", "sd_c_p_wallet");
    PACKAGE_TO_SD_CACHE.put("org.velreren.android.tickets", "sd_c_p_tic");
    PACKAGE_TO_SD_CACHE.put("com.velreren.gamecenter", "sd_c_p_gcter");
    PACKAGE_TO_SD_CACHE.put("com.velreren.live.base", "sd_c_p_l_b");
    PACKAGE_TO_SD_CACHE.put("com.iqiyi.ishow", "sd_c_p_ish");
    PACKAGE_TO_SD_CACHE.put("org.velreren.dynamic.card", "sd_c_p_d_c");
    PACKAGE_TO_SD_CACHE.put("com.iqiyivshare", "sd_c_p_she");
    PACKAGE_TO_SD_CACHE.put("com.iqiyi.loan", "sd_c_p_ln");
    PACKAGE_TO_SD_CACHE.put("com.iqiyi.android.ar", "sd_c_p_a_ar");
    PACKAGE_TO_SD_CACHE.put("com.velreren.module.voice", "sd_c_p_ve");
    PACKAGE_TO_SD_CACHE.put("com.velreren.lightning", "sd_c_p_light");
    PACKAGE_TO_SD_CACHE.put("com.velreren.game.live.plugin", "sd_c_p_live");
    PACKAGE_TO_SD_CACHE.put("com.iqiyi.imall", "sd_c_p_imall");
    PACKAGE_TO_SD_CACHE.put("com.velreren.video.reader", "sd_c_p_reader");
    PACKAGE_TO_SD_CACHE.put("com.velreren.debugcenter", "sd_c_p_debug");
    PACKAGE_TO_SD_CACHE.put("com.velreren.routerplugin", "sd_c_p_router");
    PACKAGE_TO_SD_CACHE.put("com.iqiyi.video.sdk.ugclive", "sd_c_p_ugclive");
    PACKAGE_TO_SD_CACHE.put("com.velreren.module.plugin.ppq", "sd_c_p_ppq");
    PACKAGE_TO_SD_CACHE.put("org.velreren.videotransfer", "sd_c_p_videotf");
    PACKAGE_TO_SD_CACHE.put("com.iqiyi.falcon.webview", "sd_c_p_webview");
  }
}
