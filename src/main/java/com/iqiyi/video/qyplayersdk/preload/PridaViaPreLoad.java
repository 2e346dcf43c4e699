package com.iqiyi.video.qyplayersdk.preload;

import androidx.annotation.WorkerThread;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.player.IPreloadInvoker;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import org.teldetix.video.mode.PlayData;

/**
 * Preload for the full player core: the next video's vplay data is fetched and the core is told
 * the next movie, so it can buffer it ahead.
 */
final class PridaViaPreLoad extends PreLoad {

    PridaViaPreLoad(IPreloadInvoker invoker, IPassportAdapter passportAdapter) {
        super(invoker, passportAdapter);
    }

    @WorkerThread
    @Override
    void preloadNextVideo() {
        if (mStarted || mFetchVideoInfo == null) {
            return;
        }
        final PlayData next = mFetchVideoInfo.getNextVideoInfo(13);
        // Interactive videos are never preloaded.
        if (next == null || next.isInteractVideo() || isInvalidTvId(next.getTvId())
                || isSameAsCurrent(next.getAlbumId(), next.getTvId())) {
            return;
        }
        doPreload(next, new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(VPlayResponse response) {
                if (mCanceled || response == null || mCallback == null) {
                    return;
                }
                mCallback.setNextMovie(next);
                mCallback.onRequestNextVideoInfoSuccess(mPlayerInfo);
            }

            @Override
            public void onFail(int code, Object error) {
                // the current video plays on; nothing was preloaded
            }
        });
    }
}
