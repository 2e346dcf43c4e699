/*
 * Rewrites each request the HttpManager passes to it. intercept adds security headers and a qyid
 * header, appends common and network-security params to the URL when enabled, and finally moves
 * three listed http hosts to https. The steps share only the Request, and each one reads the URL
 * the step before it rebuilt.
 */
package org.velreren.speaker.adapter;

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

class PlaySdkHttpInterceptor implements IHttpInterceptor {

    private final Context mContext;

    PlaySdkHttpInterceptor(Context context) {
        mContext = context;
    }

    /**
     * Common params are appended only when the request's autoAddSomeParam flag is set.
     */
    private void addCommonParam(Request<?> request) {
        if (request.autoAddSomeParam()) {
            request.reBuildUrl(UrlAppendCommonParamTool.appendCommonParamsToUrl(mContext, request.getUrl(), 0));
        }
    }

    /**
     * Runs when the request asks for it or when the URL already contains &wsm_switch=open. Two
     * keys are removed from the param map before the remaining params are appended or replace
     * existing values.
     */
    private void addNetSecurityParam(Request<?> request) {
        if (request.autoAddNetSecurityParam() || request.getUrl().contains("&wsm_switch=open")) {
            LinkedHashMap<String, String> params = UrlAppendCommonParamTool.getNetworkSecurityParams(mContext);
            params.remove("wsc_sp");
            params.remove("wsc_iip");
            String url = request.getUrl();
            request.reBuildUrl(StringUtils.appendOrReplaceUrlParameter(url, params));
        }
    }

    /**
     * Each header is added only if the request has none by that name; a null map adds nothing.
     */
    private void addSecurityHeader(Request<?> request) {
        Map<String, String> headerSecurityInfo = PlatformUtil.getSecurityHeaderInfo(mContext);
        if (headerSecurityInfo != null) {
            for (Map.Entry<String, String> entry : headerSecurityInfo.entrySet()) {
                request.addHeaderIfNotExist(entry.getKey(), entry.getValue());
            }
        }
    }

    private void switchToHttps(Request<?> request) {
        String url = request.getUrl();
        if (url.startsWith("http://iface.iqiyi.com") ||
                url.startsWith("http://iface2.iqiyi.com") ||
                url.startsWith("http://cards.iqiyi.com")) {
            request.reBuildUrl("https" + url.substring("http".length()));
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

        // The param steps rebuild the URL first, and switchToHttps runs last so it upgrades the
        // final URL; the header steps never touch the URL.
        addSecurityHeader(request);
        request.addHeaderIfNotExist("qyid", QyContext.getAQyId(mContext));
        addCommonParam(request);
        addNetSecurityParam(request);
        switchToHttps(request);
    }
}
