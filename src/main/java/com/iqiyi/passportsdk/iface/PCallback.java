package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Maps a passport answer onto a callback without a result: code A00000 succeeds, any other code
 * fails with the server's code, no answer fails with the error.
 */
public class PCallback implements ICallback<JSONObject> {
    private final ICallback<Void> callback;

    public PCallback(ICallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject json) {
        if (callback == null) {
            return;
        }
        String code = JsonUtils.getString(json, "code");
        if ("A00000".equals(code)) {
            callback.onSuccess(null);
        } else {
            callback.onFailed(code);
        }
    }

    @Override
    public void onFailed(Object error) {
        if (callback != null) {
            callback.onFailed(error);
        }
    }
}
