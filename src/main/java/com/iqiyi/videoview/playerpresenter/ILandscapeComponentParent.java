/*
 * Holds the parent callbacks a landscape panel component uses: read player info, toggle danmaku,
 * push the video to a TV, open right panels with or without a supplied view, drive gyro mode,
 * report a user seek in start, change and stop steps, and query ad, cast and lock states.
 */
package com.iqiyi.videoview.playerpresenter;

import android.view.View;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public interface ILandscapeComponentParent {
    PlayerInfo getNullablePlayerInfo();

    void onPushVideoToTv();

    boolean isUserOpenDanmaku();

    void openOrCloseDanmaku(boolean open);

    void onRemoveHidePanelMsg();

    void showRightPanel(int panelType);

    void showRightPanel(int panelType, View view);

    void showSendDanmakuPanel();

    boolean isLanneDorEnabled();

    void updateLanneDorLayout();

    void switchGyroMode(boolean b);

    void onStartToSeek(int progress);

    void onProgressChangedFromUser(int progress);

    void onStopToSeek();

    void onCompletion();

    boolean isGyroEnable();

    void enableOrDisableLockScreenOrientation(boolean enableOrDisable);

    boolean isCastEnable();

    boolean isEnableDanmakuModule();

    boolean isAdShowing();
}
