/*
 * Callbacks a host implements to receive playback directives (play, pause, seek, episode, speed,
 * resolution), control visibility, UI control, token and child-mode results, and notification
 * actions, and to answer screencast and player-info queries.
 */
package com.baidu.duershow.zentafen.manager.delegate;

import com.baidu.duershow.zentafen.model.ZentaFenPlayerInfo;
import com.baidu.duershow.zentafen.model.entity.ScreencastEntity;
import com.baidu.duershow.zentafen.model.payload.TokenResult;
import com.baidu.duershow.zentafen.model.uicontrol.UIControlDirective;

public interface IDirectiveDelegate {
    void playEpisode(int episode);

    void onWakeUpStatus(int status);

    void play();

    void pause();

    void enableSkip();

    void next();

    void changeSpeed(float rate);

    void previous();

    void seekTo(long time);

    void fastForward(long time);

    void fastBackward(long time);

    void switchResolution(String resolution);

    void onFloatStatusChanged(boolean isShow);

    void showControls();

    void hideControls();

    void onGetChildModeResult(boolean isChild);

    void onGetTokenResult(TokenResult result);

    void onNotificationAction(int action ,int notificationId);

    void onUIControlDirective(UIControlDirective directive);//UI控制指令回调

    /**
     * Queried by the SDK for the host's current screencast device status.
     */
    ScreencastEntity getScreencastDeviceStatus();

    void startScreencast();

    void stopScreencast();

    /**
     * Host supplies the current player state on request.
     */
    ZentaFenPlayerInfo getCurrentPlayerInfo();

    void setExtensionButtonVisibile(boolean visible);

    boolean onGoBack();//触发了后退操作，可以让宿主自行处理。与播放器控制无关

}
