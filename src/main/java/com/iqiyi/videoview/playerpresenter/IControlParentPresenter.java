/*
 * Lists the callbacks and queries a panel presenter sends to its parent: player info, VR and
 * danmaku state and toggles, notices when the control panel or a right-side panel shows or hides,
 * lanneDor progress and layout refresh, speed button updates, the screen-orientation lock and cast
 * availability.
 */
package com.iqiyi.videoview.playerpresenter;

import android.view.View;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

public interface IControlParentPresenter {
    PlayerInfo getPlayerInfo();

    void initVRController();

    /**
     * panelType picks which right panel is meant, and onHidingRightPanel takes the same values.
     */
    void onShowingRightPanel(int panelType);

    void onHidingRightPanel(int panelType);

    void onControlPanelShow();

    void onControlPanelHide();

    boolean isEnableVR();

    boolean isUserOpenDanmaku();

    boolean isVRMode();

    void openOrCloseVR(boolean isOpenOrCloseVR);

    void openOrCloseDanmaku(boolean b);

    void showSendDanmakuPanel();

    void updateLanneDorProgress();

    void updateSpeedBtn(int speedNum);

    void updateLanneDorLayout();

    void beginOutAudioAnim();

    boolean isEnableDanmakuModule();

    View getDanmakuRightPanelView(int type);

    void enableOrDisableLockScreenOrientation(boolean enable);

    boolean isLanneDorEnabled();

    boolean isCastEnable();
}
