package com.video.qiyi.sdk.v2.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.video.qiyi.sdk.v2.adapter.QYListenerAdapterSimple;

import org.teldetix.video.mode.PlayData;

/**
 * The player SDK's simple player for cards: a QYVideoView anchored in a frame of its own, which
 * is the view the card shows. Playback state and statistics go to the QYVideoView.
 */
public class QYVideoPlayerSimple {

    private final QYVideoView mQYVideoView;
    private final FrameLayout mVideoView;
    private boolean mAsyncPlayInMobileNetwork;
    private boolean mUserSwitchOnSpitSlot;

    public QYVideoPlayerSimple(Context context) {
        mVideoView = new FrameLayout(context);
        mQYVideoView = new QYVideoView(context);
        mQYVideoView.setParentAnchor(mVideoView);
    }

    /**
     * A card's player: the listener gets the player callbacks until unRegisterActivityAndListener.
     */
    public QYVideoPlayerSimple(Activity activity, QYListenerAdapterSimple listener) {
        this(activity);
        setQYListenerAdapterSimple(listener);
    }

    public void setQYListenerAdapterSimple(QYListenerAdapterSimple listener) {
        mQYVideoView.setPlayerListener(listener);
    }

    /**
     * Before the player goes to another page: its callbacks stop reaching the old page.
     */
    public void unRegisterActivityAndListener() {
        mQYVideoView.setPlayerListener(null);
    }

    /** 2 is a TextureView, 1 a SurfaceView (the core's surface types). */
    public void setUseTextureView(boolean useTextureView) {
        updateControlConfig(new QYPlayerControlConfig.Builder().copyFrom(controlConfig())
                .surfaceType(useTextureView ? 2 : 1).build());
    }

    public void setPlayerType(int playerType) {
        updateControlConfig(new QYPlayerControlConfig.Builder().copyFrom(controlConfig())
                .playerType(playerType).build());
    }

    private QYPlayerControlConfig controlConfig() {
        return mQYVideoView.getPlayerConfig().getControlConfig();
    }

    private void updateControlConfig(QYPlayerControlConfig config) {
        mQYVideoView.updateQYPlayerCtrlConfig(config);
    }

    public void setAsyncPlayInMobileNetwork(boolean async) {
        mAsyncPlayInMobileNetwork = async;
    }

    public void setUserSwitchOnSpitSlot(boolean userSwitchOnSpitSlot) {
        mUserSwitchOnSpitSlot = userSwitchOnSpitSlot;
    }

    public void doPlay(PlayData playData, QYPlayerConfig config) {
        mQYVideoView.doPlay(playData, config);
    }

    public void start() {
        mQYVideoView.start();
    }

    public void pause() {
        mQYVideoView.pause();
    }

    public void seekTo(int msec) {
        mQYVideoView.seekTo(msec);
    }

    public void setMute(boolean mute) {
        mQYVideoView.setMute(mute);
    }

    public void startLoad() {
        mQYVideoView.startLoad();
    }

    public void stopLoad() {
        mQYVideoView.stopLoad();
    }

    public void stopPlayback() {
        mQYVideoView.stopPlayback(false);
    }

    public void onActivityPaused() {
        mQYVideoView.onActivityPaused();
    }

    public void onActivityResumed() {
        mQYVideoView.onActivityResumed(false);
    }

    public void onActivityDestroyed() {
        mQYVideoView.onActivityDestroyed();
    }

    public IState getCurrentState() {
        return mQYVideoView.getCurrentState();
    }

    public BitRateInfo getCurrentCodeRateInfo() {
        return mQYVideoView.getCurrentCodeRates();
    }

    public void doChangeCodeRate(int rate) {
        mQYVideoView.doChangeCodeRate(rate);
    }

    public void changeVideoSpeed(int speed) {
        mQYVideoView.changeVideoSpeed(speed);
    }

    /** The size kind (a CardVideoSize ordinal) goes to the core as its scale type, at the frame's size. */
    public void doChangeVideoSize(int sizeType) {
        boolean land = mVideoView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mQYVideoView.doChangeVideoSize(getViewWidth(), getViewHeight(), land ? 2 : 1, sizeType);
    }

    public void doChangeVideoSize(int width, int height, int orientation, int scaleType, boolean showTitle) {
        mQYVideoView.doChangeVideoSize(width, height, orientation, scaleType, showTitle);
    }

    public void useSameSurfaceTexture(boolean same) {
        mQYVideoView.useSameSurfaceTexture(same);
    }

    public long getBufferLength() {
        return mQYVideoView.getBufferLength();
    }

    public int getCupidVvId() {
        return mQYVideoView.getCurrentVvId();
    }

    public boolean isLiving() {
        return PlayerInfoUtils.isLiving(getNullablePlayerInfo());
    }

    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        return mQYVideoView.getVideoWaterMarkInfo();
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

    public int getCurrentPosition() {
        return (int) mQYVideoView.getCurrentPosition();
    }

    public int getDuration() {
        return (int) mQYVideoView.getDuration();
    }

    public void updateStatistics(int key, long value) {
        mQYVideoView.updateStatistics(key, value);
    }
}
