package org.velreren.video.module.api;

import android.view.KeyEvent;
import lifecycle.LifecycleInitializer;
import lifecycle.LifecycleObserver;

/**
 * The splash screen module ("splash_screen"): the launch splash and its ad, and their listeners.
 */
public interface ISplashScreenApi {
    boolean dispatchKeyEvent(KeyEvent event);
    void ensureAdsClientInit();
    String getLoginGuideFromRpage();
    String getOrderItemId();
    int getVolumeStatus();
    LifecycleObserver getWALifecycleObserver(LifecycleInitializer initializer);
    boolean hasSkipped();
    void hotLaunchRegister();
    boolean isAdFromHotLaunchShowing();
    boolean isAdShowing();
    boolean isDownloadRecommendApp();
    boolean isLoginGuideCancel();
    boolean isLoginGuideShow();
    boolean isSelectedInstallIqiyi();
    void notifyAdStarted(String adType);
    void notifyBootScreenSendInitLogin(int style, String data);
    void notifyCupidInitSubType(String subType);
    void notifySplashFinished(int finishType);
    void notifyUgLaunchNotShowSplash(String reason);
    void performAdClick();
    void preload();
    void registerKeyEventListener(ISplashKeyEventListener listener);
    void registerSplashCallback(ISplashCallback callback);
    void removeCountdownMessage();
    void requestAdAndDownload();
    void requestLoginGuideRes();
    void setCupidMaterial(int arg);
    void setDownloadRecommendApp(boolean arg);
    void setLoginGuideShow(boolean visible, String rpage);
    void setStatus(String key, String value);
    boolean showHotLaunchSplashAd(String arg);
    boolean tryCloseDetailVideo();
    void unregisterKeyEventListener(ISplashKeyEventListener listener);
    void unregisterSplashCallback(ISplashCallback callback);
}
