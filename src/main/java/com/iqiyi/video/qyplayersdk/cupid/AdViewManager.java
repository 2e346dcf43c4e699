package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

/**
 * A manager of one kind of ad view of the player (the slot tip ad): shows and hides it, follows the player's size, state and page life cycle, and takes new ad data as JSON.
 */
public interface AdViewManager {
    void changeVideoSize(boolean changed, boolean fullscreen, int w, int h);
    void hideAdView();
    void notifyObservers(int what);
    void onActivityPause();
    void onActivityResume();
    void onQYPlayerConfigChanged(QYPlayerADConfig config);
    void postEvent(int what, int arg1, Bundle extras);
    void release();
    void setInterceptor(boolean interceptor);
    void showOrHidenAdView(boolean show);
    void switchToPip(boolean pip);
    void updateAdModel(String json);
}
