package com.iqiyi.video.qyplayersdk.vplay;

import android.content.Context;

import app.vplay.VPlayFactory;
import playback2.VPlayInterceptor;

/**
 * Sends vplay requests through the holder for the given kernel type (4 is the system core).
 */
public class VPlayHelper implements IVPlay {
    private final IVPlay vPlay;

    public VPlayHelper(int kernelType) {
        vPlay = VPlayFactory.createPlayer(kernelType);
    }

    @Override
    public void requestVPlay(Context context, VPlayParam param, IVPlayCallback callback) {
        vPlay.requestVPlay(context, param, callback);
    }

    @Override
    public void requestVPlay(Context context, VPlayParam param, IVPlayCallback callback, VPlayInterceptor interceptor, String requestTag) {
        vPlay.requestVPlay(context, param, callback, interceptor, requestTag);
    }

    @Override
    public void cancel() {
        vPlay.cancel();
    }
}
