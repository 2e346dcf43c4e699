/*
 * Home screen operations: showing pages, reacting to splash ads and ad data changes, and reporting
 * resume and showing state.
 */
package com.velreren.video.speaker.home;

public interface IHomeView {
    void showMainPage(boolean fromBack);
    void showHomePageFloatView();
    void onSplashAdFinished(boolean hasAd);

    void notifyAdDataChanged();
    boolean isActivityOnResumed();
    boolean isMainPageShowing();
}
