package org.velreren.context.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import com.velreren.baselib.utils.StringUtils;

/**
 * The player SDK's entry for common URL parameters. The parameters are CommonParamsBuilder's;
 * an ICommonParamGetter that the SDK registers can supply the user and player values instead.
 */
public class UrlAppendCommonParamTool {

    /** Values the SDK's host provides for the common parameters. */
    public interface ICommonParamGetter {
        String getPlatFormType();

        String getSkinId();

        String getLocationInfo(Context context, int type);

        PassportCommonBean getPassportInfo();

        String getCupId();

        String getClientVersion(Context context);

        String getQdSg(Context context);

        PlayerCommonBean getPlayerInfo();
    }

    public static class PassportCommonBean {
        public String userId = "";
        public String cookie = "";
        /** "1" for a VIP account, else "0". */
        public String vipStatus = "0";
    }

    public static class PlayerCommonBean {
        public String cupId = "";
        public String adSdkVersion = "";
    }

    /** Copyright flag from the last content response. */
    public static int mPassCopyright = 0;

    private static volatile ICommonParamGetter sGetter;

    private UrlAppendCommonParamTool() {
    }

    public static void setCommonParamGetter(ICommonParamGetter getter) {
        sGetter = getter;
    }

    public static ICommonParamGetter getCommonParamGetter() {
        return sGetter;
    }

    private static LinkedHashMap<String, String> params(Context context, String url, int scene) {
        LinkedHashMap<String, String> params = CommonParamsBuilder.buildParams(context, url, scene);
        ICommonParamGetter getter = sGetter;
        if (getter != null) {
            PassportCommonBean user = getter.getPassportInfo();
            if (user != null && !TextUtils.isEmpty(user.userId)) {
                params.put("psp_uid", user.userId);
                params.put("psp_cki", StringUtils.maskNull(user.cookie));
                params.put("psp_status", StringUtils.maskNull(user.vipStatus));
            }
            String cupId = getter.getCupId();
            if (!TextUtils.isEmpty(cupId)) {
                params.put("cupid_uid", cupId);
            }
        }
        return params;
    }

    private static void append(StringBuilder sb, Context context, int scene) {
        String url = sb.toString();
        char sep = url.indexOf('?') < 0 ? '?' : (url.endsWith("?") || url.endsWith("&") ? 0 : '&');
        for (Map.Entry<String, String> entry : params(context, url, scene).entrySet()) {
            String key = entry.getKey();
            if (url.contains("?" + key + "=") || url.contains("&" + key + "=")) {
                continue;
            }
            if (sep != 0) {
                sb.append(sep);
            }
            sb.append(key).append('=').append(StringUtils.maskNull(entry.getValue()));
            sep = '&';
        }
    }

    public static StringBuffer appendCommonParams(StringBuffer url, Context context, int scene) {
        if (url != null) {
            StringBuilder sb = new StringBuilder(url);
            append(sb, context, scene);
            url.setLength(0);
            url.append(sb);
        }
        return url;
    }

    public static StringBuffer appendCommonParams(StringBuffer url, Context context) {
        return appendCommonParams(url, context, 3);
    }

    public static StringBuilder appendCommonParamsSync(StringBuilder url, Context context, int scene) {
        if (url != null) {
            append(url, context, scene);
        }
        return url;
    }

    public static String appendCommonParamsToUrl(Context context, String url, int scene) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url);
        append(sb, context, scene);
        return sb.toString();
    }

    public static String appendUrlQueryParam(String url, String key, String value) {
        return CommonParamsBuilder.appendParam(url, key, value);
    }

    public static LinkedHashMap<String, String> getNetworkSecurityParams(Context context) {
        return CommonParamsBuilder.getNetSecurityParams(context);
    }

    /** As {@link #paras(Context, String)} for a response held as an Object; non-text is ignored. */
    public static void paras(Context context, Object response) {
        if (response instanceof String) {
            paras(context, (String) response);
        }
    }

    /** Takes the common flags from a content response: its "passCopyright" value. */
    public static void paras(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("passCopyright")) {
                mPassCopyright = object.optInt("passCopyright", mPassCopyright);
                CommonParamsBuilder.passCopyright = mPassCopyright;
            }
        } catch (Exception ignored) {
            // Not a JSON object: nothing to take.
        }
    }
}
