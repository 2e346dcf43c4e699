/*
 * Full-screen activity that shows the hot-start splash ad chosen by the launch helper. onCreate
 * takes the policy from DetailVideoManager's helper, or from the no-ad helper when that is null,
 * and either builds a SplashAdUiLayer from it or reports an event and finishes at once. Pause,
 * resume and configuration changes are forwarded to that layer, and onDestroy queues the next ad
 * download and resets the helper so its policy is not reused.
 */
package app.splash.hot;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.velreren.baselib.immersion.ImmersionBar;
import com.velreren.video.qysplashscreen.ad.AdsClientWrapper;
import com.velreren.video.qysplashscreen.ad.CupidAdsPolicy;
import com.velreren.video.qysplashscreen.ad.SplashAdUiLayer;

import ad.utils.AdStatsReporter;
import app.resid.LayoutIds;
import app.statusbar.WindowFlag;

import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

import app.video.DetailVideoManager;

public class HotSplashActivity extends FragmentActivity {

    private HotLaunchHelper launchHelper;
    private SplashAdUiLayer splashView;

    private void reportDiyAdLayout() {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("diy_ad_l_type", "2");
        AdStatsReporter.report(eventParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (splashView != null) {
            splashView.onConfigurationChanged2(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When started by HotLaunchHelper this is "normal", "pushHot" or "pushCold"; it is handed
        // to the ad view.
        String from = getIntent().getStringExtra("from");
        DebugLog.d("HotSplashScreenActivity", "onCreate()  from " + from);
        launchHelper = DetailVideoManager.getInstance().getHotLaunchHelper();
        if (launchHelper == null) {
            // The fallback keeps launchHelper non-null, which onPause and onDestroy rely on
            // without checking.
            launchHelper = NoAdHotLaunchHelper.getInstance();
        }
        CupidAdsPolicy adPolicy = launchHelper.getSplashAd();
        DebugLog.d("HotSplashScreenActivity", "onCreate() " + adPolicy);
        // Without a policy, a layout event with type "2" is reported and the activity finishes
        // without setting any content.
        if (adPolicy != null) {
            ImmersionBar.with(this)
                    .fullScreen(true)
                    .hideBar(WindowFlag.FLAG_HIDE_BAR)
                    .init();

            // The content view is set before the ad layer builds its view onto this activity.
            setContentView(LayoutIds.hotSplashLayout);
            splashView = new SplashAdUiLayer(adPolicy, true);
            splashView.setInvokeFrom(from);
            splashView.onCreateView2(this);
        } else {
            reportDiyAdLayout();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.d("HotSplashScreenActivity", "onDestroy");
        if (splashView != null) {
            splashView.onDestroy2();
        }
        // Runs whether or not an ad was shown, so the next ad starts downloading each time this
        // activity closes.
        AdsClientWrapper.getInstance().requestAdAndDownload2();
        AdsClientWrapper.getInstance().scheduleLottieDownload();
        // Clears the helper's policy and showing flag so the next foreground entry decides afresh.
        launchHelper.reset();
        // ImmersionBar teardown errors are only logged so onDestroy still completes.
        try {
            ImmersionBar.with(this).destroy();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (splashView != null) {
            splashView.onPause2();
        }
        launchHelper.onPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.d("HotSplashScreenActivity", "onResume");
        if (splashView != null) {
            splashView.onResume2();
        }
    }
}
