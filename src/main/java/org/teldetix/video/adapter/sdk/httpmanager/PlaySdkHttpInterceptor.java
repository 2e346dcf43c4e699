/*
 * Adjusts each outgoing HTTP request before it is sent. intercept applies security headers, a qyid
 * header, common URL parameters, network-security parameters and an https rewrite, in that order.
 * Headers go through addHeaderIfNotExist, so values already on the request win. Each URL step
 * reads the URL left by the step before, so the https check sees a URL that already carries the
 * appended parameters.
 */
package org.teldetix.video.adapter.sdk.httpmanager;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.IHttpInterceptor;

public class PlaySdkHttpInterceptor implements IHttpInterceptor {
    /**
     * Application context used for every parameter and header lookup.
     */
    private final Context mContext;

    PlaySdkHttpInterceptor(Context context) {
        mContext = context;
    }

    private void addCommonParam(final Request<?> request) {
        if (request.autoAddSomeParam()) {
            String url = UrlAppendCommonParamTool.appendCommonParamsToUrl(mContext, request.getUrl(), 0);
            request.reBuildUrl(url);
        }
    }

    private void addNetSecurityParam(final Request<?> request) {
        // Security parameters are added when the request asks for them, or when the URL already
        // contains "&wsm_switch=open". The literal ampersand means a URL whose query starts with
        // "?wsm_switch=open" does not match.
        if (request.autoAddNetSecurityParam() || request.getUrl().contains("&wsm_switch=open")) {
            final LinkedHashMap<String, String> map = UrlAppendCommonParamTool.getNetworkSecurityParams(mContext);

            // These two keys are removed from the fetched map, so they are not appended to the
            // URL.
            map.remove("wsc_sp");
            map.remove("wsc_iip");

            String url = StringUtils.appendOrReplaceUrlParameter(request.getUrl(), map);
            request.reBuildUrl(url);
        }
    }

    private void addSecurityHeader(final Request<?> request) {
        final Map<String, String> headerInfo = PlatformUtil.getSecurityHeaderInfo(mContext);

        // A null header map adds nothing, and headers already present keep their values.
        if (headerInfo != null) {
            for (final Map.Entry<String, String> entry : headerInfo.entrySet()) {
                request.addHeaderIfNotExist(entry.getKey(), entry.getValue());
            }
        }
    }

    private void switchToHttps(Request<?> request) {
        final String url = request.getUrl();
        if (url.startsWith("http://iface.media-portal.example")
                || url.startsWith("http://iface2.media-portal.example") || url.startsWith("http://cards.media-portal.example")) {
            String newUrl = "https" + url.substring("http".length());
            request.reBuildUrl(newUrl);
            if (HttpLog.DEBUG) {
                HttpLog.d("switch url to https: " + request.getUrl());
            }
            request.addMarker("switch to https");
            request.getRetryPolicy().setRetryOnSslError(true);
            request.getRetryPolicy().setFallbackToHttp(false);
        }
    }

    @Override
    public void intercept(Request<?> request) {
        if (HttpLog.DEBUG) {
            HttpLog.d("http-->intercept execute.");
        }

        // add security header
        addSecurityHeader(request);

        // add qyid header
        request.addHeaderIfNotExist("qyid", QyContext.getAQyId(mContext));

        // add common param
        addCommonParam(request);

        // add net security param
        addNetSecurityParam(request);

        // switch known api host requests to https
        switchToHttps(request);
    }
}
