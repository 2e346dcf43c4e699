package com.video.qiyi.sdk.v2.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

/**
 * The player SDK's simple player for cards: a QYVideoView anchored in a frame of its own, which
 * is the view the card shows. Playback state and statistics go to the QYVideoView.
 */
public class QYVideoPlayerSimple {

    private final QYVideoView mQYVideoView;
    private final FrameLayout mVideoView;

    public QYVideoPlayerSimple(Context context) {
        mVideoView = new FrameLayout(context);
        mQYVideoView = new QYVideoView(context);
        mQYVideoView.setParentAnchor(mVideoView);
    }

    public QYVideoView getQYVideoView() {
        return mQYVideoView;
    }

    public PlayerInfo getNullablePlayerInfo() {
        return mQYVideoView.getNullablePlayerInfo();
    }

    /**
     * The frame the player draws in.
     */
    public View getVideoView() {
        return mVideoView;
    }

    public int getViewWidth() {
        return mVideoView.getWidth();
    }

    public int getViewHeight() {
        return mVideoView.getHeight();
    }

    public boolean isPlaying() {
        return mQYVideoView.isPlaying();
    }

    public long getCurrentPosition() {
        return mQYVideoView.getCurrentPosition();
    }

    public long getDuration() {
        return mQYVideoView.getDuration();
    }

    public void updateStatistics(int key, long value) {
        mQYVideoView.updateStatistics(key, value);
    }
}
