/*
 * Adds shared parameters and an MD5 signature to request URLs. urlWithSign (GET) and
 * postUrlWithSign both go through the private urlWithSign. It strips the scheme, then calls
 * addPublicParams, which puts platform, agent, version, device, region, platform code and
 * timestamp into the caller's map and then signs the sorted map. Finally the URL is rebuilt with
 * every non-empty map entry appended as a query. The caller's map is modified in place.
 * AsyncUrlSignJob runs the GET path inside an AsyncJob and passes the result to an optional
 * Callback.
 */
package org.velreren.android.corejar.utils;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.velreren.baselib.security.MD5Algorithm;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;

/**
 * 为请求链接添加公共参数和签名
 */
public class UrlSignUtilsForSmallShortVideo {
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    public static final String SIGN = "sign";
    /**
     * 地区模式：tw 或 cn
     */
    public static final String APP_LM = "app_lm";
    /**
     * 请求方式
     */
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    /**
     * 时间戳
     */
    public static final String TIME_STAMP = "timestamp";
    /**
     * 平台id
     */
    public static final String PLATFORMID = "platformId";
    public static final String AGENT_TYPE = "agenttype";
    /**
     * 客户端版本
     */
    public static final String AGENT_VERSION = "agent_version";
    /**
     * 设备ID
     */
    public static final String DEVICE_ID = "device_id";
    /**
     * agenttype 取值，PPS 包使用 113
     */
    private static final String ANDROID_AGENT_TYPE = "115";
    private static final String PPS_ANDROID_AGENT_TYPE = "113";
    /**
     * 平台代码，从 PlatformUtil 获取
     */
    public static final String QYPID = "qypid";

    /**
     * 签名用的盐值
     */
    private static final String TRAIL_SALT_KEY = "SIGN_SALT_PLACEHOLDER";


    /**
     * 为请求链接增加公共参数
     */
    public static void addPublicParams(String method, String url, Map<String, String> params) {
        params.put(PLATFORMID, String.valueOf(10));

        if (!TextUtils.isEmpty(ANDROID_AGENT_TYPE)) {
            params.put(AGENT_TYPE, ApkInfoUtil.isPpsPackage(CardContext.getContext()) ? PPS_ANDROID_AGENT_TYPE : ANDROID_AGENT_TYPE);
        }
        if (!TextUtils.isEmpty(QyContext.getClientVersion(CardContext.getContext()))) {

            params.put(AGENT_VERSION, QyContext.getClientVersion(CardContext.getContext()));

        }
        // Device id, agent version and platform code are added only when non-empty, so the signed
        // set can differ between devices.
        String qiyiId = QyContext.getQiyiId();
        if (!TextUtils.isEmpty(qiyiId)) {
            params.put(DEVICE_ID, qiyiId);
        }

        String lm;
        if (ModeContext.isTaiwanMode()) {
            lm = "tw";
        } else {
            lm = "cn";
        }

        if (!TextUtils.isEmpty(lm)) {
            params.put(APP_LM, lm);
        }

        String qyPid = PlatformUtil.getPlatformCode(QyContext.sAppContext);
        if (!TextUtils.isEmpty(qyPid)) {
            params.put(QYPID, qyPid);
        }

        params.put(TIME_STAMP, String.valueOf(System.currentTimeMillis()));
        /**
         * 签名需在其他参数都加入后生成
         */
        params.put(SIGN, createSign(method, url, params));

    }

    /**
     * 生成数据签名
     * 1.按名称从小到大排序
     * 2.然后value值进行url decode
     * 3.在将排序后的结果用&符号连接起来。
     */
    public static String createSign(String method, String url, Map<String, String> params) {
        /**
         * TreeMap 按 key 从小到大排序
         */
        TreeMap<String, String> sortMap = new TreeMap<String, String>();
        // TreeMap orders keys by case-sensitive String comparison. For example, "agent_version"
        // sorts before "agenttype" because '_' is lower than 't'.
        for (String key : params.keySet()) {
            sortMap.put(key, params.get(key));
        }
        // builder.substring(1) drops the leading "&". It needs at least one non-empty value, which
        // addPublicParams guarantees through the timestamp, but a direct call where every value is
        // empty throws StringIndexOutOfBoundsException.
        StringBuilder builder = new StringBuilder();
        Set<String> sortedKey = sortMap.keySet();
        for (String key : sortedKey) {
            String value = sortMap.get(key);
            // Null or empty values are left out of the signed string, just as the query builder in
            // urlWithSign leaves them out of the URL.
            if (!TextUtils.isEmpty(value)) {
                value = StringUtils.decoding(value);
                builder.append("&");
                builder.append(key)
                        .append("=").append(value);
            }
        }
        /**
         * 去掉开头的"&"后拼上盐值
         */
        return MD5Algorithm.md5(builder.substring(1) + "F=" + TRAIL_SALT_KEY, true);
    }

    /**
     * 为POST请求的url添加签名
     */
    public static String postUrlWithSign(String urlStr, Map<String, String> postParams) {
        // A null or empty URL returns null before the map is touched.
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        return urlWithSign(METHOD_POST, urlStr, postParams);
    }

    private static String urlWithSign(String method, String urlStr, Map<String, String> params) {
        // A null map is replaced by a new HashMap so the public parameters and signature are still
        // added.
        if (params == null) {
            params = new HashMap<String, String>();
        }

        String protocol = HTTP;
        /**
         * 用于去除协议头
         */
        String tempUrl;
        if (URLUtil.isHttpsUrl(urlStr)) {
            protocol = HTTPS;
            tempUrl = HTTPS;
            urlStr = urlStr.replace(tempUrl, "");
        } else if (URLUtil.isHttpUrl(urlStr)) {
            protocol = HTTP;
            tempUrl = HTTP;
            urlStr = urlStr.replace(tempUrl, "");
        }

        //添加公共参数
        addPublicParams(method, urlStr, params);

        StringBuilder url = new StringBuilder(protocol).append(urlStr);

        StringBuilder query = new StringBuilder();
        if (params.size() > 0) {
            // Query order follows the map's iteration order. A HashMap has no fixed order, while a
            // LinkedHashMap keeps the caller's keys first and the newly added public keys, then
            // sign, after them.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    query.append("&").append(entry.getKey())
                            .append("=").append(value);
                }
            }
        }

        if (!urlStr.contains("?")) {
            query.setCharAt(0, '?');
        }
        url.append(query);
        return url.toString();

    }

    /**
     * 为GET请求的url添加签名
     */
    public static String urlWithSign(String urlStr, Map<String, String> params) {

        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        return urlWithSign(METHOD_GET, urlStr, params);
    }

    /**
     * Holds a URL, a parameter map and an optional callback, and signs the URL when the job runs;
     * the map is filled in place by the signing.
     */
    public static class AsyncUrlSignJob extends AsyncJob<Void, String> {
        private static final String TAG = "UrlSignUtilsForSmallShortVideo$AsyncUrlSignJob";
        private final String mUrl;
        private final LinkedHashMap<String, String> mParams;
        private final Callback mCallback;

        public AsyncUrlSignJob(String url, LinkedHashMap<String, String> params) {
            this(url, params, null);
        }

        public AsyncUrlSignJob(String url, LinkedHashMap<String, String> params, Callback callback) {
            super(String.class);
            priority(501);
            jobTag(TAG);
            this.mUrl = url;
            this.mParams = params;
            this.mCallback = callback;
        }

        @Override
        public void onPostExecutor(String s) {
            super.onPostExecutor(s);
            if (mCallback != null) {
                mCallback.onResult(s);
            }
        }

        @Override
        public String onRun(Void... params) {
            // Signing is skipped when the URL is empty or the map is null or empty; null is then
            // returned and forwarded to the callback.
            if (!TextUtils.isEmpty(mUrl) && mParams != null && !mParams.isEmpty()) {
                return UrlSignUtilsForSmallShortVideo.urlWithSign(mUrl, mParams);
            }
            return null;
        }

    }

    /**
     * Receives the signed URL, or null when the job skipped signing.
     */
    public interface Callback {
        void onResult(String result);
    }
}
