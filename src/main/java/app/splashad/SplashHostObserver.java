/*
 * Drives the splash stage of a host activity. On start it asks CupidAdsPolicy whether to show a
 * splash ad layer inside the host's root container or to open the main page at once, and then has
 * the host finish initializing. The adShown flag carries that decision into performInitialize and
 * openMainPage, and openedMain keeps the main page from being opened twice. Key, configuration,
 * pause and resume events are forwarded to the ad layer and the delayed-message handler whenever
 * those exist, and onDestroy tears both down and clears the shared AdStatus flags.
 */
package app.splashad;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import ad.utils.AdStatsReporter;
import adutils.Tracer;

import androidx.fragment.app.FragmentActivity;

import com.norvabex.ads.AdsClient;
import com.velreren.video.qysplashscreen.ad.AdStatus;
import com.velreren.video.qysplashscreen.ad.AdsClientWrapper;
import com.velreren.video.qysplashscreen.ad.AdsDelayMessageHandler;
import com.velreren.video.qysplashscreen.ad.CupidAdsPolicy;
import com.velreren.video.qysplashscreen.ad.SplashAdUiLayer;

import detailvideo.DefaultDetailVideoHandler;
import detailvideo.DetailVideoHandler;
import detailvideo.DetailVideoManager;

import java.util.HashMap;
import java.util.Map;

import lifecycle.LifecycleInitializer;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.taskmanager.TaskManager;

import app.resid.ViewIds;

import splashroot.SplashRootHelper;

import app.splashscreen.ConfigurationObserver;

public class SplashHostObserver implements ConfigurationObserver {

    private LifecycleInitializer host;

    private SplashAdUiLayer adFragment;

    private CupidAdsPolicy adHelper;

    private ViewGroup rootView;

    private boolean openedMain;

    private boolean adShown;

    private AdsDelayMessageHandler adOverlay;

    /**
     * A null handler is replaced by DefaultDetailVideoHandler before being installed on
     * DetailVideoManager, which openMainPage later reads back.
     */
    public SplashHostObserver(LifecycleInitializer host, DetailVideoHandler handler) {
        this.host = host;
        if (handler == null) {
            handler = new DefaultDetailVideoHandler();
        }
        DetailVideoManager.setHandler(handler);
    }

    /**
     * Precondition: the host's root view id must resolve to a view in its activity. The container
     * is made visible and emptied of leftover children before SplashRootHelper attaches to it.
     */
    private void setupRootView() {
        LifecycleInitializer helper = host;
        int viewId = helper.getRootViewId();
        rootView = helper.getActivity().findViewById(viewId);
        rootView.setVisibility(View.VISIBLE);
        ViewGroup decorView = rootView;
        if (decorView.getChildCount() > 0) {
            decorView.removeAllViews();
        }
        SplashRootHelper.attach(decorView, helper.getActivity());
    }

    private void openMainPage() {
        // Guarded so that the body runs at most once per observer.
        if (openedMain) {
            return;
        }

        DebugLog.log("HM_AD_HostActivityLifecycleObserver", "openMainPage");
        openedMain = true;

        // On the paths that skip the ad, setupRootView never ran, so rootView is still null and
        // nothing is hidden.
        View decorView = rootView;
        if (decorView != null) {
            decorView.setVisibility(View.GONE);
        }

        if (host != null) {
            // Reports the ad as finished with fixed arguments, then lets the host initialize,
            // passing whether an ad was shown.
            DetailVideoManager.getHandler().onAdFinished(0, false, null, rootView, host.getActivity());
            host.performInitializeInternal(adShown);
        }
    }

    private void performInitialize() {
        // When an ad is showing and its layer exists, host initialization is posted to run when
        // the layer is idle. The Runnable rereads host and adShown at run time. In every other
        // case it runs right away.
        if (adShown) {
            SplashAdUiLayer fragment = adFragment;
            if (fragment != null) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        if (host != null) {
                            host.performInitializeInternal(adShown);
                        }
                    }
                };
                fragment.postWhenIdle2(task);
                return;
            }
        }
        host.performInitializeInternal(adShown);
    }

    /**
     * Sent from onStart whenever adShown ends up false, including when the ad layer fails to
     * create its view.
     */
    private void reportDiyAdType() {
        HashMap<String, String> map = new HashMap<>();
        map.put("diy_ad_l_type", "1");
        AdStatsReporter.report(map);
    }

    /**
     * Sent on both skip paths in onStart, the push launch and the policy refusal, with the event
     * tagged "unknown" and code "101".
     */
    private void reportUnknownAd() {
        Map<String, String> map = new HashMap<>();
        map.put("diy_ad_l_type", "1");
        AdStatsReporter.reportEvent("unknown", "101", map);
    }

    @Override
    public void onStart() {
        Tracer.beginSection("HostActivityLifecycleObserver.beforeShowAd");
        AdsClient.SwitchCupidLog(DebugLog.isDebug());
        DebugLog.log("HM_AD_HostActivityLifecycleObserver", "isDebug:" + DebugLog.isDebug());
        // Push launches bypass the ad: the main page opens immediately, and this branch returns
        // before performInitialize.
        if (CupidAdsPolicy.shouldSkipForPush(host.getActivity())) {
            openMainPage();
            AdsClientWrapper.getInstance().setBootScreenRelativeScene(false);
            reportUnknownAd();
            return;
        } else {
            // The policy is created lazily and reused if onStart runs again before onDestroy
            // clears it.
            if (adHelper == null) {
                adHelper = new CupidAdsPolicy(host);
            }
            adShown = adHelper.canShowFirstAd();
            DebugLog.log("HM_AD_HostActivityLifecycleObserver", "mIsShowAD:" + adShown);
            Tracer.endSection("HostActivityLifecycleObserver.beforeShowAd");
            if (adShown) {
                Tracer.beginSection("HostActivityLifecycleObserver.showAd");
                TaskManager.getInstance().triggerEvent(ViewIds.splashAdShown);
                adFragment = new SplashAdUiLayer(adHelper);
                // setupRootView runs before onCreateView2, so the container is already visible and
                // empty when the layer builds its view.
                setupRootView();
                // adShown first holds the policy's verdict and is then overwritten by whether the
                // layer created its view. A failed view therefore gives false, which leads to
                // reportDiyAdType below.
                adShown = adFragment.onCreateView2((FragmentActivity) host.getActivity());
                // AdStatus records this layer and its result for other code; onDestroy later
                // resets the displayed flag.
                AdStatus.setActiveAd(adFragment);
                AdStatus.setDisplayed(adShown);
            } else {
                openMainPage();
                reportUnknownAd();
            }
        }
        if (!adShown) {
            reportDiyAdType();
        }
        // Reached on both the shown and the not-shown paths; only the push-skip path returns
        // before this.
        performInitialize();
    }

    /**
     * Returns true only when the ad layer consumed the key. With no layer, for example after
     * onDestroy, the event is reported as unconsumed.
     */
    public boolean dispatchKey(KeyEvent keyEvent) {
        SplashAdUiLayer fragment = adFragment;
        if (fragment != null) {
            return fragment.dispatchKeyEvent(keyEvent);
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SplashAdUiLayer fragment = adFragment;
        if (fragment != null) {
            fragment.onConfigurationChanged2(newConfig);
        }
    }

    /**
     * Releases the ad layer and the delayed-message handler and drops their references. It then
     * empties and hides the container and resets the displayed and preloaded
     * flags in AdStatus.
     */
    @Override
    public void onDestroy() {
        SplashAdUiLayer rootView = adFragment;
        if (rootView != null) {
            rootView.onDestroy2();
        }
        AdsDelayMessageHandler rootView2 = adOverlay;
        if (rootView2 != null) {
            rootView2.cancel();
        }
        // Dropping the policy and the layer makes later forwarded events no-ops and lets a later
        // onStart build a fresh policy.
        adHelper = null;
        adFragment = null;
        ViewGroup container = this.rootView;
        if (container != null) {
            ViewGroup decorView = container;
            decorView.removeAllViews();
            decorView.setVisibility(View.GONE);
        }
        DebugLog.log("HM_AD_HostActivityLifecycleObserver", "onDestroy");
        // Clearing both shared flags keeps a later splash from seeing this one's state.
        AdStatus.setDisplayed(false);
        AdStatus.setPreloaded(false);
    }

    /**
     * Pause and resume reach both the ad layer and the delayed-message handler; each is skipped
     * while it is null.
     */
    @Override
    public void onPause() {
        SplashAdUiLayer rootView = adFragment;
        if (rootView != null) {
            rootView.onPause2();
        }
        AdsDelayMessageHandler rootView2 = adOverlay;
        if (rootView2 != null) {
            rootView2.pause();
        }
    }

    @Override
    public void onResume() {
        SplashAdUiLayer rootView = adFragment;
        if (rootView != null) {
            rootView.onResume2();
        }
        AdsDelayMessageHandler rootView2 = adOverlay;
        if (rootView2 != null) {
            rootView2.resume();
        }
    }
}
