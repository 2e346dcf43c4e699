/*
 * Collects string parameters for a statistics request and posts them. Callers chain add, then
 * send. sendPost lets the subclass fill defaults via prepareParams, packs every parameter into one
 * JSON object inside a one-element array sent as the msg form field, then clears the map.
 */
package com.iqiyi.basepay.pingback;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有参数皆为String类型
 */
public abstract class PayBasePingback<T extends PayBasePingback> {

    private static final String TAG = "PayBasePingBack";

    protected Map<String, String> params;//参数
    private String url;

    public PayBasePingback(String url) {
        this(url, new LinkedHashMap<String, String>());
    }

    protected PayBasePingback(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * The first value set for a key wins and later adds are ignored, so values a caller adds
     * before sending are not replaced by prepareParams defaults. Null or empty values are stored
     * as an empty string.
     */
    public T add(String key, String value) {
        if (!params.containsKey(key)) {
            if (BaseCoreUtil.isEmpty(value)) {
                params.put(key, "");
            } else {
                params.put(key, value);
            }
        }
        return getSelf();
    }

    protected abstract T getSelf();

    protected abstract T prepareParams();

    public void send() {
        sendPost();
    }

    public void sendPost() {
        prepareParams();
        HttpRequest.Builder<String> builder =
                new HttpRequest.Builder<String>().url(url).genericType(String.class)
                        .method(HttpRequest.Method.POST);
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), URLEncoder.encode(entry.getValue()));
            }
            jsonArray.put(jsonObject);
            builder.addParam("msg", jsonArray.toString());
        } catch (Exception e) {
            DbLog.e(e);
            DbLog.i(TAG, "post to json error");
        }
        builder.build().sendRequest(new INetworkCallback<String>() {
            // Both callbacks are empty, so the outcome of the request is ignored.
            @Override
            public void onErrorResponse(Exception e) {

            }

            @Override
            public void onResponse(String result) {

            }
        });
        params.clear();
    }
}
