/*
 * Sends the result of processing a patch to a report endpoint. getReportParams returns the stored
 * params, and when they are DefaultReportParams it first refreshes their network type. report
 * builds an OkHttp client with 30-second timeouts, copies the given headers, and appends the query
 * params to the URL. It then posts a form body whose msg field holds a URL-encoded JSON array with
 * one result object. The call runs synchronously on the caller's thread, and its outcome is only
 * logged.
 */
package com.velreren.video.speaker.tinker;

import android.text.TextUtils;

import com.iqiyi.hotfix.patchreporter.BasePatchReporter;
import com.iqiyi.hotfix.patchreporter.DefaultReportParams;
import com.iqiyi.hotfix.patchreporter.ReportInfo;
import com.iqiyi.hotfix.patchreporter.ReportParams;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

public class PatchReporter extends BasePatchReporter {
    private static final String TAG = "HotFix:Reporter";
    private ReportParams params;
    public PatchReporter(String baseUrl, ReportParams params) {
        // The base class receives null as its second argument. The params are kept in this class
        // and served through the getReportParams override.
        super(baseUrl, null);
        TinkerLog.i(TAG, "PatchReporter, create PatchReporter()");
        this.params = params;
    }

    @Override
    protected ReportParams getReportParams() {
        // The network type is refreshed on each call, so every report carries the connection type
        // at that moment. Params of any other type are returned unchanged.
        if (params instanceof DefaultReportParams) {
            ((DefaultReportParams) params).net_work(Utils.getNetWorkType(QyContext.getAppContext()));
        }
        return params;
    }

    @Override
    protected void report(String finalUrl, Map<String, String> headers, Map<String, String> finalQueryParams, final ReportInfo reportInfo) {
        TinkerLog.i(TAG, "report, enter, url = " + finalUrl);
        OkHttpClient client  = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        Headers.Builder headerBuilder = null;
        // When headers is null, no header builder is made and the request keeps OkHttp's defaults.
        if (headers != null) {
            headerBuilder = new Headers.Builder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(Utils.joinUrlWithParams(finalUrl, finalQueryParams));
        if (headerBuilder != null) {
            requestBuilder.headers(headerBuilder.build());
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("processre", reportInfo.getProcessResult());
            jsonObject.put("processtm", reportInfo.getProcessTime());
            jsonObject.put("patchid", reportInfo.getPatch().getId());
            jsonObject.put("patchver", reportInfo.getPatch().getVersion());
            // errmsg is only added when the error message is non-empty, so successful reports
            // carry just the four other fields.
            if (!TextUtils.isEmpty(reportInfo.getErrorMessage())) {
                jsonObject.put("errmsg", reportInfo.getErrorMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/x-www-form-urlencoded"),
                "msg=" + URLEncoder.encode(jsonArray.toString()));
        requestBuilder.post(body);
        Call call = client.newCall(requestBuilder.build());
        try {
            // execute blocks until the server answers or a 30-second timeout expires.
            Response response = call.execute();
            if (response.code() == 200) {
                TinkerLog.i(TAG, "report successfully!");
            } else {
                // A non-200 status is only logged. Nothing is retried or thrown back to the
                // caller.
                TinkerLog.w(TAG, "report failed with response code %d!", response.code());
            }
        } catch (IOException e) {
            TinkerLog.printErrStackTrace(TAG, e, "report failed!");
        }
    }
}
