package com.iqiyi.video.qyplayersdk.vplay;

import android.util.Pair;

/**
 * Turns the network result of a vplay request into an IVPlay.IVPlayCallback result. An answer
 * that did not parse counts as a failure (code -1). contentType names the requested sections.
 */
public class VPlayCallbackAdapter implements VPlayCallback {
    private final IVPlay.IVPlayCallback callback;
    private final boolean fromPridaVia;
    private final String contentType;

    public VPlayCallbackAdapter(IVPlay.IVPlayCallback callback, boolean fromPridaVia, String contentType) {
        this.callback = callback;
        this.fromPridaVia = fromPridaVia;
        this.contentType = contentType;
    }

    @Override
    public void onSuccess(int requestCode, Pair<String, VPlayResponse> response) {
        if (callback == null) {
            return;
        }
        VPlayResponse parsed = response == null ? null : response.second;
        if (parsed == null) {
            callback.onFail(-1, response == null ? null : response.first);
            return;
        }
        callback.onSuccess(parsed);
    }

    @Override
    public void onFail(int requestCode, Object error) {
        if (callback != null) {
            callback.onFail(requestCode, error);
        }
    }

    public String getContentType() {
        return contentType;
    }
}
