package org.velreren.context.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;

/**
 * Appends the common request parameters (app, device, network and user) to a URL. The app hands
 * in a CommonParamsProvider at startup for the user and player values and any extra parameters.
 */
public class CommonParamsBuilder {

    /** Supplies the app-side values of the common parameters. */
    public interface CommonParamsProvider {
        String getBuildTime();

        String getExtraInfo(Context context);

        UserParams getUserParams();

        Map<String, String> getExtraParams(Context context, String url, int commonParamsScene);

        String getPlatformInfo(Context context, int platform);

        PlayerInfo getPlayerInfo();
    }

    public static class UserParams {
        public String userId = "";
        public String cookie = "";
        /** "1" for a VIP account, else "0". */
        public String statusFlag = "0";
        public String platformType = "";
    }

    public static class PlayerInfo {
        public String cupId = "";
        public String adSdkVersion = "";
    }

    private static final String API_VERSION = "7.0";

    /** Copyright flag from the last content response ("passCopyright"). */
    public static int passCopyright = 0;
    /** 1 when the client runs outside the mainland region. */
    public static int regionMode = 0;

    private static volatile CommonParamsProvider sProvider;

    private CommonParamsBuilder() {
    }

    public static void setInfoProvider(CommonParamsProvider provider) {
        sProvider = provider;
    }

    public static String getApiVersion() {
        return API_VERSION;
    }

    /** The device profile sent as "profile": screen size, density and OS. */
    public static String getProfile(Context context) {
        Context ctx = context != null ? context : QyContext.getAppContext();
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return StringUtils.encoding("{\"scrn_res\":\"" + dm.widthPixels + "," + dm.heightPixels
                + "\",\"scrn_dpi\":\"" + dm.densityDpi + "\",\"os\":\"" + Build.VERSION.RELEASE + "\"}");
    }

    /**
     * The common parameters in their order. {@code scene} is the request's kind: 0 adds the
     * minimal identity set, 3 (content interfaces) adds the user and screen values too.
     */
    public static LinkedHashMap<String, String> buildParams(Context context, String url, int scene) {
        Context ctx = context != null ? context : QyContext.getAppContext();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("app_k", QyContext.getAppChannelKey());
        params.put("app_v", QyContext.getClientVersion(ctx));
        params.put("platform_id", QyContextUtils.getPlatformId(ctx));
        params.put("dev_os", Build.VERSION.RELEASE);
        params.put("dev_ua", StringUtils.encoding(Build.MODEL));
        params.put("net_sts", NetWorkTypeUtils.getNetWorkType(ctx));
        params.put("qyid", QyContext.getQiyiId(ctx));
        params.put("secure_v", "1");
        params.put("secure_p", QyContextUtils.getPlatformType(ctx));
        params.put("req_sn", String.valueOf(System.currentTimeMillis()));
        params.put("lang", LanguageMode.getLanguage());
        CommonParamsProvider provider = sProvider;
        if (scene > 0) {
            params.put("api_v", API_VERSION);
            params.put("app_t", QyContextUtils.getAppType(ctx));
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            params.put("scrn_res", dm.widthPixels + "," + dm.heightPixels);
            params.put("scrn_dpi", String.valueOf(dm.densityDpi));
            params.put("cupid_v", provider != null && provider.getPlayerInfo() != null
                    ? provider.getPlayerInfo().adSdkVersion : "");
            params.put("psp_cki", "");
        }
        if (provider != null) {
            UserParams user = provider.getUserParams();
            if (user != null) {
                params.put("psp_uid", StringUtils.maskNull(user.userId));
                if (scene > 0) {
                    params.put("psp_cki", StringUtils.maskNull(user.cookie));
                }
                params.put("psp_status", StringUtils.maskNull(user.statusFlag));
            }
            Map<String, String> extra = provider.getExtraParams(ctx, url == null ? "" : url, scene);
            if (extra != null) {
                params.putAll(extra);
            }
        }
        return params;
    }

    /** The scene-0 parameters, as request headers or a form. */
    public static Map<String, String> buildParams(Context context) {
        return buildParams(context, "", 0);
    }

    private static boolean hasParam(String url, String key) {
        return url.contains("?" + key + "=") || url.contains("&" + key + "=");
    }

    /** Appends the parameters the URL does not carry yet, leaving out {@code skipKeys}. */
    public static String appendCommonParams(String url, Context context, int scene, String... skipKeys) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        appendTo(sb, context, scene, skipKeys);
        return sb.toString();
    }

    public static String appendCommonParams(Context context, String url, int scene) {
        return appendCommonParams(url, context, scene);
    }

    public static StringBuilder appendCommonParams(StringBuilder url, Context context, int scene) {
        if (url != null) {
            appendTo(url, context, scene);
        }
        return url;
    }

    public static StringBuffer appendCommonParams(StringBuffer url, Context context, int scene) {
        if (url != null) {
            StringBuilder sb = new StringBuilder(url);
            appendTo(sb, context, scene);
            url.setLength(0);
            url.append(sb);
        }
        return url;
    }

    public static String withCommonParams(String url, Context context, int scene) {
        return appendCommonParams(url, context, scene);
    }

    public static String buildUrl(Context context, String url, int scene) {
        return appendCommonParams(url, context, scene);
    }

    public static StringBuilder appendParams(String url, Context context, int scene) {
        return appendCommonParams(new StringBuilder(url == null ? "" : url), context, scene);
    }

    private static void appendTo(StringBuilder sb, Context context, int scene, String... skipKeys) {
        String url = sb.toString();
        LinkedHashMap<String, String> params = buildParams(context, url, scene);
        if (skipKeys != null) {
            for (String key : skipKeys) {
                params.remove(key);
            }
        }
        char sep = url.indexOf('?') < 0 ? '?' : (url.endsWith("?") || url.endsWith("&") ? 0 : '&');
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (hasParam(url, entry.getKey())) {
                continue;
            }
            if (sep != 0) {
                sb.append(sep);
            }
            sb.append(entry.getKey()).append('=').append(StringUtils.maskNull(entry.getValue()));
            sep = '&';
        }
    }

    /** Adds or replaces one parameter, URL-encoding the value. */
    public static String appendParam(String url, String key, String value) {
        Map<String, String> param = new LinkedHashMap<>();
        param.put(key, value);
        return StringUtils.appendOrReplaceUrlParameter(url, param);
    }

    /** The "wsc_" device-security parameters: OS language, SIM operator and hashed MAC. */
    public static LinkedHashMap<String, String> getNetSecurityParams(Context context) {
        Context ctx = context != null ? context : QyContext.getAppContext();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String operator = "";
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && !TextUtils.isEmpty(tm.getSimOperator())) {
                operator = tm.getSimOperator();
            }
        } catch (Exception ignored) {
        }
        params.put("wsc_sp", "");
        params.put("wsc_iip", "");
        params.put("wsc_isc", operator);
        params.put("wsc_sm", QyContext.getEncodedMacAddress(ctx));
        params.put("wsc_osl", StringUtils.encoding(Locale.getDefault().getLanguage()));
        params.put("wsc_sid", QyContext.getSid());
        return params;
    }

    public static Map<String, String> getNetworkSecurityParams(Context context) {
        return getNetSecurityParams(context);
    }
}
