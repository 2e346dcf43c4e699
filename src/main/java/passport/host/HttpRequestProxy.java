/*
 * Turns a passport HttpRequest into a net-layer request, sends it, and routes the outcome to the
 * request's callback. The response passes through the anonymous IResponseConvert, which logs it,
 * checks the server code and then runs the request's own parser. A null result from that step
 * counts as failure in the send callback and is rerouted to onErrorResponse. The log StringBuilder
 * is shared by the converter and the error path of one attempt. A failed attempt made without a
 * pinned IP can start at most one more attempt through doRequest, pinned to an IP read from shared
 * preferences.
 */
package passport.host;

import android.os.Bundle;

import app.net.callback.HeaderAwareCallback;
import org.velreren.net.httpengine.IDnsPolicy;
import net.rentarex.HttpRequest;
import net.rentarex.RequestExecutor;
import net.rentarex.SimpleRequestCallback;
import app.upload.MultipartFormBody;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.utils.StringUtils2;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Adapts an HttpRequest to the org.velreren.net builder. Each outcome is reported back to the passport
 * module: bean 315 carries the log and bean 316 an abnormal result.
 */
public class HttpRequestProxy implements RequestExecutor {

    @Override
    public <T> void request(HttpRequest httpRequest) {
        // Every first attempt starts with no pinned IP; only the error path calls doRequest with
        // one.
        doRequest(httpRequest, null);
    }

    private <T> void doRequest(final HttpRequest<T> request, final String ip) {
        // Starts with the request's own text. parse appends the response and onErrorResponse
        // appends the error, and each stage sends the whole buffer built so far.
        final StringBuilder log = new StringBuilder(request.toString());
        final IResponseConvert<T> convert = new IResponseConvert<T>() {
            /**
             * Parse response from json response.
             *
             * @param response json response
             * @return response
             */
            public T parse(JSONObject response) {
                // Appends "r_ok=" with the JSON text, or "err" when ConvertTool gave no object.
                // The log bean is sent before any code check, so rejected responses are logged
                // too.
                log.append(String.format("%nr_ok= %s", response != null ? response
                        .toString() : "err"));
                PassportExBean ok = PassportExBean.obtain(315);
                ok.bundle = new Bundle();
                ok.bundle.putString("log", log.toString());
                ModuleManager.getInstance().getPassportModule().sendDataToModule
                        (ok);
                // Message-host responses return null. isSuccessData counts that as failure, so
                // they end up in onErrorResponse, which skips both message hosts.
                if (request.getUrl().contains("msg.qy.net") || request.getUrl().contains("msg.71.com")) {
                    return null;
                }
                // A present JSON whose "code" differs from "A00000" is reported with sc "200" and
                // the server's code and msg, because the HTTP exchange itself succeeded. Reporting
                // does not stop parsing, and a null JSON skips this report.
                if (response != null && !"A00000".equals(response.optString("code"))) {
                    DebugLog.i("abnormalPingback", "code is not A00000");
                    String uri = request.getUrl();
                    String ec = response.optString("code");
                    String emsg = response.optString("msg");
                    PassportExBean passportExBean = PassportExBean.obtain(316);
                    passportExBean.bundle = new Bundle();
                    passportExBean.bundle.putString("uri", uri);
                    passportExBean.bundle.putString("fc", "");
                    passportExBean.bundle.putString("sc", "200");
                    passportExBean.bundle.putString("ec", ec);
                    passportExBean.bundle.putString("emsg", emsg);
                    ModuleManager.getInstance().getPassportModule().sendDataToModule
                            (passportExBean);
                }

                // A00101 yields null, which isSuccessData rejects, so the attempt goes on to
                // onErrorResponse(null) and may then retry or reach onFailed with a null
                // exception.
                if (response != null && "A00101".equals(response.optString("code"))) {
                    DebugLog.i("GphoneHttpProxy", "code:A00101");
                    return null;
                }

                // Any other response, including a null JSON, is handed to the request's own
                // parser. Its result decides success, since only a non-null value counts.
                return (T) request.getParser().parse(response);
            }

            @Override
            public T convert(byte[] bytes, String s) {
                // The net layer calls this with the raw bytes and charset string, which become a
                // JSONObject before parse runs.
                return parse(ConvertTool.convertToJSONObject(bytes, s));
            }

            /**
             * Check if parse data is success.
             *
             * @param formatData format response
             * @return true if format data is a normal response
             */
            @Override
            public boolean isSuccessData(T formatData) {
                return formatData != null;
            }
        };
        Request.Builder<T> builder = new Request.Builder<T>()
                .method(request.getTimeout() == 1 ? Request.Method.POST : Request.Method.GET)
                .url(request.getUrl())
                .disableAutoAddParams()
                .parser(convert);
        if (request.isAsync()) {
            builder.disableAutoAddParams();
        }
        // A zero or negative count leaves the builder's default retry setting.
        if (request.getRetryCount() > 0) {
            builder.maxRetry(request.getRetryCount());
        }
        if (request.getCacheTime() > 0) {
            builder.timeOut(request.getCacheTime(), request.getCacheTime(), request.getCacheTime());
        }
        // Extras become a multipart body: File values are sent as file parts under their file
        // name, all other values as text via toString(), and null values are dropped. An empty map
        // still sets an empty body.
        if (request.getExtras() != null) {
            Map<String, Object> multiPart = request.getExtras();
            MultipartFormBody.Builder bodyBuilder = new MultipartFormBody.Builder();
            for (Map.Entry<String, Object> entry : multiPart.entrySet()) {
                if (entry.getValue() != null) {
                    if (entry.getValue() instanceof File) {
                        File file = (File) entry.getValue();
                        bodyBuilder.addFile(entry.getKey(), file.getName(), file);
                    } else {
                        bodyBuilder.addParam(entry.getKey(), entry.getValue().toString());
                    }
                }
            }
            builder.setBody(bodyBuilder.build());
        }
        // Headers and params are copied entry by entry, and a null map is skipped.
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> head : request.getHeaders().entrySet()) {
                builder.addHeader(head.getKey(), head.getValue());
            }
        }

        if (request.getParams() != null) {
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                builder.addParam(param.getKey(), param.getValue());
            }
        }
        // This is set only on the retry attempt. The resolver answers with the pinned IP for the
        // passport host alone and with null for every other host.
        if (!StringUtils2.isEmpty(ip)) {
            builder.setDnsPolicy(new IDnsPolicy() {
                @Override
                public String getIpAddressByHostName(String host) {
                    return ("passport.iqiyi.com").equals(host) ? ip : null;
                }
            });
        }

        DebugLog.i("GphoneHttpProxy",
                "url is %1$s", request.getUrl());
        builder.build(request.getType())
                .sendRequest(new HeaderAwareCallback<T>() {
                    @Override
                    public void handleResultWithHeaders(T data, Map<String, List<String>> map) {
                        // A null result is routed to the same error path as a network failure,
                        // with a null exception.
                        if (convert.isSuccessData(data)) {
                            if (request.getCallback() != null) {
                                // A SimpleRequestCallback also receives the response headers;
                                // other callbacks get only the data.
                                if (request.getCallback() instanceof SimpleRequestCallback) {
                                    ((SimpleRequestCallback) request.getCallback()).onResult(data, map);
                                } else {
                                    request.getCallback()
                                            .onSuccess(data);
                                }
                            }
                        } else {
                            onErrorResponse(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        // Errors for msg.qy.net and msg.71.com are silent: no report, no retry and no callback.
                        if (!request.getUrl().contains("msg.qy.net") && !request.getUrl().contains("msg.71.com")) {
                            DebugLog.i("abnormalPingback", "onErrorResponse");
                            String uri = request.getUrl();
                            String sc = "-1";
                            String emsg;
                            // For example, an HTTP 500 that carries a network response gives sc
                            // "500" and emsg from e.toString(), while a rejected parse result (e
                            // is null) keeps sc "-1" and an empty emsg.
                            if (e != null) {
                                if (e.getNetworkResponse() != null) {
                                    sc = "" + e.getNetworkResponse().statusCode;
                                }
                                emsg = e.toString();
                            } else {
                                emsg = "";
                            }

                            PassportExBean passportExBean = PassportExBean.obtain(316);
                            passportExBean.bundle = new Bundle();
                            passportExBean.bundle.putString("uri", uri);
                            passportExBean.bundle.putString("fc", "");
                            passportExBean.bundle.putString("sc", sc);
                            passportExBean.bundle.putString("ec", "");
                            passportExBean.bundle.putString("emsg", emsg);
                            ModuleManager.getInstance().getPassportModule().sendDataToModule
                                    (passportExBean);

                            // A retry needs both an unpinned attempt and the SP_KEY_PASSPORT_RETRY
                            // flag, which defaults to false when unset. The retried attempt has a
                            // non-empty ip and so can never retry again, which limits each request
                            // to one extra try.
                            if (StringUtils2.isEmpty(ip) && SharedPreferencesFactory.get
                                    (QyContext.getAppContext(),
                                            "SP_KEY_PASSPORT_RETRY", false)) {
                                String retryIp = SharedPreferencesFactory.get(QyContext.getAppContext(),
                                        "KEY_DNS_IP", null,
                                        "com.iqiyi.passportsdk.SharedPreferences");
                                if (!StringUtils2.isEmpty(retryIp)) {
                                    DebugLog.i("GphoneHttpProxy", "retry ip is %1$s and " +
                                            "url is %2$s", retryIp, request.getUrl());
                                    // Clears the builder retry count so the pinned attempt makes a
                                    // single try. The return skips onFailed and the log bean here;
                                    // the pinned attempt reports those with its own new log.
                                    request.setRetryCount(0);
                                    doRequest(request, retryIp);
                                    return;
                                }
                            }
                            // This is reached only when no retry was started, and e may be null
                            // for a rejected parse result.
                            if (request.getCallback() != null) {
                                request.getCallback()
                                        .onFailed(e);
                            }

                            if (e != null && (e.toString().contains("SSL") || e.toString()
                                    .contains("ssl"))) {
                                DebugLog.e("GphoneHttpProxy", "网络异常");
                            }
                            // Appends the error text, or "onErrorResponse" when there is no
                            // exception, then sends the accumulated log.
                            log.append(String.format("%nr_err= %s", e != null ? e.toString() :
                                    "onErrorResponse"));
                            PassportExBean error = PassportExBean.obtain(315);
                            error.bundle = new Bundle();
                            error.bundle.putString("log", log.toString());
                            ModuleManager.getInstance().getPassportModule().sendDataToModule
                                    (error);
                        }
                    }
                });

    }
}
