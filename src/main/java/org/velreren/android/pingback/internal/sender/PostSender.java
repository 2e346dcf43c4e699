/*
 * Sends one or more pingbacks that share a host as POST requests whose form body is "msg="
 * followed by a JSON array with one object per pingback. send turns each pingback into a JSON
 * object, drops any object larger than the body limit, and packs the rest into arrays that stay
 * under that limit. It calls doSend once per array. SenderFactory creates an instance with one
 * pingback and, for batched pingbacks, adds more through append before send is called.
 */
package org.velreren.android.pingback.internal.sender;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.HttpResponse;
import com.velreren.net.adapter.PostBody;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.config.PingbackConfiguration;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.android.pingback.internal.utils.StringUtils;

class PostSender extends AbstractSender {

    private static final String TAG = "PingbackManager.PingbackRequestPost";

    /**
     * The host and the security-param flag come from the first pingback only; appended pingbacks
     * are sent with the same values.
     */
    private String mUrl;
    private boolean mIsAddNetSecurityParams;
    private List<Pingback> mPingbacks;

    PostSender(Pingback pingback) {
        mUrl = pingback.getHost();
        mIsAddNetSecurityParams = pingback.isAddNetSecurityParams();
        mPingbacks = new LinkedList<Pingback>();
        mPingbacks.add(pingback);
    }

    private void doSend(List<Pingback> pingbacks, SenderCallback senderCallback, String body, boolean isAutoAddNetSecurityParams) {
        QosMonitor.getInstance().onRequestPost(pingbacks);

        HttpRequest.Builder builder =
                new HttpRequest.Builder<>()
                        .url(mUrl)
                        .method(HttpRequest.Method.POST)
                        .autoAddCommonParams(false)
                        .autoAddSecNetParams(isAutoAddNetSecurityParams)
                        .genericType(Object.class);

        String bodyString = String.format("msg=%s", body);
        PostBody<String> stringPostBody = new PostBody<>(bodyString, "application/x-www-form-urlencoded", PostBody.BodyType.STRING_BODY);
        builder.setBody(stringPostBody);

        HttpResponse response = builder.build().execute();

        dispatchResponse(pingbacks, response, senderCallback);
    }

    /**
     * Params are written first and query params second, so a key present in both ends up with the
     * query value.
     */
    private JSONObject extractParams(Pingback pingback) {
        JSONObject jsonObject = new JSONObject();
        Map<String, String> paramsMap = pingback.getParams();
        updateJSONFromMap(jsonObject, paramsMap);

        Map<String, String> queryParams = pingback.getQueryParams();
        updateJSONFromMap(jsonObject, queryParams);

        return jsonObject;
    }

    /**
     * Half of the configured body size limit; for example, a configured limit of 64000 bytes lets
     * each array hold up to 32000 bytes of JSON.
     */
    private int getBodyLimit() {
        return PingbackConfiguration.getPingbackLimitBodySize(PingbackContextHolder.getContext()) / 2;
    }

    private void updateJSONFromMap(JSONObject jsonObject, Map<String, String> params) {
        if (params == null || params.isEmpty()) return;
        for (Map.Entry<String, String> param : params.entrySet()) {
            try {
                jsonObject.put(param.getKey(), param.getValue());
            } catch (JSONException e) {
                PingbackLog.e(TAG, e);
            }
        }
    }

    @Override
    void send(SenderCallback senderCallback) {
        if (StringUtils.isEmpty(mUrl)) {
            return;
        }

        boolean isAutoAddNetSecurityParams = mIsAddNetSecurityParams;

        int mBodyLimit = getBodyLimit();
        // Prepare
        StringBuilder body = new StringBuilder();
        body.append("[");
        List<Pingback> handlePingbacks = new LinkedList<Pingback>();
        int bodySize = 0;

        // bodySize counts only the bytes of the JSON objects, not the brackets and commas that
        // join them.
        for (Pingback pingback : mPingbacks) {
            pingback.processBeforeSend();
            JSONObject jsonObject = extractParams(pingback);
            String jsonContent = jsonObject.toString();
            int jsonContentSize = jsonContent.getBytes().length;
            // Because this check comes first, the flush below never sends an empty array: any
            // pingback that reaches the flush check fits within the limit on its own.
            if (jsonContentSize > mBodyLimit) {
                // 如果Body内容的大小超过了整包体积限制的50%，那么直接放弃发送该消息。
                PingbackLog.w(TAG, "Content too large to be posted, dropping...", "(expected: ", mBodyLimit,
                        ", actual: ", jsonContentSize, "), ", pingback);
                continue;
            }
            // Example with a limit of 100 and objects of 40, 50 and 30 bytes: 40 and 50 sum to 90
            // and both stay. Then 90 + 30 = 120 exceeds 100, so the first two are sent as one
            // array and the third starts a new one.
            if ((bodySize + jsonContentSize) > mBodyLimit) {
                // 需要立即发送
                body.deleteCharAt(body.length() - 1).append("]");
                doSend(handlePingbacks, senderCallback, body.toString(), isAutoAddNetSecurityParams);
                // 重新初始化变量
                bodySize = 0;
                body = new StringBuilder();
                body.append("[");
                handlePingbacks = new LinkedList<>();
            }
            bodySize = bodySize + jsonContentSize;
            handlePingbacks.add(pingback);
            body.append(jsonContent);
            body.append(",");
        }

        // Skips the request when every pingback was dropped; in that case the callback is never
        // called.
        if (!handlePingbacks.isEmpty()) {
            body.deleteCharAt(body.length() - 1).append("]");
            doSend(handlePingbacks, senderCallback, body.toString(), isAutoAddNetSecurityParams);
        }
    }

    /**
     * Merges another pingback into this sender; it must happen before send, which iterates
     * mPingbacks.
     */
    public void append(Pingback pingback) {
        mPingbacks.add(pingback);
    }
}
