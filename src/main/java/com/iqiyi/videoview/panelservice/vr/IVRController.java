package com.iqiyi.videoview.panelservice.vr;

import com.iqiyi.videoview.module.VideoGravityDetechor;

/** The VR module of the player screen: whether VR is on, and switching it. */
public interface IVRController {

    boolean isEnableVR();

    boolean isVRMode();

    void openOrCloseVR(boolean open);

    void onConfigurationChanged(boolean fullScreen);

    void onGuideCountDownEnd();

    void setGravityDetechor(VideoGravityDetechor detechor);

    void release();
}
