package com.iqiyi.video.qyplayersdk.preload;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.IFetchNextVideoInfo;
import com.iqiyi.video.qyplayersdk.player.IPreloadInvoker;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.SigtUtils;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;

/**
 * Preloads the next video: asks for its vplay data ahead of time so the player can switch to it
 * at once. The kind of core decides what a preload does (preloadNextVideo).
 */
abstract class PreLoad {
    protected final IPreloadInvoker mCallback;
    protected final IPassportAdapter mPassportAdapter;
    protected IFetchNextVideoInfo mFetchVideoInfo;
    protected IDownloadAdapter mDownloadAdapter;
    /** A vplay request of this preload is in flight. */
    protected volatile boolean mStarted;
    /** The preload was cancelled: a late answer is dropped. */
    volatile boolean mCanceled;
    /** The next video's info, from the last answered preload. */
    protected volatile PlayerInfo mPlayerInfo;
    /** The sigt made for the preloaded video. */
    protected volatile String mSigt;

    PreLoad(IPreloadInvoker invoker, IPassportAdapter passportAdapter) {
        mCallback = invoker;
        mPassportAdapter = passportAdapter;
    }

    /** Finds the next video and preloads it; runs on a worker thread. */
    abstract void preloadNextVideo();

    /** Preloads the given video and reports the vplay answer to callback (also a failure). */
    void doPreload(final PlayData playData, final IVPlay.IVPlayCallback callback) {
        if (playData == null) {
            return;
        }
        mStarted = true;
        VPlayParam param = PlayDataUtils.constructVPlayParam(playData, "1,2,3", mPassportAdapter);
        new VPlayHelper(kernelType()).requestVPlay(PlayerGlobalStatus.playerGlobalContext, param, new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(VPlayResponse response) {
                mStarted = false;
                if (!mCanceled && response != null) {
                    mPlayerInfo = PlayerInfoUtils.merge(response, playData);
                    mSigt = SigtUtils.initSgti();
                }
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFail(int code, Object error) {
                mStarted = false;
                if (callback != null) {
                    callback.onFail(code, error);
                }
            }
        });
    }

    /** The kernel type the vplay request is made for: 1 the full core, 4 the system player. */
    int kernelType() {
        return 1;
    }

    void setFetchVideoInfo(IFetchNextVideoInfo fetchVideoInfo) {
        mFetchVideoInfo = fetchVideoInfo;
    }

    void setDownloadAdapter(IDownloadAdapter downloadAdapter) {
        mDownloadAdapter = downloadAdapter;
    }

    void cancel() {
        mCanceled = true;
    }

    void clearPlayerInfo() {
        mPlayerInfo = null;
    }

    void clearSigt() {
        mSigt = null;
    }

    PlayerInfo getPlayerInfo() {
        return mPlayerInfo;
    }

    String getNextSigt() {
        return mSigt;
    }

    /** The tv id of the preloaded video, or "" when none is held. */
    String getNextTvId() {
        return mPlayerInfo == null ? "" : PlayerInfoUtils.getTvId(mPlayerInfo);
    }

    /** The player config for the next video, when the provider has one. */
    QYPlayerConfig getPlayerConfig() {
        return mFetchVideoInfo == null ? null : mFetchVideoInfo.fetchNextVideoConfig();
    }

    void release() {
        mCanceled = true;
        mFetchVideoInfo = null;
        mDownloadAdapter = null;
        mPlayerInfo = null;
        mSigt = null;
    }

    /** A tv id that names no video: empty or "0". */
    protected boolean isInvalidTvId(String tvId) {
        return TextUtils.isEmpty(tvId) || TextUtils.equals(tvId, "0");
    }

    /** The video is the one playing now. */
    protected boolean isSameAsCurrent(String albumId, String tvId) {
        PlayerInfo current = mCallback == null ? null : mCallback.getCurrentPlayerInfo();
        if (current == null) {
            return false;
        }
        return TextUtils.equals(tvId, PlayerInfoUtils.getTvId(current))
                && (TextUtils.isEmpty(albumId) || TextUtils.equals(albumId, PlayerInfoUtils.getAlbumId(current)));
    }
}
