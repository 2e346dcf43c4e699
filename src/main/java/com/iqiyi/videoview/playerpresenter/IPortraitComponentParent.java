/*
 * Holds the smaller set of parent callbacks for the portrait panel: player info, gyro, lanneDor
 * and cast queries, the outgoing audio animation, ad state, and the same three-step seek reporting
 * as the landscape parent.
 */
package com.iqiyi.videoview.playerpresenter;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public interface IPortraitComponentParent {
    PlayerInfo getNullablePlayerInfo();

    boolean isGyroEnable();

    void switchGyroMode(boolean b);

    boolean isLanneDorEnabled();

    void beginOutAudioAnim();

    void onStartToSeek(int progress);

    void onProgressChangedFromUser(int progress);

    void onStopToSeek();

    boolean isCastEnable();

    boolean isAdShowing();
}
