package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps the answer to adding devices to the trusted ones onto the devices it lists (its data);
 * any other code fails with the server's message.
 */
public class AddDeviceCallback implements ICallback<JSONObject> {
    private final ICallback<JSONArray> callback;

    public AddDeviceCallback(ICallback<JSONArray> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        if (callback == null) {
            return;
        }
        if ("A00000".equals(JsonUtils.getString(json, "code"))) {
            JSONArray data = json.optJSONArray("data");
            callback.onSuccess(data != null ? data : new JSONArray());
        } else {
            callback.onFailed(JsonUtils.getString(json, "msg"));
        }
    }

    @Override
    public void onFailed(Object error) {
        if (callback != null) {
            callback.onFailed(error);
        }
    }
}
