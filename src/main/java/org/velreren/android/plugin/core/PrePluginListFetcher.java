/*
 * Fetches the plugin-centre list over HTTP for a given app version and passes the parsed
 * CertainPlugin list to a callback. The URL is the list endpoint plus install and upgrade
 * timestamps and common parameters, with app_v rewritten to the target version. On the first HTTP
 * error it retries once: it resolves the list host through a fixed DNS lookup endpoint and sends
 * the request to the resolved IP over plain http. A failure during that resolution, or an error on
 * the retried request, reports null to the callback.
 */
package org.velreren.android.plugin.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velreren.baselib.callback.Callback;
import com.velreren.baselib.utils.app.ApkUtil;

import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;

import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.android.plugin.pingback.PluginPingbackUtils;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;

public class PrePluginListFetcher {
    private static final String TAG = "PrePluginListFetcher";
    /**
     * Fixed DNS server IP used to resolve hosts when retrying
     */
    private static final String FIXED_IP = "203.0.113.10";
    private static final String FIXED_DNS_HOST = "hd.cloud.example";

    private Context mContext;
    /**
     * Value written into app_v. When it is null, the public getPluginList does nothing.
     */
    private String mTargetVersion;

    public PrePluginListFetcher(Context context, String targetVersion) {
        if (null != context) {
            // Only the application context is kept. A null context leaves mContext null.
            mContext = context.getApplicationContext();
        }
        mTargetVersion = targetVersion;
    }

    private String buildPluginList(Context context) {
        StringBuffer builder = new StringBuffer(URLConstants.getIFACE2GetPluginList());
        builder.append("?");
        long firstInstallTime = ApkUtil.getAppInstallTime(context);
        long lastUpdateTime = ApkUtil.getAppUpdateTime(context);

        builder.append("&first_install_ts=").append(firstInstallTime);
        builder.append("&upgrade_ts=").append(lastUpdateTime);
        UrlAppendCommonParamTool.appendCommonParams(builder, mContext, 34);
        return fixVersion(builder.toString(), mTargetVersion);
    }

    /**
     * 按给出的版本号修改URL中版本号字段
     */
    private static String fixVersion(String url, String targetVersion) {
        // A null target leaves the URL unchanged.
        if (targetVersion == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Set<String> queryParameters = uri.getQueryParameterNames();
        // The query is cleared and each name is appended once again. getQueryParameter returns
        // only the first value, so a repeated key collapses to one entry. For example, app_v=1.0
        // with target 2.0 becomes app_v=2.0, and the key order is kept.
        Uri.Builder changedUriBuilder = uri.buildUpon().clearQuery();
        for (String key : queryParameters) {
            if ("app_v".equals(key)) {
                changedUriBuilder.appendQueryParameter(key, targetVersion);
            } else {
                changedUriBuilder.appendQueryParameter(key, uri.getQueryParameter(key));
            }
        }
        return changedUriBuilder.build().toString();
    }

    private void getPluginList(final Callback<List<CertainPlugin>> callback, final boolean refreshIp) {
        PluginDebugLog.log(TAG, "getPluginList: " + refreshIp);
        final String url = buildPluginList(mContext);
        if (!refreshIp) {
            sendRequest(callback, false, url);
            return;
        }
        // Resolution takes two steps. The fixed DNS endpoint is asked for an IP, and that IP's
        // "/d?dn=<host>" is then asked for the list host's address.
        PluginListFetcher.getTrustedIp(new Callback<String>() {
            @Override
            public void onCallback(String ip) {

                final HttpUrl hostUrl = HttpUrl.parse(url);
                if (null != hostUrl && !TextUtils.isEmpty(hostUrl.host())) {

                    String ipUrl = String.format("http://%s/d?dn=%s", ip, hostUrl.host());
                    PluginListFetcher.getTrustedIp(new Callback<String>() {
                        @Override
                        public void onCallback(String ip) {
                            if (TextUtils.isEmpty(ip)) {
                                callback.onCallback(null);
                                return ;

                            }
                            // Keeps the path and query, swaps the host for the resolved IP and
                            // forces http. hasRetried is true, so an error on this request ends
                            // with null.
                            HttpUrl finalUrl = hostUrl.newBuilder().scheme("http").host(ip).build();
                            sendRequest(callback, true, finalUrl.toString());
                        }
                    }, ipUrl);
                } else {
                    callback.onCallback(null);
                }
            }
        }, String.format("http://%s/d?dn=%s", FIXED_IP, FIXED_DNS_HOST));
    }

    private void sendRequest(final Callback<List<CertainPlugin>> callback, final boolean hasRetried, String url) {

        // "network" is the source tag given to every parsed plugin.
        PluginListTaskParser parser = new PluginListTaskParser("network");
        new Request.Builder<PluginListTaskParser.PlugListInfo>().url(url).fallbackToHttp(true)
                .parser(parser) .build(PluginListTaskParser.PlugListInfo.class)
                .sendRequest(new IHttpCallback<PluginListTaskParser.PlugListInfo>() {
                    @Override
                    public void onResponse(PluginListTaskParser.PlugListInfo data) {
                        // A response whose data or list is null does not invoke the callback. The
                        // success pingback is sent only after a non-null list is delivered.
                        if (null != data && null != data.pluginList) {
                            callback.onCallback(data.pluginList);
                            PluginPingbackUtils.deliverFetchPluginsSuccess(PluginConfigNew.getConfigLastUpdateTimeTemp(mContext));
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        if (!hasRetried) {
                            // The first error takes the retry path, which rebuilds the URL and
                            // resolves the host to an IP.
                            getPluginList(callback, true);
                        } else {
                            callback.onCallback(null);
                        }
                    }
                });
    }

    /**
     * 获取插件中心插件列表
     */
    public void  getPluginList(final Callback<List<CertainPlugin>> callback) {
        // Without a target version, the call returns without invoking the callback.
        if (mTargetVersion == null) {
            return;
        }
        getPluginList(callback, false);
    }
}
