/*
 * Rewrites each outgoing request before it is sent, choosing one of two paths by whether the URL
 * contains kids.host.example. On that path it adds signature headers, then builds common params,
 * an optional http-to-https swap and security params into one URL that is set once. Other requests
 * get security headers, common params, an https upgrade for three hosts with http fallback, and
 * security params, and each step rebuilds the URL in turn. Both paths end by adding a qyid header
 * unless one is already set.
 */
package com.velreren.video.speaker.init;

import android.content.Context;
import android.net.Uri;

import sdkinfo.AppContextHolder;


import com.velreren.baselib.utils.StringUtils2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import logging.Logger2;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.context.utils.CommonParamsBuilder;
import org.velreren.net.NetDebugConfig;
import org.velreren.net.Request;
import org.velreren.net.dispatcher.IHttpInterceptor;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.sign.SignatureParams;

import com.velreren.baselib.utils.UrlUtils;

class PlaySdkHttpInterceptor implements IHttpInterceptor {

    private final Context mContext;

    //需要添加qdsf头的请求
    private String[] needAddQdsf = {
            "vip_transfer",
            "token_ticket_get"
    };

    PlaySdkHttpInterceptor(Context mContext) {
        this.mContext = mContext;
    }

    //动漫添加头信息
    private void addCartoonSecurityHeader(Request<?> request) {
        // Existing headers win because addHeaderIfNotExist leaves keys that are already set; a
        // null map adds nothing.
        Map<String, String> params = SignatureParams.getSignParams(mContext);
        if (params != null) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                request.addHeaderIfNotExist(entry.getKey(), entry.getValue());
            }
        }
    }

    //动漫后台请求，添加公共参数
    private void addCommonAndSafetyParams(Request<?> request) {
        // finalUrl collects every change so the request is rebuilt only once at the end; if no
        // step applies, the original URL is set again unchanged.
        String finalUrl = request.getUrl();
        if (request.autoAddSomeParam()) {
            finalUrl = CommonParamsBuilder.appendCommonParams(mContext, request.getUrl(), 0);
        }
        if (SharedPreferencesFactory.get(AppContextHolder.getContext(), "OPEN_HTTPS", false) && !DebugLog.isDebug()){
            if (finalUrl.startsWith("http://kids.host.example/")) {
                String domain = "http://kids.host.example/";
                String domainHttps = domain.replace("http://", "https://");
                finalUrl = finalUrl.replace(domain, domainHttps);
            }
        }

        //添加临时安全签名参数
        if (request.autoAddNetSecurityParam() || request.getUrl().contains("&wsm_switch=open")) {
            final LinkedHashMap<String, String> params = CommonParamsBuilder.getNetSecurityParams(mContext);
            // Both wsc_ keys are removed from the returned map before appending, so they never
            // reach the URL.
            params.remove("wsc_sp");
            params.remove("wsc_iip");

            finalUrl = UrlUtils.appendParams(finalUrl, params);
        }

        request.reBuildUrl(finalUrl);
    }

    //添加普通公共参数
    private void addCommonParam(Request<?> request) {
        if (request.autoAddSomeParam()) {
            request.reBuildUrl(CommonParamsBuilder.appendCommonParams(mContext, request.getUrl(), 0));
        }
    }

    private void addNetSecurityParam(Request<?> request) {
        //添加临时安全签名参数
        if (request.autoAddNetSecurityParam() || request.getUrl().contains("&wsm_switch=open")) {
            final LinkedHashMap<String, String> params = CommonParamsBuilder.getNetSecurityParams(mContext);
            params.remove("wsc_sp");
            params.remove("wsc_iip");
            request.reBuildUrl(StringUtils2.appendParams(request.getUrl(), params));
        }
    }

    private void addQdsf(Request<?> request) {
        //添加qdsf头
        Uri uri = request.getUri();

        //判断该request是否需要添加qdsf
        for (String url : needAddQdsf) {
            // The URI must contain a listed substring and also have a non-empty query, so a URL
            // with no parameters never gets a qdsf header.
            if (uri.toString().contains(url)) {
                //仅在传输token和取tiket的时候添加qdsf
                if (!StringUtils2.isEmpty(uri.getQuery())) {
                    String urlStr = request.getUrl();
                    Logger2.e("PlaySdkHttpInterceptor","url:" + urlStr);
                    String uriHeader = new StringBuffer().append(uri.getScheme()).append("://")
                            .append(uri.getHost()).append(uri.getPath()).append("\\?").toString();

                    String query = urlStr.replaceFirst(uriHeader,"");
                    Logger2.e("PlaySdkHttpInterceptor","queryString:" + query);
                    // The signature is computed over that query string together with the current
                    // time in milliseconds.
                    String qdsf = ProtectWrapper.getQdSf(QyContext.getAppContext(), 0L, query, System.currentTimeMillis());
                    Logger2.e("PlaySdkHttpInterceptor", "qdsf:"+ qdsf);
                    request.addHeader("qdsf", qdsf);
                }
            }
        }
    }

    private void addSecurityHeader(Request<?> request) {
        Map<String, String> securityHeader = QyContextUtils.getSecurityHeaders(mContext);
        // A null result adds no headers, and headers already on the request are kept.
        if (securityHeader != null) {
            Iterator<Map.Entry<String, String>> iterator = securityHeader.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                request.addHeaderIfNotExist(entry.getKey(), entry.getValue());
            }
        }
    }

    private void switchToHttps(Request<?> request) {
        String url = request.getUrl();
        // Only these three http prefixes are upgraded; https URLs and other hosts pass through
        // unchanged.
        boolean needHttps = url.startsWith("http://api1.host.example" )
                || url.startsWith("http://api2.host.example")
                || url.startsWith("http://content.host.example");

        if (needHttps){
            String newUrl = "https" + url.substring(4);
            request.reBuildUrl(newUrl);
            // 打印日志
            if (NetDebugConfig.DEBUG) {
                NetDebugConfig.log("switch url to https: " + request.getUrl());
            }
            //以https访问失败之后,允许降级到http
            request.addMarker("switch to https");
            // These flags on the retry policy let a failed https attempt retry over http.
            request.getRetryPolicy().setSwitchedToHttps(true);
            request.getRetryPolicy().setFallbackToHttp(true);
        }
    }

    @Override public void intercept(Request<?> request) {
        if (NetDebugConfig.DEBUG) {
            NetDebugConfig.log("http-->intercept execute.");
        }
        // The match is a substring anywhere in the URL, not just the host, so a query that
        // mentions this host also takes this path.
        if (request.getUrl().contains("kids.host.example")) {
            addCartoonSecurityHeader(request);
            addCommonAndSafetyParams(request);
        } else {
            // Order matters: headers first, then common params, then the https switch, and
            // security params last so they are appended to the upgraded URL.
            addSecurityHeader(request);
            addCommonParam(request);
            switchToHttps(request);
            addNetSecurityParam(request);
        }

        // Runs on both paths; a qyid header already on the request is kept.
        request.addHeaderIfNotExist("qyid", QyContext.getQiyiId(mContext));
    }
}
