package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

/**
 * A manager of one kind of ad view of the player (the pause ad): shows and hides it, follows the player's size, state and page life cycle, and takes new ad data.
 */
public interface AdsScheduler {
    void showOrHidenAdView(boolean isShowPause);
    void hideAdView();
    void switchToPip(boolean switchToPip);
    void changeVideoSize(boolean isLand, boolean isFullScreen, int screenMode, int videoSizeMode);
    void onQYPlayerConfigChanged(QYPlayerADConfig config);
    void postEvent(int playWhat, int adControllerIndex, Bundle extras);
    void onActivityPause();
    void onActivityResume();
    void release();
    void updateAdModel(PriveMex<PauseAdInfo> priveMex, int callbackFrom);
    void notifyPauseAdViewVisible();
    void notifyPauseAdViewInvisible();
    void registerVRObserver();
    void unregisterVRObserver();
    boolean isShow();
    void notifyObservers(int playState);
    boolean needInterceptGravity(boolean isFullScreen);
    void registerSensorListenerIfNeed();
    void unRegisterSensorListenerIfNeed();
}
