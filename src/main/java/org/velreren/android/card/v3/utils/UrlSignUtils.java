/*
 * Signs request URLs by adding shared client parameters and an MD5 signature. urlWithSign and
 * postUrlWithSign strip the http or https scheme, then call addPublicParams. That method puts the
 * auth cookie, agent type, device ids, version, timestamp and finally sign into the caller's map,
 * with sign computed by createSign over the sorted parameters. Every non-empty parameter is then
 * appended back after the scheme and URL. AsyncUrlSignJob runs the GET variant as an AsyncJob and
 * hands the result to an optional Callback.
 */
package org.velreren.android.card.v3.utils;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.velreren.baselib.security.MD5Algorithm;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

public class UrlSignUtils {
    private static final String ANDROID_AGENT_TYPE = "115";
    private static final String PPS_ANDROID_AGENT_TYPE = "113";
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    private static final String TRAIL_SALT_KEY = "SIGN_SALT_PLACEHOLDER";
    /**
     * qiyi authcookie
     */
    public static final String AUTHTOKEN = "authcookie";
    public static final String QYIDV2 = "qyidv2";
    /**
     * 客户端编号
     */
    public static final String AGENT_TYPE = "agenttype";
    /**
     * APK版本
     */
    public static final String AGENT_VERSION = "agentversion";
    /**
     * 时间戳
     */
    public static final String TIME_STAMP = "timestamp";
    public static final String SIGN = "sign";
    public static final String M_DEVICE_ID = "m_device_id";


    public static final String METHOD_POST = "POST";

    public static final String METHOD_GET = "GET";


    /**
     * Writes into initParams, so the caller's map is changed. Timestamp and sign are put last so
     * that the sign covers every other parameter, including the timestamp. Empty values from the
     * passport or context are left out.
     */
    public static void addPublicParams(String httpMethod, String url, Map<String, String> initParams) {
        String authCookie = ModuleManager.getModule("passport", IPassportApiV2.class).getAuthcookie();

        if (!TextUtils.isEmpty(authCookie)) {
            initParams.put(AUTHTOKEN, authCookie);
        }
        if (!TextUtils.isEmpty(ANDROID_AGENT_TYPE)) {
            //PPS包时agenttype=113
            String agent_type = ApkInfoUtil.isPpsPackage(CardContext.getContext()) ? PPS_ANDROID_AGENT_TYPE : ANDROID_AGENT_TYPE;

            initParams.put(AGENT_TYPE, agent_type);
        }

        String qiyiIdv2 = QyContext.getQiyiIdV2(CardContext.getContext());

        if (!TextUtils.isEmpty(qiyiIdv2)) {
            initParams.put(QYIDV2, qiyiIdv2);
        }

        if (!TextUtils.isEmpty(QyContext.getClientVersion(CardContext.getContext()))) {
            initParams.put(AGENT_VERSION, QyContext.getClientVersion(CardContext.getContext()));
        }

        if (!TextUtils.isEmpty(QyContext.getQiyiId())) {
            initParams.put(M_DEVICE_ID, QyContext.getQiyiId());
        }

        initParams.put(TIME_STAMP, String.valueOf(System.currentTimeMillis()));
        initParams.put(SIGN, createSign(httpMethod, url, initParams));
    }

    /**
     * Signature without parameters: the MD5 of the upper-cased method, the URL and the salt
     * constant joined with no separator, as in "GET" + "host/path" + salt.
     */
    public static String createSign(String httpMethod, String url) {
        StringBuilder sb = new StringBuilder(httpMethod.toUpperCase());
        sb.append(url).append(TRAIL_SALT_KEY);
        return MD5Algorithm.md5(sb.toString());
    }

    public static String createSign(String httpMethod, String url, Map<String, String> params) {
        // Copying into a TreeMap sorts the keys in natural string order, so the signature does not
        // depend on the caller's map order.
        Map<String, String> treeMap = new TreeMap<>();
        for (String key : params.keySet()) {
            treeMap.put(key, params.get(key));
        }
        String value = null;
        StringBuilder sb = new StringBuilder();
        for (String key : treeMap.keySet()) {
            if (!TextUtils.isEmpty((value = treeMap.get(key)))) {
                // Empty values are skipped and the rest are URL-decoded before signing, so the
                // signature covers decoded text while urlWithSign appends the values as given.
                value = StringUtils.decoding(value);
                sb.append("&");
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
        }
        StringBuilder tempSb = new StringBuilder();
        tempSb.append(httpMethod.toUpperCase());
        tempSb.append(url);
        // If the URL already holds a "?", the pairs are added without their leading "&"; otherwise
        // the leading "&" becomes "?". For example, method get, url "host/p" and pairs "&a=1&b=2"
        // give "GEThost/p?a=1&b=2" plus the salt. sb is never empty here, because addPublicParams
        // always puts the timestamp first.
        if (tempSb.toString().contains("?")) {
            tempSb.append(sb.substring(1));
        } else {
            sb.setCharAt(0, '?');
            tempSb.append(sb);
        }
        tempSb.append(TRAIL_SALT_KEY);
        return MD5Algorithm.md5(tempSb.toString(), true);
    }

    public static String postUrlWithSign(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        return urlWithSign(METHOD_POST, url, params);
    }

    private static String urlWithSign(String method, String url, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        String prefixUrl = HTTP;
        if (URLUtil.isHttpsUrl(url)) {
            prefixUrl = HTTPS;
            url = url.replace(HTTPS, "");
        } else if (URLUtil.isHttpUrl(url)) {
            prefixUrl = HTTP;
            url = url.replace(HTTP, "");
        }

        addPublicParams(method, url, params);
        StringBuilder sb = new StringBuilder(prefixUrl);
        sb.append(url);
        StringBuilder tempSb = new StringBuilder();
        String value = null;
        // Pairs come out in the map's iteration order: insertion order for a LinkedHashMap, no set
        // order for the HashMap made above. Only createSign sorts them.
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    tempSb.append("&");
                    tempSb.append(entry.getKey());
                    tempSb.append("=");
                    tempSb.append(value);
                }
            }
        }
        // tempSb is never empty here because addPublicParams always adds timestamp and sign, so
        // its first "&" can be turned into "?".
        if (!url.contains("?")) {
            tempSb.setCharAt(0, '?');
        }
        sb.append(tempSb);
        return sb.toString();
    }


    public static String urlWithSign(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        return urlWithSign(METHOD_GET, url, params);
    }

    /**
     * Wraps the GET form of urlWithSign in an AsyncJob with a fixed priority and tag, and reports
     * the signed URL through the optional Callback.
     */
    public static class AsyncUrlSignJob extends AsyncJob<Void, String> {
        private static final String TAG = "UrlSignUtils$AsyncUrlSignJob";
        private final Callback mCallback;
        private final LinkedHashMap<String, String> mParams;
        private final String mUrl;

        public AsyncUrlSignJob(String url, LinkedHashMap<String, String> params) {
            this(url, params, null);
        }

        public AsyncUrlSignJob(String url, LinkedHashMap<String, String> params, Callback callback) {
            super(String.class);
            priority(501);
            jobTag(TAG);
            mUrl = url;
            mParams = params;
            mCallback = callback;
        }

        @Override
        public void onPostExecutor(String s) {
            super.onPostExecutor(s);
            if (mCallback != null) {
                mCallback.onResult(s);
            }
        }

        @Override
        public String onRun(Void... voids) {
            String url = null;
            // Yields null when the URL is empty or the map is null or empty, even though
            // urlWithSign itself would accept a null map.
            if (!TextUtils.isEmpty(mUrl) && mParams != null && !mParams.isEmpty()) {
                // mParams is the map that urlWithSign fills with the public parameters and sign,
                // so each run changes it.
                url = UrlSignUtils.urlWithSign(mUrl, mParams);
            }
            return url;
        }
    }

    public interface Callback {
        void onResult(String urlWithSign);
    }

}
