/*
 * Declares what a player control panel presenter offers on top of PlayerControl: applying a
 * VideoViewConfig, handling touches, showing and hiding the panel with a timed hide, seek and
 * play-button updates, gyro and VR view control, and listener wiring. The setter methods near the
 * end hand an implementation its collaborators, including the IControlParentPresenter it reports
 * to as its parent.
 */
package com.iqiyi.videoview.playerpresenter;

import android.view.MotionEvent;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.cast.interfaces.ICastCooperationCallback;
import com.iqiyi.videoview.module.danmaku.BaseDanmakuPresenter;
import player.core.PlayerControl;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.player.VideoViewListener;
import com.iqiyi.videoview.viewcomponent.ICustomGestureListener;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import player.listener.PlayerPanelShowStatusListener;

/**
 * Presenter contract for a player control panel. It also receives activity lifecycle callbacks
 * through PlayerControl.
 */
public interface ICommonPanelPresenter extends PlayerControl {
    /**
     * 对播放器参数进行设置
     */
    void configureVideoView(VideoViewConfig videoViewConfig);

    /**
     * 处理触摸事件
     */
    boolean onTouchEvent(MotionEvent event);

    void setICastCallback(ICastCooperationCallback callback);

    /**
     * appear
     */
    void showPanel();

    /**
     * gone
     */
    void hidePanel();

    void setFlowBtnStatus();

    /**
     * 拖动进度条的回调
     */
    void onProgressChanged(long progress);

    void updateLanneDorProgress();

    /**
     * 隐藏panel倒计时
     */
    void sendControlHideMessage();

    void removeControlMessages();

    void updatePlayBtn(boolean paly);

    void enableSeek(boolean enable);

    void onConfigurationChanged(int width, int height, int event, boolean isFullscreen);

    boolean isGyroEnable();

    void switchGyroMode(boolean isGyro);

    /**
     * PlayerControlPanelHandler makes calls with these names on the main looper for VR drags and
     * pinches, passing whole-number steps.
     */
    void doVRGestureXY(int x, int y);

    void doVRGestureFov(int fov);

    PlayerInfo getNullablePlayerInfo();

    void registerCustomGestureListener(ICustomGestureListener listener);

    /**
     * Unregistering takes no argument, so only one custom gesture listener is meant to be held at
     * a time.
     */
    void unRegisterCustomGestureListener();

    void setPlayerPanelShowStatusListener(PlayerPanelShowStatusListener playerPanelShowStatusListener);

    boolean isShowing();

    void setVideoViewListener(VideoViewListener videoViewListener);

    void setPlayerComponentClickListener(IPlayerComponentClickListener mPlayerComponentClickListener);

    void setDanmakuPresenter(BaseDanmakuPresenter mDanmakuPresenter);

    void setCooperationHelper(IPresentersCooperationHelper cooperationHelper);

    void setParentPresenter(IControlParentPresenter iControlParentPresenter);


}
