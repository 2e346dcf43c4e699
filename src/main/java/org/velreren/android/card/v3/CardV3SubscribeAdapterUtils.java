/*
 * Sends subscribe, cancel-subscribe and attention add/cancel requests over HTTP and reports each
 * outcome to an OnRequestResult listener. Every request is parsed by JSONObjectParser, and a
 * response counts as success only when its "code" field equals "A00000". Any other code is passed
 * to onFailed, while network errors and unreadable responses pass an empty string. The attention
 * path signs its URL in a background job first and only then sends the request, while subscribe
 * and cancel build their query strings directly. Subscribe and cancel also share the KEY_MERGE
 * preference flag: a successful subscribe sets it, and a successful cancel that returns an empty
 * data list clears it.
 */
package org.velreren.android.card.v3;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;

import java.util.LinkedHashMap;

import org.json.JSONObject;
import org.velreren.android.card.v3.utils.UrlSignUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ConfigurationHelper;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;

public class CardV3SubscribeAdapterUtils {

    /**
     * Callback for the request methods. onFailed receives the server code when one was read, or
     * otherwise an empty string or a short message.
     */
    public interface OnRequestResult {
        void onSuccess();
        void onFailed(String err);
    }

    /**
     * Preference key written by addSubscribe (true on success) and by cancelSubscribe (false when
     * the returned data list is empty).
     */
    public static final String KEY_MERGE = "KEY_MERGE";
    private final static String TAG = "SubscribeUtil";

    private final static String LIST_SUBSCRIBE_URL = "https://subscription.iqiyi.com/services/device/subs/list.htm";
    private final static String ADD_SUBSCRIBE_URL = "https://subscription.iqiyi.com/services/device/subs/add.htm";
    private final static String MERGE_SUBSCRIBE_URL = "https://subscription.iqiyi.com/services/device/subs/merge.htm";
    private final static String CANCEL_SUBSCRIBE_URL = "https://subscription.iqiyi.com/services/device/subs/cancel.htm";

    private static final String ATTENTION_WITHOUT_LOGIN = "http://sns-follow.iqiyi.com/fans/1.0/device/follow.action";
    private static final String ATTENTION_WITH_LOGIN = "http://sns-follow.iqiyi.com/fans/1.0/user/follow.action";

    /**
     * Null-checking wrappers used by addOrCancelAttention, so its caller may pass no listener.
     */
    private static void success(OnRequestResult listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private static void failed(OnRequestResult listener, String err) {
        if (listener != null) {
            listener.onFailed(err);
        }
    }

    /**
     * Converts the raw response bytes into a JSONObject. With type DATA it returns only the nested
     * "data" object; otherwise it returns the whole response. The no-arg constructor leaves type
     * at 0, so every caller in this class gets the full response, including "code".
     */
    public static class JSONObjectParser implements IResponseConvert<JSONObject> {
        public static final int DATA = 1;

        private int type;

        public JSONObjectParser() {

        }
        public JSONObjectParser(int type) {
            this.type = type;
        }

        @Override
        public JSONObject convert(byte[] data, String convertName) {
            return parse(ConvertTool.convertToJSONObject(data, convertName));
        }

        // DATA type unwraps the "data" field of the response
        private JSONObject parse(JSONObject json) {
            return (type == DATA) ? JsonUtil.readObj(json, "data") : json;
        }

        @Override
        public boolean isSuccessData(JSONObject data) {
            // Any non-null parse result counts as success data. The "code" check is left to the
            // callbacks.
            return data != null;
        }
    }

    /**
     * Signs the URL asynchronously, then sends a GET with a 2000 ms connect timeout, one retry and
     * automatic parameters switched off. An empty or null url is replaced by the logged-in or the
     * device endpoint, chosen from the login state at call time.
     */
    public static void addOrCancelAttention(final Context context, String url,
                                            final LinkedHashMap<String, String> param, final OnRequestResult listener) {
        if (TextUtils.isEmpty(url)) {
            if (!CardContext.isLogin()) {
                url = ATTENTION_WITHOUT_LOGIN;
            } else {
                url = ATTENTION_WITH_LOGIN;
            }
        }

        JobManagerUtils.addJob(
                new UrlSignUtils.AsyncUrlSignJob(url, param, new UrlSignUtils.Callback() {
                    @Override
                    public void onResult(final String url) {
                        // The signing job reports failure as an empty URL. In that case no request
                        // is sent and the listener gets a descriptive message.
                        if (TextUtils.isEmpty(url)) {
                            failed(listener, " sign url is empty or null");
                        } else {
                            final Request.Builder builder = new Request.Builder<>().url(url);
                            builder.connectTimeOut(2000);
                            builder
                                    .method(Request.Method.GET)
                                    .parser(new JSONObjectParser())
                                    .maxRetry(1)
                                    .disableAutoAddParams()
                                    .build(JSONObject.class)
                                    .sendRequest(new IHttpCallback<JSONObject>() {
                                        @Override
                                        public void onErrorResponse(HttpException e) {
                                            failed(listener, "");
                                        }

                                        @Override
                                        public void onResponse(JSONObject data) {
                                            // A null response or a missing "code" field throws
                                            // inside this block and is reported as a failure with
                                            // an empty message.
                                            try {
                                                String code = data.getString("code");
                                                if ("A00000".equals(code)) {
                                                    success(listener);
                                                } else {
                                                    failed(listener, code);
                                                }
                                            } catch (Exception e) {
                                                failed(listener, "");
                                            }
                                        }
                                    });
                        }
                    }
                })
        );
    }

    /**
     * Convenience overload that always uses the login-dependent default endpoint.
     */
    public static void addOrCancelAttention(final Context context, final LinkedHashMap<String, String> param,
                                            final OnRequestResult listener) {
        addOrCancelAttention(context, null, param, listener);
    }

    /**
     * Builds the query string by hand. The device id is sent twice, as deviceId and as u, and
     * agentType and p1 take one of two fixed pairs depending on the ApkInfoUtil package check.
     */
    public static void addSubscribe(final String uid, final OnRequestResult listener) {
        StringBuilder builder = new StringBuilder();
        builder.append(ADD_SUBSCRIBE_URL);
        builder.append("?deviceId=").append(QyContext.getQiyiId(QyContext.sAppContext));
        builder.append("&uid=").append(uid);
        if (ApkInfoUtil.isQiyiPackage(QyContext.sAppContext)) {
            builder.append("&agentType=").append(21);
            builder.append("&p1=").append("2_22_222");
        } else {
            builder.append("&agentType=").append(35);
            builder.append("&p1=").append("202_22_222");
        }
        builder.append("&u=").append(QyContext.getQiyiId(QyContext.sAppContext));

        // Unlike the attention request, this keeps the library's default timeout and automatically
        // added parameters, with one retry.
        new Request.Builder<>()
                .url(builder.toString())
                .parser(new JSONObjectParser())
                .maxRetry(1)
                .build(JSONObject.class)
                .sendRequest(new IHttpCallback<JSONObject>() {
                    @Override
                    public void onErrorResponse(HttpException e) {
                        listener.onFailed("");
                    }

                    @Override
                    public void onResponse(JSONObject data) {
                        try {
                            String code = data.getString("code");
                            if ("A00000".equals(code)) {
                                // Writes KEY_MERGE as true, and KEY_SUBSCRIBE_FIRST as true in the
                                // default_sharePreference store, before notifying the listener.
                                // The flags are therefore already set when onSuccess runs.
                                SharedPreferencesFactory.set(QyContext.sAppContext, KEY_MERGE, true);
                                ConfigurationHelper
                                        .getInstance(QyContext.sAppContext,
                                                "default_sharePreference")
                                        .putBoolean("KEY_SUBSCRIBE_FIRST", true, true);
                                listener.onSuccess();
                            } else {
                                listener.onFailed(code);
                            }
                        } catch (Exception e) {
                            listener.onFailed("");
                        }
                    }
                });
    }

    /**
     * Builds the same query string as addSubscribe but against the cancel endpoint; only the
     * response handling differs.
     */
    public static void cancelSubscribe(final String uid, final OnRequestResult listener) {
        StringBuilder builder = new StringBuilder();
        builder.append(CANCEL_SUBSCRIBE_URL);
        builder.append("?deviceId=").append(QyContext.getQiyiId(QyContext.sAppContext));
        builder.append("&uid=").append(uid);
        if (ApkInfoUtil.isQiyiPackage(QyContext.sAppContext)) {
            builder.append("&agentType=").append(21);
            builder.append("&p1=").append("2_22_222");
        } else {
            builder.append("&agentType=").append(35);
            builder.append("&p1=").append("202_22_222");
        }
        builder.append("&u=").append(QyContext.getQiyiId(QyContext.sAppContext));

        new Request.Builder<>()
                .url(builder.toString())
                .parser(new JSONObjectParser())
                .maxRetry(1)
                .build(JSONObject.class)
                .sendRequest(new IHttpCallback<JSONObject>() {
                    @Override
                    public void onErrorResponse(HttpException e) {
                        listener.onFailed("");
                    }

                    @Override
                    public void onResponse(JSONObject data) {
                        try {
                            String code = data.getString("code");
                            if ("A00000".equals(code)) {
                                // When the returned "data" array is empty, KEY_MERGE is reset to
                                // false; a non-empty array leaves it unchanged. If "data" is
                                // missing or is not an array, the exception is caught and the
                                // listener gets onFailed("") even though the code was "A00000".
                                if (data.getJSONArray("data").length() == 0) {
                                    SharedPreferencesFactory.set(QyContext.sAppContext, KEY_MERGE, false);
                                }
                                listener.onSuccess();
                            } else {
                                listener.onFailed(code);
                            }
                        } catch (Exception e) {
                            listener.onFailed("");
                        }

                    }
                });
    }

    /**
     * Shows a toast only in debug builds and only for the five listed codes. Any other code leaves
     * dMsg null, and the isEmpty check then suppresses the toast. For example, "A00103" shows the
     * code followed by its fixed message.
     */
    public static void subDebugToast(Context context,String msg){
        if(DebugLog.isDebug()) {
            String dMsg = null;
            switch (msg){
                case"A00000":
                   dMsg="成功";
                    break;
                case"A00001":
                   dMsg="失败";
                    break;
                case"A00002":
                    dMsg="系统错误";
                    break;
                case"A00100":
                    dMsg="非法参数";
                    break;
                case"A00103":
                    dMsg="设备订阅超过上限";
                    break;
            }
            if(!StringUtils.isEmpty(dMsg))
                ToastUtils.defaultToast(context, "调试："+msg+": "+dMsg);
        }
    }
}
