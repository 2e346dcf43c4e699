/*
 * PreLoad used for kernel type 4. preloadNextVideo, meant for the worker thread, asks the fetcher
 * for the next video's PlayData and skips an invalid tv id or one matching the current video.
 * Otherwise it requests vPlay info through VPlayHelper. On success the response is merged with the
 * fetched data into mPlayerInfo, a new sigt is created, and mCallback is notified. mStarted blocks
 * overlapping requests: it is set before the request and cleared in both callbacks.
 */
package com.iqiyi.video.qyplayersdk.preload;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.player.IPreloadInvoker;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.SigtUtils;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;

final class SysCorePreLoad extends PreLoad
{
    private static final String TAG = "SysCorePreLoad";

    SysCorePreLoad(@NonNull IPreloadInvoker invoker, IPassportAdapter passportAdapter)
    {
        super(invoker, passportAdapter);
    }

    private void requestVplaySys(String albumId, String tvId, String h5Url, final PlayData fetchedData)
    {
        // Set before the asynchronous request, so a trigger arriving while it is outstanding
        // returns early in preloadNextVideo.
        mStarted = true;
        VPlayHelper vPlayHelper = new VPlayHelper(4);
        VPlayParam vPlayParam = new VPlayParam.Builder().albumId(albumId).tvId(tvId).h5Url(h5Url).contentType("1,2,3").needCommonParam(true).passportAdapter(mPassportAdapter).build();
        IVPlay.IVPlayCallback callback = new IVPlay.IVPlayCallback()
        {
            @Override
            public void onFail(int httpCode, Object data)
            {
                DebugLog.i("PLAY_SDK_PRELOAD", "SysCorePreLoad, request vPlay all info fail.");
                // A failure only clears mStarted: nothing is stored, no callback is made and no
                // retry is scheduled.
                mStarted = false;
            }

            @Override
            public void onSuccess(VPlayResponse vPlayResponse)
            {
                // Cleared before the canceled check, so a dropped response still allows a later
                // trigger to request again.
                mStarted = false;
                if (mCanceled)
                {
                    return;
                }
                // With no callback registered, the response is discarded and mPlayerInfo keeps its
                // previous value.
                if (vPlayResponse == null || mCallback == null)
                {
                    return;
                }
                DebugLog.i("PLAY_SDK_PRELOAD", "SysCorePreLoad, request vPlay all info success.");

                // mPlayerInfo is set before the callback, so getPlayerInfo can return it from
                // within onRequestNextVideoInfoSuccess.
                mPlayerInfo = PlayerInfoUtils.merge(vPlayResponse, fetchedData);
                mSigt = SigtUtils.initSgti();

                mCallback.onRequestNextVideoInfoSuccess(mPlayerInfo);
            }
        };
        vPlayHelper.requestVPlay(PlayerGlobalStatus.playerGlobalContext, vPlayParam, callback);
    }

    @WorkerThread
    @Override
    void preloadNextVideo()
    {
        if (mStarted)
        {
            return;
        }
        if (mFetchVideoInfo == null)
        {
            return;
        }
        PlayData fetchedData = mFetchVideoInfo.getNextVideoInfo(13);
        if (DebugLog.isDebug())
        {
            DebugLog.i("PLAY_SDK_PRELOAD", "SysCorePreLoad, doPreload; fetch next video info is :" + fetchedData);
        }
        if (fetchedData == null)
        {
            return;
        }

        String albumId = fetchedData.getAlbumId();
        String tvId = fetchedData.getTvId();
        String h5Url = fetchedData.getH5Url();

        if (isInvalidTvId(tvId))
        {
            return;
        }
        // When the fetched ids match the current video, nothing is requested and mStarted stays
        // false.
        if (!isSameAsCurrent(albumId, tvId))
        {
            requestVplaySys(albumId, tvId, h5Url, fetchedData);
        }
    }
}
