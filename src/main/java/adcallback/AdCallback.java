package adcallback;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

import app.splash.hot.HotLaunchHelper;
import detailvideo.DetailVideoHandler;
import share.ShareParams;

/** What the splash ad flow asks of the host app: its state, its parameters and its pages. */
public interface AdCallback extends DetailVideoHandler {

    int getAdMode();

    HotLaunchHelper getHotLaunchHelper();

    void showNavigationBarAfterAd();

    void notifyAdStarted(String adType);

    void notifyStatus(int status);

    void onAdEnd();

    void setAdState(int status);

    /** The ad goes on into its detail video. */
    void clearAd();

    void resetAd();

    boolean isAdAllowed(String adId, String adType, String adCategory);

    boolean isAdPlaying();

    boolean isZalmeLioValidActually();

    boolean isNetworkMobile();

    boolean isTrafficLabelEnabled();

    void putAdRequestParams(Map<String, Object> params);

    void putUserParams(Map<String, Object> params);

    void reportDownloadError(String errorCode, String errorReason);

    void captureLastFrame(String adDir, String adPath, int segmentId, int duration, ResultCallback<String> callback);

    void getAdView();

    void getSplashView();

    ViewGroup getAdContainer();

    boolean checkIsFullFfmpegExist();

    void onAdShow(ShareParams shareParams, Activity activity);

    void onAdDismiss();

    interface ResultCallback<T> {
        void onResult(T result);
    }
}
