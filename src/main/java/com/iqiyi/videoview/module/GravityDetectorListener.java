package com.iqiyi.videoview.module;

/** Told which way the gravity detector turned the screen. */
public interface GravityDetectorListener {

    void onScreenChangeToPortrait();

    void onScreenChangeToLandscape();

    void onScreenChangeToReverseLandscape();
}
