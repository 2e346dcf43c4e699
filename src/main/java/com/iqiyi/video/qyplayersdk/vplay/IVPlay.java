package com.iqiyi.video.qyplayersdk.vplay;

import android.content.Context;

import playback2.VPlayInterceptor;

/**
 * Requests the vplay (video detail) data of a video; only the latest request can be cancelled.
 */
public interface IVPlay {
    void requestVPlay(Context context, VPlayParam param, IVPlayCallback callback);

    void requestVPlay(Context context, VPlayParam param, IVPlayCallback callback, VPlayInterceptor interceptor, String requestTag);

    void cancel();

    /** Result of a vplay request. */
    interface IVPlayCallback {
        void onSuccess(VPlayResponse response);

        void onFail(int code, Object error);
    }
}
