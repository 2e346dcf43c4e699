package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ContentAdInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

/**
 * A manager of one kind of ad view of the player (the content ad): shows and hides it, follows the player's size, state and page life cycle, and takes new ad data.
 */
public interface AdController {
    void showOrHidenAdView(boolean isShowContent);
    void hideAdView();
    void switchToPip(boolean isPipMode);
    void changeVideoSize(boolean isFullScreen, boolean isPortrait, int width, int height);
    void release();
    void registerVRObserver();
    void unregisterVRObserver();
    void postEvent(int index, int what, Bundle extras);
    void onActivityPause();
    void onActivityResume();
    void updateAdModel(boolean isFullScreen, PriveMex<ContentAdInfo> priveMex);
    void notifyObservers(int currentState);
    void onQYPlayerConfigChanged(QYPlayerADConfig qyPlayerADConfig);
    /** The player side that the ad view reports clicks and events to. */
    void setPresenter(CupidPlayerHost presenter);
}
