package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import player.data2.ViewLayout;

/**
 * The manager of the player's MRAID (rich media) ad views: shows them, follows the player's size, state and page life cycle, and hosts custom and embedded views.
 */
public interface CupidMraidAdView {
    void initView(int screenMode, int videoResourceMode);
    void showMraidView(int adType, String creative, int duration);
    void hideAdView();
    void switchToPip(boolean switchToPip);
    void changeVideoSize(boolean isLand, boolean isFullScreen, int screenMode, int videoSizeMode);
    void memberStatusChange();
    void notifyObservers(int playerState);
    void postEvent(int playWhat, int view, Bundle extras);
    void onActivityPause();
    void onActivityResume();
    void release();
    void onQYPlayerConfigChanged(QYPlayerADConfig config);
    void registerVRObserver();
    void unregisterVRObserver();
    void updateAdCountDownTime();
    void showCloseAdButton();
    void addCustomView(ViewLayout viewLayout);
    void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams);
    void onMraidAdEnd();
}
