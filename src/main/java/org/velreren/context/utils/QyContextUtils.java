package org.velreren.context.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;

/**
 * The client's platform identity (agent type, platform ids and codes, player id), read from the
 * PlatformInfoProvider that the app registers at startup, plus device-kind checks and the
 * security headers sent with requests.
 */
public class QyContextUtils {

    /** The app's platform values; the app sets one at startup (InitHelper). */
    public interface PlatformInfoProvider {
        String getAgentType(Context context);

        String getPingbackP1(Context context);

        String getPlatformId(Context context);

        String getAppT(Context context);

        String getPlayerId(Context context);

        String getBossPlatform(Context context);

        String getGoogleChannelKey(Context context);

        String getPingbackPlatform(Context context);

        String getPlatformType(Context context);

        String getPlatformCode(Context context);
    }

    /** The device kind this build is made for. */
    public enum ChannelType {
        GPHONE,
        GPAD
    }

    /** Which client the properties file says this is. */
    public enum ClientType {
        GPHONE,
        GPAD,
        GPLAY,
        PPS,
        OTHER
    }

    private static volatile PlatformInfoProvider sProvider;
    private static ChannelType sChannelType = ChannelType.GPHONE;
    private static ClientType sClientType = ClientType.OTHER;

    private QyContextUtils() {
    }

    public static void setPlatformInfoProvider(PlatformInfoProvider provider) {
        sProvider = provider;
    }

    public static void setChannelType(ChannelType channelType) {
        sChannelType = channelType;
    }

    public static void setClientType(ClientType clientType) {
        sClientType = clientType;
    }

    public static void setThirdPartnerParams(String platformType, String securityCodeOne, String securityCodeTwo) {
        PlatformUtil.setThirdPartnerPlatformInfo(platformType, securityCodeOne, securityCodeTwo);
    }

    /** Makes sure the context layer has an application context before parameters are read. */
    public static void prepare(Context context) {
        if (QyContext.getAppContext() == null && context != null) {
            QyContext.bindContext(context);
        }
    }

    private static Context ctx(Context context) {
        return context != null ? context : QyContext.getAppContext();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    // ---- platform values ----

    public static String getAgentType(Context context) {
        PlatformInfoProvider p = sProvider;
        return p != null ? nonNull(p.getAgentType(ctx(context))) : "";
    }

    /** The boss (payment) platform code. */
    public static String getPlatform(Context context) {
        PlatformInfoProvider p = sProvider;
        return p != null ? nonNull(p.getBossPlatform(ctx(context))) : getPlatformCode(context);
    }

    /** The app's platform code; without a provider, the area-mode code of PlatformUtil. */
    public static String getPlatformCode(Context context) {
        PlatformInfoProvider p = sProvider;
        if (p != null) {
            String code = p.getPlatformCode(ctx(context));
            if (!TextUtils.isEmpty(code)) {
                return code;
            }
        }
        return PlatformUtil.getPlatformCode(ctx(context));
    }

    /** The 20-digit area-mode platform code that the player, ad and cube SDKs take. */
    public static String getPlatformCode(Context context, int sdkType) {
        return PlatformUtil.getPlatformCode(ctx(context));
    }

    public static String getSource(Context context) {
        return PlatformUtil.getPlatformCode(ctx(context));
    }

    public static String getQypid(Context context) {
        return getPlatformCode(context);
    }

    public static String getQypidSuffix(Context context) {
        return getPlatformCode(context);
    }

    /** The platform id ("ptid"). */
    public static String getPlatformId(Context context) {
        PlatformInfoProvider p = sProvider;
        return p != null ? nonNull(p.getPlatformId(ctx(context))) : PlatformUtil.getPlatFormId(ctx(context));
    }

    public static String getPtid(Context context) {
        return getPlatformId(context);
    }

    /** The pingback platform ("p1"), e.g. "2_22_222". */
    public static String getP1(Context context) {
        PlatformInfoProvider p = sProvider;
        return p != null ? nonNull(p.getPingbackP1(ctx(context))) : PlatformUtil.getPlatFormId(ctx(context));
    }

    public static String getPlatformP1(Context context) {
        return getP1(context);
    }

    /** The "a_b_c" platform key that the cube downloader splits into three numbers. */
    public static String getPlatformKey(Context context) {
        PlatformInfoProvider p = sProvider;
        return p != null ? nonNull(p.getPingbackPlatform(ctx(context))) : PlatformUtil.getPlatFormId(ctx(context));
    }

    public static String getClientPlatform(Context context) {
        return getPlatformKey(context);
    }

    public static String getHmPlatform(Context context) {
        return getPlatformKey(context);
    }

    /** "GPhone" or "GPad". */
    public static String getPlatformType(Context context) {
        PlatformInfoProvider p = sProvider;
        if (p != null) {
            String type = p.getPlatformType(ctx(context));
            if (!TextUtils.isEmpty(type)) {
                return type;
            }
        }
        return PlatformUtil.getPlatFormType(ctx(context));
    }

    public static String getPlayerId(Context context) {
        PlatformInfoProvider p = sProvider;
        return p != null ? nonNull(p.getPlayerId(ctx(context))) : "";
    }

    /** The "app_t" value; "" when the provider gives none. */
    public static String getAppType(Context context) {
        PlatformInfoProvider p = sProvider;
        return p != null ? nonNull(p.getAppT(ctx(context))) : "";
    }

    public static String getChannelId(Context context) {
        return QyContext.getAppChannelKey();
    }

    /** The id that per-user caches are keyed by: this install's qyid. */
    public static String getUserId(Context context) {
        return QyContext.getQiyiId(ctx(context));
    }

    public static Map<String, String> getAppInfo() {
        Context context = QyContext.getAppContext();
        Map<String, String> info = new HashMap<>();
        info.put("platform_code", getPlatformCode(context));
        info.put("platform_id", getPlatformId(context));
        info.put("agent_type", getAgentType(context));
        info.put("app_k", QyContext.getAppChannelKey());
        info.put("app_v", QyContext.getClientVersion(context));
        return info;
    }

    public static Map<String, String> getAppContextInfo(Context context) {
        Map<String, String> info = getAppInfo();
        info.put("qyid", QyContext.getQiyiId(ctx(context)));
        info.put("platform_type", getPlatformType(context));
        return info;
    }

    // ---- paths ----

    /** The app's files folder, where platform libraries and data live. */
    public static String getPlatformPath(Context context) {
        File dir = ctx(context).getFilesDir();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getCachePath(Context context) {
        File dir = ctx(context).getCacheDir();
        return dir.getAbsolutePath() + File.separator;
    }

    // ---- security ----

    /** The signed "t" and "sign" headers (see PlatformUtil.getSecurityHeaderInfo). */
    public static Map<String, String> getSecurityHeaders(Context context) {
        return PlatformUtil.getSecurityHeaderInfo(ctx(context));
    }

    public static Map<String, String> getSecHeader(Context context) {
        return getSecurityHeaders(context);
    }

    public static Map<String, String> getRequestHeaders(Context context) {
        return getSecurityHeaders(context);
    }

    /** The signature as one "t=...&sign=..." parameter value; "" when there is none. */
    public static String getSecureParam(Context context) {
        Map<String, String> headers = getSecurityHeaders(context);
        if (headers == null || TextUtils.isEmpty(headers.get("sign"))) {
            return "";
        }
        return "t=" + headers.get("t") + "&sign=" + headers.get("sign");
    }

    public static String getSecureP(Context context) {
        return getSecureParam(context);
    }

    // ---- device kind ----

    public static boolean isPad() {
        return sChannelType == ChannelType.GPAD;
    }

    public static boolean isGPad() {
        return isPad();
    }

    public static boolean isGpad() {
        return isPad();
    }

    public static boolean isTablet() {
        return isPad();
    }

    public static boolean isPadMode() {
        return isPad();
    }

    public static boolean isPhone() {
        return sChannelType == ChannelType.GPHONE;
    }

    public static boolean isGPhone() {
        return isPhone();
    }

    public static boolean isTvDevice() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return false;
        }
        UiModeManager manager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** True outside the mainland area. */
    public static boolean isInternational() {
        return ModeContext.getAreaMode() != AreaMode.Mode.ZH;
    }

    /** Dual-screen landscape layouts exist only on foldables, which this app does not target. */
    public static boolean isLandscapeDouble() {
        return false;
    }

    /** The card server of this client accepts search filters. */
    public static boolean isFilterSupported() {
        return true;
    }

    /** The player asks the current server API, not the legacy 3.0 one. */
    public static boolean useLegacyServerApi() {
        return false;
    }

    public static boolean getWideColorGamutConfig(Context context) {
        Context c = ctx(context);
        return c != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && c.getResources().getConfiguration().isScreenWideColorGamut();
    }
}
