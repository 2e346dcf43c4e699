/*
 * Adapts the SDK's HttpRequest to the app's network Request: request copies the method, URL, retry
 * count, timeout, multipart parts, headers and params onto a builder, attaches a converter that
 * turns the response bytes into JSON, and sends it. The converter and the error callback append to
 * one StringBuilder per attempt and send it to the passport module as a "log" bundle, next to an
 * abnormal-result report made of uri, fc, sc, ec and emsg. After a failure with no DNS override
 * set, if a stored retry flag is on and a cached IP exists, the request is sent again with the
 * passport host resolved to that IP. Otherwise the caller's onFailed runs.
 */
package com.velreren.video.passport;

import android.os.Bundle;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.IHttpProxy;
import com.iqiyi.passportsdk.external.http.IWithHeaderCallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.MultiHeadersHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.postfile.MultipartBody;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.icommunication.ModuleManager;

public class GphoneHttpProxy implements IHttpProxy {
    public static final String TAG = "GphoneHttpProxy";

    @Override
    public <T> void request(HttpRequest request) {
        // Starting with no DNS override is what lets a failure of this call try the cached-IP
        // retry.
        request(request, null);
    }

    /**
     * A non-empty dnsIp both pins the passport host to that address and marks the call as the
     * retry, since the retry branch below needs it to be empty.
     */
    private <T> void request(final HttpRequest httpRequest, final String dnsIp) {
        // Starts from the request's toString and gathers the outcome of this attempt only; a retry
        // builds a fresh builder.
        final StringBuilder logBuilder = new StringBuilder(httpRequest.toString());
        final IResponseConvert<T> responseConvert = new IResponseConvert<T>() {
            @Override
            public T convert(byte[] bytes, String s) {
                return parse(ConvertTool.convertToJSONObject(bytes, s));
            }

            @Override
            public boolean isSuccessData(T t) {
                // A null from parse, including the deliberate nulls below, makes onResponse fall
                // through to onErrorResponse(null).
                return t != null;
            }

            public T parse(JSONObject jsonObject) {
                // A null JSON object is written as "err", and the log is then sent before any host
                // or code check, so every parsed response is reported.
                logBuilder.append(String.format("%nr_ok= %s", jsonObject != null ? jsonObject.toString() : "err"));
                PassportExBean passportExBean = PassportExBean.obtain(315);
                passportExBean.bundle = new Bundle();
                passportExBean.bundle.putString("log", logBuilder.toString());
                ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean);

                // For the two message hosts the result is always null, and onErrorResponse returns
                // early for the same hosts, so the caller's callback never fires.
                if (httpRequest.getUrl().contains("msg.qy.net")
                        || httpRequest.getUrl().contains("msg.71.com")) {
                    return null;
                }

                // Any code other than "A00000" is reported with sc fixed at "200" because the
                // transport succeeded. A missing code gives "" from optString and is reported as
                // well. Parsing still goes on afterwards.
                if (jsonObject != null && !"A00000".equals(jsonObject.optString("code"))) {
                    DebugLog.d("abnormalPingback", "code is not A00000");
                    String uri = httpRequest.getUrl();
                    String ec = jsonObject.optString("code");
                    String emsg = jsonObject.optString("msg");
                    PassportExBean passportExBean1 = PassportExBean.obtain(316);
                    passportExBean1.bundle = new Bundle();
                    passportExBean1.bundle.putString("uri", uri);
                    passportExBean1.bundle.putString("fc", "");
                    passportExBean1.bundle.putString("sc", "200");
                    passportExBean1.bundle.putString("ec", ec);
                    passportExBean1.bundle.putString("emsg", emsg);
                    ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean1);

                }

                // "A00101" is turned into a failure: onResponse sees null and calls
                // onErrorResponse(null), so the caller gets onFailed(null) unless the cached-IP
                // retry takes over.
                if (jsonObject != null && "A00101".equals(jsonObject.optString("code"))) {
                    DebugLog.d(TAG, "code:A00101");
                    return null;
                }

                // Every other code, including the non-success ones reported above, goes to the
                // request's own parser, which may also receive a null object.
                return (T) httpRequest.getParser().parse(jsonObject);
            }
        };
        // A method value of 1 maps to POST; any other value maps to GET.
        Request.Builder<T> builder = new Request.Builder<T>()
                .method(httpRequest.getMethod() == 1 ? Request.Method.POST : Request.Method.GET)
                .url(httpRequest.getUrl())
                .parser(responseConvert);
        if (httpRequest.isDisableAddOtherParams()) {
            builder.disableAutoAddParams();
        }
        // A zero or negative retry count or timeout leaves the builder's defaults. A positive
        // timeout is used for all three timeout arguments, e.g. 5000 gives 5000, 5000, 5000.
        if (httpRequest.getMaxRetry() > 0) {
            builder.maxRetry(httpRequest.getMaxRetry());
        }
        if (httpRequest.getTimeout() > 0) {
            builder.timeOut(httpRequest.getTimeout(), httpRequest.getTimeout(), httpRequest.getTimeout());
        }
        // Null values are skipped. File values become file parts named after the file, and
        // anything else becomes a text part through toString, e.g. an Integer 3 is sent as "3".
        if (httpRequest.getFileParams() != null) {
            Map<String, Object> fileMap = httpRequest.getFileParams();
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            for (Map.Entry<String, Object> entry : fileMap.entrySet()) {
                if (entry.getValue() != null) {
                    if (entry.getValue() instanceof File) {
                        File file = (File) entry.getValue();
                        bodyBuilder.addFileInfo(entry.getKey(), file.getName(), file);
                    } else {
                        bodyBuilder.addParams(entry.getKey(), entry.getValue().toString());
                    }
                }
            }
            builder.setBody(bodyBuilder.build());
        }
        if (httpRequest.getHeaders() != null) {
            for (Map.Entry<String, String> entry : ((Map<String, String>) httpRequest.getHeaders()).entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if (httpRequest.getParams() != null) {
            for (Map.Entry<String, String> entry : ((Map<String, String>) httpRequest.getParams()).entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }
        // The policy answers only for the passport host and returns null for any other host name.
        if (!StringUtils.isEmpty(dnsIp)) {
            builder.setDnsPolicy(new IDnsPolicy() {
                @Override
                public String getIpAddressByHostName(String s) {
                    if ("passport.iqiyi.com".equals(s)) {
                        return dnsIp;
                    }
                    return null;
                }
            });
        }
        DebugLog.d(TAG, "url is %1$s", httpRequest.getUrl());
        builder.build(httpRequest.getGenericType()).sendRequest(new MultiHeadersHttpCallback<T>() {
            @Override
            public void onResponse(T response, Map<String, List<String>> headers) {
                // A null response counts as failure and takes the same path as a transport error,
                // with e == null.
                if (responseConvert.isSuccessData(response)) {
                    if (httpRequest.getCallback() != null) {
                        // Callbacks that implement IWithHeaderCallback also receive the response
                        // headers; plain callbacks get only the parsed value.
                        if (httpRequest.getCallback() instanceof IWithHeaderCallback) {
                            ((IWithHeaderCallback<T, Map<String, List<String>>>) httpRequest.getCallback()).onSuccess(response, headers);
                        } else {
                            httpRequest.getCallback().onSuccess(response);
                        }
                    }
                } else {
                    onErrorResponse(null);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                // For these hosts, failures are silent: no pingback, no retry and no onFailed.
                if (httpRequest.getUrl().contains("msg.qy.net")
                        || httpRequest.getUrl().contains("msg.71.com")) {
                    return;
                }

                // Defaults cover the e == null case from onResponse: sc stays "-1" and emsg stays
                // "". With an exception, sc becomes the HTTP status if there was a network
                // response.
                String uri = httpRequest.getUrl();
                String fc = "";
                String sc = "-1";
                String ec = "";
                String emsg = "";
                if (e != null) {
                    if (e.getNetworkResponse() != null) {
                        sc = e.getNetworkResponse().statusCode + "";
                    }
                    emsg = e.toString();
                }
                DebugLog.d("abnormalPingback", "onErrorResponse");
                PassportExBean passportExBean = PassportExBean.obtain(316);
                passportExBean.bundle = new Bundle();
                passportExBean.bundle.putString("uri", uri);
                passportExBean.bundle.putString("fc", fc);
                passportExBean.bundle.putString("sc", sc);
                passportExBean.bundle.putString("ec", ec);
                passportExBean.bundle.putString("emsg", emsg);
                ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean);

                // Retry once through the cached IP of the passport host
                if (StringUtils.isEmpty(dnsIp)) {
                    // A retry needs the flag to be true (it defaults to false) and a non-empty IP
                    // in the passport SDK's preferences. The return skips onFailed and the error
                    // log, so the caller hears only how the retried request ends.
                    if (SharedPreferencesFactory.get(QyContext.sAppContext, "SP_KEY_PASSPORT_RETRY", false)) {
                        String ip = SharedPreferencesFactory.get(QyContext.sAppContext, "KEY_DNS_IP", null, "com.iqiyi.passportsdk.SharedPreferences");
                        if (!StringUtils.isEmpty(ip)) {
                            DebugLog.d(TAG, "retry ip is %1$s and url is %2$s", ip, httpRequest.getUrl());
                            // The request's retry count is cleared before it is sent again.
                            httpRequest.maxRetry(0);
                            request(httpRequest, ip);
                            return;
                        }
                    }
                }
                if (httpRequest.getCallback() != null) {
                    httpRequest.getCallback().onFailed(e);
                }
                if (!(e == null || !e.toString().contains("SSL")) || !(e == null || !e.toString().contains("ssl"))) {
                    DebugLog.e(TAG, "网络异常");
                }

                // The failure text is appended and sent after onFailed has already run.
                logBuilder.append(String.format("%nr_err= %s", e != null ? e.toString() : "onErrorResponse"));
                PassportExBean passportExBean1 = PassportExBean.obtain(315);
                passportExBean1.bundle = new Bundle();
                passportExBean1.bundle.putString("log", logBuilder.toString());
                ModuleManager.getInstance().getPassportModule().sendDataToModule(passportExBean1);
            }
        });
    }
}
