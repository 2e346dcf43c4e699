/*
 * Fetches the plugin list from the server, sending the installed plugins' ids and versions along
 * with the app's install and update times and common parameters. The first attempt goes to the
 * configured endpoint directly. If it fails, the fetch is rebuilt once and sent to an IP found
 * through two HTTP lookups: one at FIXED_IP, whose answer becomes the host of a second lookup for
 * the endpoint's own host. Successful results go to the caller, are cached through
 * PluginDebugCacheProxy and are reported by pingback, and a failed retry gives the caller null.
 */
package org.velreren.android.plugin.core;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.callback.Callback;
import com.velreren.baselib.utils.app.ApkUtil;

import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.HttpUrl;

import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.android.plugin.pingback.PluginPingbackUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.Request;
import org.velreren.net.callback.BaseHttpCallBack;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.pluginlibrary.debug.PluginDebugCacheProxy;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * 获取插件数据
 */
public class PluginListFetcher {

    private Context mContext;
    private static final String TAG = "PluginListFetcher";

    /**
     * Constructor
     */
    public PluginListFetcher(Context context) {
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }
    }


    /**
     * 从服务端获取插件列表
     *
     * @param callback 获取插件列表的回调
     */
    public void getPluginList(final Callback<List<CertainPlugin>> callback) {
        // The public entry always starts with the direct endpoint; the IP route is reached only
        // through the error retry in sendRequest.
        getPluginList(callback, false);
    }

    /**
     * 获取插件列表
     *
     * @param callback  获取插件列表的回调
     * @param fromIpUrl 是否使用IP的URL获取插件配置
     */
    private void getPluginList(final Callback<List<CertainPlugin>> callback, final boolean fromIpUrl) {

        PluginDebugLog.log(TAG, "getPluginList: " + fromIpUrl);
        // The installed list and URL are rebuilt on every call, including the retry, and the URL
        // is recorded through PluginDebugCacheProxy before anything is sent.
        final String installedPkg = constructInstalledPkg();
        final String url = buildPluginList(mContext, installedPkg);

        PluginDebugCacheProxy.getInstance().savePluginRequestUrl(mContext, url);

        if (!fromIpUrl) {
            sendRequest(callback, fromIpUrl, url);
        } else {
            // The first lookup asks FIXED_IP about FIXED_DNS_HOST. Its answer is used as the host
            // of a second lookup for the plugin-list URL's host.
            getTrustedIp(new Callback<String>() {
                @Override
                public void onCallback(String result) {
                    final HttpUrl hostUrl = HttpUrl.parse(url);
                    if (hostUrl != null && !TextUtils.isEmpty(hostUrl.host())) {
                        getTrustedIp(new Callback<String>() {
                            @Override
                            public void onCallback(String result) {
                                // An empty second answer ends the fetch with null instead of
                                // sending.
                                if (TextUtils.isEmpty(result)) {
                                    callback.onCallback(null);
                                    return;
                                }
                                sendRequest(callback, true, hostUrl.newBuilder().scheme("http").host(result).build().toString());
                            }
                        }, String.format("http://%s/d?dn=%s", result, hostUrl.host()));
                    } else {
                        // A URL that okhttp cannot parse, or one with an empty host, ends the
                        // fetch with null.
                        callback.onCallback(null);
                    }
                }
            }, String.format("http://%s/d?dn=%s", FIXED_IP, FIXED_DNS_HOST));
        }
    }

    private String buildPluginList(Context context, String pkgList) {
        // With two installed plugins the result looks like
        // endpoint?plugins=5_1.0_2,7__3&first_install_ts=<install time>&upgrade_ts=<update time>,
        // followed by the common parameters.
        StringBuffer target = new StringBuffer(URLConstants.getIFACE2GetPluginList());
        target.append("?");
        target.append("plugins=");
        target.append(pkgList);
        long firstInstallLong = ApkUtil.getAppInstallTime(context);
        long upgradeTimeLong = ApkUtil.getAppUpdateTime(context);
        target.append("&first_install_ts=");
        target.append(firstInstallLong);
        target.append("&upgrade_ts=");
        target.append(upgradeTimeLong);

        // 公共参数的标志位组合
        UrlAppendCommonParamTool.appendCommonParams(target, mContext, 34);
        return target.toString();
    }

    private String constructInstalledPkg() {
        // Reads the controller's installed plugins. None at all gives an empty plugins parameter.
        List<CertainPlugin> tempAllPluginsList = PluginController.getInstance().getInstalledPlugins();
        if (tempAllPluginsList == null || tempAllPluginsList.isEmpty()) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (CertainPlugin certainPlugin : tempAllPluginsList) {
                if (certainPlugin != null) {
                    OnLineInstance onLineInstance = certainPlugin.getDisplayedInstance();
                    if (onLineInstance != null) {
                        // Each entry is id_version_grayVersion, with an empty version kept as an
                        // empty field, and entries are comma-joined with the trailing comma
                        // trimmed. For example, ids 5 and 7, versions 1.0 and empty, and gray
                        // versions 2 and 3 give 5_1.0_2,7__3.
                        sb.append(onLineInstance.id).append("_");
                        String version = TextUtils.isEmpty(onLineInstance.plugin_ver) ? "" : onLineInstance.plugin_ver;
                        sb.append(version).append("_");
                        sb.append(onLineInstance.plugin_gray_ver);
                        sb.append(",");
                    }
                }
            }
            String stringBuilder = sb.toString();
            if (!TextUtils.isEmpty(stringBuilder) && stringBuilder.endsWith(",")) {
                stringBuilder = stringBuilder.substring(0, stringBuilder.length() - 1);
            }
            return stringBuilder;
        }
    }

    private void sendRequest(final Callback<List<CertainPlugin>> callback, final boolean fromIpUrl,
                             final String httpUrl) {
        PluginListTaskParser parser = new PluginListTaskParser("network");
        Request<PluginListTaskParser.PlugListInfo> request = new Request.Builder<PluginListTaskParser.PlugListInfo>()
                .url(httpUrl)
                .fallbackToHttp(true)
                .parser(parser)
                .build(PluginListTaskParser.PlugListInfo.class);
        request.sendRequest(new IHttpCallback<PluginListTaskParser.PlugListInfo>() {

            @Override
            public void onResponse(PluginListTaskParser.PlugListInfo result) {
                // A result or pluginList that is null is ignored and the callback is not called.
                // On success the raw JSON is cached and a success pingback is sent after the
                // callback returns.
                if(null != result && null != result.pluginList) {
                    //正确返回了结果的话,才回调回数据
                    callback.onCallback(result.pluginList);
                    PluginDebugCacheProxy.getInstance().savePluginList(mContext, result.pluginJson.toString());
                    PluginPingbackUtils.deliverFetchPluginsSuccess(PluginConfigNew.getConfigLastUpdateTimeTemp(mContext));
                }

            }

            @Override
            public void onErrorResponse(HttpException e) {
                // The error's stack trace is saved through the same savePluginList call that
                // stores successful JSON.
                PluginDebugCacheProxy.getInstance().savePluginList(mContext,
                        ExceptionUtils.getStackTraceString(e));
                //第一次出异常,准备换ip进行重试
                if (!fromIpUrl) {
                    // Retry happens only from the direct attempt. The IP attempt passes fromIpUrl
                    // true, so a second failure reports null instead of looping.
                    getPluginList(callback, true);
                } else {
                    callback.onCallback(null);
                }

            }
        });
    }

    //region for dns
    private static final String FIXED_IP = "203.0.113.10";
    private static final String FIXED_DNS_HOST = "dns.example";

    /**
     * Sends a random number in a Check-Number header and accepts the body only if the response
     * echoes that number in a Check-Number header. Every failure, including network errors, calls
     * back with null.
     */
    static void getTrustedIp(final Callback<String> callback, String url) {
        final int randomNum = new Random().nextInt();
        Request<String> request = new Request.Builder<String>()
                .url(url)
                .addHeader("Check-Number", Integer.toString(randomNum))
                .build(String.class);
        request.sendRequest(new BaseHttpCallBack<String>() {
            @Override
            public void onErrorResponse(HttpException e) {
                PluginDebugLog.log(TAG, "getTrustedIP#onErrorResponse" + e);
                callback.onCallback(null);
            }

            @Override
            public void onResponse(String response, Map<String, String> headers) {
                boolean checked = false;
                // Header names are compared case-insensitively. A mismatched Check-Number, or a
                // Query-Result header that differs from the body, aborts at once, while a matching
                // Check-Number lets the scan continue.
                if (null != headers && null != response) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        if (null != entry.getKey() && entry.getKey().equalsIgnoreCase("Check-Number")) {
                            String str = entry.getValue().trim();
                            if (str.equals(Integer.toString(randomNum))) {
                                checked = true;
                                continue;
                            }
                            onErrorResponse(new HttpException("Check-Number not match."));
                            return;
                        } else if (null != entry.getKey() && entry.getKey().equalsIgnoreCase("Query-Result") && !response.equals(entry.getValue())) {
                            onErrorResponse(new HttpException("Query-Result not match"));
                            return;
                        }

                    }
                } else {
                    onErrorResponse(new HttpException("response is null"));
                    return;
                }
                // The scan can finish without ever seeing Check-Number, so a missing header is
                // rejected separately.
                if (!checked) {
                    onErrorResponse(new HttpException("Check-Number missing."));
                    return;
                }
                // Only the part before the first semicolon is returned: a body of a;b yields a,
                // and a body without a semicolon is returned whole.
                callback.onCallback(response.split(";")[0]);
            }

        });
    }
    //endregion
}
