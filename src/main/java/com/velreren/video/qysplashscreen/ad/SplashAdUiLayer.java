// Stand-in for the splash ad layer: the ad client here serves no ad, so the layer never shows one and creates no view.
package com.velreren.video.qysplashscreen.ad;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

public class SplashAdUiLayer {
    /** Set while the ad on screen is a video that turns with the device. */
    private static volatile boolean rotatableVideo;
    private static volatile AdViewSizeProvider maxAdViewHolderListener;

    private final CupidAdsPolicy policy;
    private final boolean hotStart;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String invokeFrom;

    public SplashAdUiLayer(CupidAdsPolicy policy) {
        this(policy, false);
    }

    public SplashAdUiLayer(CupidAdsPolicy policy, boolean hotStart) {
        this.policy = policy;
        this.hotStart = hotStart;
    }

    public static boolean isRotatableVideo2() {
        return rotatableVideo;
    }

    public static void setMaxAdViewHolderListener(AdViewSizeProvider listener) {
        maxAdViewHolderListener = listener;
    }

    public void setInvokeFrom(String from) {
        invokeFrom = from;
    }

    /** True when the layer put an ad on screen; with no ad served it creates nothing. */
    public boolean onCreateView2(FragmentActivity activity) {
        return false;
    }

    /** Runs the task once the layer is idle; with no ad showing it is idle at once. */
    public void postWhenIdle2(Runnable task) {
        handler.post(task);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public void finish2(int reason) {
        handler.removeCallbacksAndMessages(null);
    }

    public void onConfigurationChanged2(Configuration newConfig) {
    }

    public void onPause2() {
    }

    public void onResume2() {
    }

    public void onDestroy2() {
        handler.removeCallbacksAndMessages(null);
    }
}
