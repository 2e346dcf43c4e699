package com.iqiyi.videoview.panelservice.setting;

/** The settings panel on the player's right: brightness, picture size, speed, skipping, VR, danmaku. */
public interface RightPanelSettingContract {

    interface IPresenter {

        float getCurrentBrightness();

        void changeBrightness(float brightness);

        int getPlaySize();

        void changePlaySize(int playSize);

        int getPlaybackSpeed();

        void changePlaybackSpeed(int speed);

        boolean isSkipSlide();

        void skipSlide(boolean skip);

        boolean isEnableVR();

        boolean isVRMode();

        void handleVRClick(boolean selected);

        boolean isEnableDanmakuModule();

        void openDanmakuSettingPanel();
    }
}
