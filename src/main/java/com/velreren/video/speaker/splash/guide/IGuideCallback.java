/*
 * Receives guideShowFinished when the guide has finished showing.
 */
package com.velreren.video.speaker.splash.guide;

public interface IGuideCallback {
    void guideShowFinished();
}
