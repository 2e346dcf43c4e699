/*
 * Declares what a player controller offers: its handler, status, views, playback info and current
 * state; setters for info, config and a config observer; error and warning reporting; start, stop,
 * reset and switch of playback; and queries on render size, duration and audio mode. It holds no
 * code, so any call order or shared state is left to implementations.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import player.config.ControlConfigObserver;
import app.player2.PlayerError2;
import org.teldetix.video.data.PlayerError;

public interface PlayerController2 {
    PlayerHandler getHandler();
    int getStatus();
    ViewGroup.LayoutParams getLayoutParams();

    ViewGroup getContainerView();
    View getVideoView();
    PlayerInfo getPlayerInfo();
    BaseState getCurrentState();

    void setPlayerInfo(PlayerInfo playerInfo);
    void setPlayerConfig(QYPlayerConfig playerConfig);
    void setPlayerCallback(ControlConfigObserver controlConfigObserver);

    void showOrHideLoading(boolean isShow);
    void showLiveTrialWatchingCountdown();

    void onError(PlayerError playerError);
    void onErrorV2(PlayerError2 playerError);
    /**
     * Unlike onError and onErrorV2, these take a bare integer code and message rather than an
     * error object.
     */
    void notifyError(int code, String message);
    void notifyWarning(int code, String message);

    void startPlay(PlayerInfo playerInfo);
    void stopPlayback();
    void reset();
    void switchVideo(PlayerInfo playerInfo);

    int getRenderHeight();
    int getRenderWidth();
    boolean isReady();
    int getDuration();
    Rect getVideoRealRect();
    int getFixedHeight();
    int getCurrentAudioMode();

    void onTrialWatchingEnd();
    QYPlayerControlConfig getControlConfig4();

    int getVideoType();
}
