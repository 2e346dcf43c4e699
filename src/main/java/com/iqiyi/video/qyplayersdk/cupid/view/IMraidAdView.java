package com.iqiyi.video.qyplayersdk.cupid.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;

/**
 * One MRAID ad view: it shows the ad page, reports its loading and touches, and follows the
 * player's size, VR and activity state.
 */
public interface IMraidAdView {
    void setAdInvoker(IAdInvoker adInvoker);

    void setVRSubject(VRSubject vrSubject);

    void showMraidView(int adId, String url, int maxTime);

    void showWebView(String url, int adId);

    void onMraidAdLoadCompletion(int adId, String url);

    void onMraidAdLoadFailed(int adId, String url);

    void onTouchMraidAd(int adId, String url);

    void closeMraidAd(int adId);

    void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams);

    void changeVideoSize(boolean isVR, boolean isToLandscape, int width, int height);

    void updateVr(int vrType);

    void hideAdViews();

    void showCloseAdButton();

    void updateAdCountDownTime();

    void adjustTranslucentStatusBarUI();

    void memberStatusChange();

    void onMraidAdEnd();

    void onActivityPause();

    void onActivityResume();

    void release();
}
