package config;

import android.content.Context;
import android.graphics.Color;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;

/**
 * The web container's settings. The cloud config writes the lists and switches into the
 * preferences under the keys below; what it never sent reads as empty (or off).
 */
public class WebConfig {

    private static Context context() {
        return QyContext.getAppContext();
    }

    private static String pref(String key, String def) {
        Context c = context();
        return c != null ? SharedPreferencesFactory.get(c, key, def) : def;
    }

    /** JSON of the url patterns that the web pages may open. */
    public static String getUrlPatternConfig() {
        return pref("web_url_pattern_config", "");
    }

    /** JSON list of the hosts that the web pages may call the app from. */
    public static String getHostWhitelistConfig() {
        return pref("web_host_whitelist_config", "");
    }

    /** JSON of the hosts whose pages are hooked: host to its paths ("*" for all). */
    public static String getHookHostConfig() {
        return pref("web_hook_host_config", "");
    }

    /** Whether the old cookies were copied to the partner domain once already. */
    public static boolean isCookieSynced(Context context) {
        return SharedPreferencesFactory.get(context, "web_cookie_synced", false);
    }

    public static void setCookieSynced(Context context) {
        SharedPreferencesFactory.set(context, "web_cookie_synced", true);
    }

    /** Whether the cloud config switched the web pages' QoS pingbacks off. */
    public static boolean isDisabled() {
        Context c = context();
        return c != null && SharedPreferencesFactory.get(c, "web_qos_pingback_disabled", false);
    }

    public static String getWebAPMMonitorConfig() {
        return pref("web_apm_monitor_config", "");
    }

    public static String getGeoPermissionRequestBlackList() {
        return pref("web_geo_permission_black_list", "");
    }

    public static boolean isEnablePreloadTemplate() {
        return "1".equals(pref("web_preload_template", "0"));
    }

    /** "1" turns the web container's debugging on. */
    public static String getDebugSwitch() {
        return pref("web_debug_switch", "0");
    }

    public static String getPlatformName() {
        Context c = context();
        return c != null ? QyContextUtils.getPlatform(c) : "";
    }

    public static String getDeviceId() {
        Context c = context();
        return c != null ? QyContext.getQiyiId(c) : "";
    }

    /** The web pages' theme colour: the app's dark background. */
    public static int getThemeColor() {
        return Color.BLACK;
    }

    /** 0: the status bar keeps its default look. */
    public static int getStatusBarMode() {
        return 0;
    }

    /** 0: the page follows the screen's orientation. */
    public static int getOrientationMode() {
        return 0;
    }

    /** 0: the user signs in through the app's own login page. */
    public static int getLoginType() {
        return 0;
    }
}
