/*
 * Checks one aid against the batch-auth service. checkAuthWithRetry wraps the caller's callback in
 * a BatchAuthCallback, and requestBatchAuth builds the URL, sends it and parses the JSON into a
 * BatchAuthResult. Failed or unsubscribed results go back through the wrapper, which retries after
 * 500 ms or reports the error.
 */
package app.vip.interact;

import android.text.TextUtils;

import java.util.UUID;

import callback.ResultCallback;
import org.velreren.video.page.parser.JSONObjectParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.utils.g_2;
import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

import passport.module.PassportModuleHelper;
import com.velreren.baselib.utils.c_2;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 批量鉴权请求
 */
public class VipBatchAuthRequest {
    /**
     * 构建批量鉴权请求地址
     *
     * @param aid aid
     * @return String
     */
    private static String buildAuthUrl(String aid) {
        // The query string is built by hand, and the aid is appended without encoding.
        final StringBuilder url = new StringBuilder("https://api.vip.example/services/batchAuth.action");
        String uid = PassportModuleHelper.getUserId();
        url.append("?")
                .append("")
                .append(TextUtils.isEmpty(uid) ? "" : uid)
                .append("&")
                .append("appname=")
                .append("bassline-contentbuy")
                .append("&")
                .append("messageId=")
                .append("bassline-contentbuy_" + UUID.randomUUID().toString().replace("-", ""))
                .append("&")
                .append("aids=")
                .append(aid)
                .append("&")
                .append("")
                .append("")
                .append("&")
                .append("platform=")
                .append(g_2.c(QyContext.getAppContext()))
                .append("&")
                .append("version=")
                .append("11.0");
        return url.toString();
    }

    /**
     * 请求vip鉴权
     *
     * @param aid      aid
     * @param callback callback interface
     */
    private static void requestBatchAuth(String aid, ResultCallback<BatchAuthResult> callback) {
        DebugLog.i("VipBatchAuthRequest", "getBatchAuthData");
        String url = buildAuthUrl(aid);
        new Request.Builder<JSONObject>().url(url)
                .parser(new JSONObjectParser())
                .build(JSONObject.class)
                .sendRequest(new org.velreren.net.callback.IHttpCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        // A null response body parses to null, which the wrapping callback treats
                        // as a failure.
                        BatchAuthResult result = parseBatchAuth(object, aid);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        if (callback != null) {
                            // The HTTP exception is dropped, so callers only learn that the
                            // request failed.
                            callback.onError(null);
                        }
                    }
                });
    }

    /**
     * response解析
     *
     * @param object response data
     * @return BatchAuthResult
     */
    private static BatchAuthResult parseBatchAuth(JSONObject object, String aid) {
        if (object == null) {
            return null;
        }

        BatchAuthResult authResult = new BatchAuthResult();
        authResult.code = c_2.k(object, "code");
        JSONArray data = c_2.c(object, "data");
        if (data != null) {
            for (int i = 0; i < data.length(); ++i) {
                JSONObject item = data.optJSONObject(i);
                // The aid is turned into a string, so a null aid is compared as "null".
                if (item != null && (aid + "").equals(item.optString(""))) {
                    authResult.subscribe = item.optString("subscribe");
                    // Only the first matching item is used, and both branches return at once.
                    // subscribed becomes true only when the response code matches the expected
                    // value and subscribe is "1".
                    if ("".equals(authResult.code) && "1".equals(authResult.subscribe)) {
                        authResult.subscribed = true;
                        return authResult;
                    } else {
                        return authResult;
                    }
                }
            }
        }
        // When no item matches the aid, subscribed stays false and the caller's retry path runs.
        return authResult;
    }

    /**
     * Vip鉴权结果
     *
     * @param aid            aid
     * @param retryTimes     当鉴权失败后的重试次数
     * @param resultCallback 鉴权的结果
     */
    public static void checkAuthWithRetry(final String aid, final int retryTimes, ResultCallback<BatchAuthResult> resultCallback) {
        // The retry count also limits the total number of attempts, because each retry passes one
        // fewer down.
        VipBatchAuthRequest.requestBatchAuth(aid, new BatchAuthCallback(resultCallback, retryTimes, aid));
    }

    /**
     * Filled by parseBatchAuth. subscribed defaults to false and is set only when both the code
     * check and the subscribe check pass.
     */
    public static class BatchAuthResult {
        /**
         * 结果code码
         */
        public String code;
        /**
         * subscribe标志
         */
        public String subscribe;
        /**
         * vip鉴权是否通过
         */
        public boolean subscribed;
    } //end of BatchAuthResult
} //end of VipBatchAuthRequest
