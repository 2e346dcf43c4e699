package com.velreren.video.qysplashscreen.ad;

/** Tells the splash layer the size and screen position of the ad card it hands over to. */
public interface AdViewSizeProvider {
    int getMaxAdViewHeight();

    int getMaxAdViewWidth();

    int[] getMaxAdViewLocationOfScreen();
}
