package org.velreren.video.module.api;

/**
 * What the splash screen tells its listeners about the ad it shows.
 */
public interface ISplashCallback {
    void onAdAnimationStarted();

    void onAdCountdown(int remainingTime);

    void onAdOpenDetailVideo();

    void onAdStarted(String adType);

    void onSplashFinished(int finishType);
}
