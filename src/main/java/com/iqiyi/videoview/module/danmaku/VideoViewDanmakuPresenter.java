/*
 * Danmaku presenter for the video view that adapts the base presenter to an IVideoPlayerModel:
 * player info, state and statistics are all read from or forwarded to the model.
 * setDanmakuController installs the controller, builds a fresh DanmakuInvokerPlayer around the
 * model, the parent presenter and the pingback fetcher, then sends the init event that gives the
 * controller its view type and view stub. release drops the parent presenter and the invoker.
 */
package com.iqiyi.videoview.module.danmaku;

import android.app.Activity;
import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.player.IDanmuPingbackParamFetcher;
import com.iqiyi.videoview.player.IVideoPlayerModel;

import org.velreren.video.module.danmaku.external.IDanmakuController;
import org.velreren.video.module.danmaku.external.model.DanmakuInitEvent;

/**
 * 视频播放页面，弹幕Presenter
 */

public class VideoViewDanmakuPresenter extends BaseDanmakuPresenter {
    /**
     * 播放器Model
     */
    @NonNull
    protected IVideoPlayerModel mVideoPlayerModel;
    /**
     * Owned by this presenter: it is replaced on every accepted setDanmakuController call and
     * released in release.
     */
    private DanmakuInvokerPlayer mInvokerPlayer;

    private IDanmakuParentPresenter mParentPresenter;

    public VideoViewDanmakuPresenter(Activity activity, @NonNull IVideoPlayerModel videoPlayerModel,
                                     IDanmakuParentPresenter parentPresenter) {
        super(activity);
        mVideoPlayerModel = videoPlayerModel;
        mParentPresenter = parentPresenter;
    }

    void sendDanmakuInitEvent() {
        DanmakuInitEvent event = new DanmakuInitEvent();
        event.setDanmukaViewType(1);
        event.setViewStubId(R.id.viewstub_danmakus);
        danmakuController.notifyEvent(event);
    }

    @Override
    protected PlayerInfo getCurrentPlayerInfo() {
        return mVideoPlayerModel.getCurrentPlayerInfo();
    }

    @Override
    protected BaseState getCurrentState() {
        // The cast assumes the model's current state is a BaseState; any other type throws
        // ClassCastException.
        return (BaseState) mVideoPlayerModel.getCurrentState();
    }

    @Override
    public void release() {
        super.release();
        mParentPresenter = null;
        if (mInvokerPlayer != null) {
            mInvokerPlayer.release();
            mInvokerPlayer = null;
        }
    }

    @Override
    public void setDanmakuController(IDanmakuController danmakuController, int showType,
                                     IDanmuPingbackParamFetcher paramFetcher) {
        // A null controller is ignored, so the previous controller, show type and invoker stay
        // untouched.
        if (danmakuController != null) {
            this.danmakuController = danmakuController;

            this.showType = showType;

            // The previous invoker is released before it is replaced, so only one invoker stays
            // attached.
            if (mInvokerPlayer != null) {
                mInvokerPlayer.release();
            }
            mInvokerPlayer = new DanmakuInvokerPlayer(mVideoPlayerModel,
                    mParentPresenter, paramFetcher);
            this.danmakuController.setDanmakuInvoker(mInvokerPlayer);

            // Sent last, after the invoker is registered, through the controller just stored;
            // subclasses override sendDanmakuInitEvent to change the view type.
            sendDanmakuInitEvent();
        }
    }

    @Override
    protected void updateStatistics(int key, String value) {
        mVideoPlayerModel.updateStatistics(key, value);
    }
}
