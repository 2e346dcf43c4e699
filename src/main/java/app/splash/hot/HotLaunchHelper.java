/*
 * Decides, each time the app returns to the foreground, whether to show a hot-start splash ad.
 * onEnterForeground filters by reason and by time since lastBackgroundTime, then showOrRequestAd
 * either starts HotSplashActivity when a fresh ad policy allows a hot-start ad or asks the ad
 * client to fetch one instead. The chosen policy and the showing flag live in fields that reset()
 * clears and the splash activity reads through getSplashAd. Subclasses decide which activities
 * qualify, and register() adds the helper to AppStatusMonitor at most once.
 */
package app.splash.hot;

import android.content.Intent;
import android.text.TextUtils;

import com.velreren.video.qysplashscreen.ad.AdStatus;
import com.velreren.video.qysplashscreen.ad.AdsClientWrapper;
import com.velreren.video.qysplashscreen.ad.CupidAdsPolicy;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.monitor.AppStatusMonitor;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

import app.video.DetailVideoManager;

public abstract class HotLaunchHelper implements AppStatusMonitor.AppStatusListener {

    /**
     * Extra parameters passed to canShowHotStartAd; created lazily on the first push entry, which
     * stores "entryType" as "push" in it.
     */
    protected Map<String, Object> extras;

    private boolean showing = false;
    private CupidAdsPolicy splashAd;
    private boolean registered = false;
    /**
     * Written only on the push path; until then it is 0, so the gap equals the current epoch time
     * and always passes the 2000 ms check.
     */
    private long lastBackgroundTime = 0;

    private boolean canShowHotSplash() {
        IPlayerApi iPlayerApi = ModuleManager.getModule("player", IPlayerApi.class);
        // No hot splash while the player is in picture-in-picture mode.
        if (iPlayerApi != null && iPlayerApi.isPlayerInPipMode()) {
            return false;
        }
        // Ad client status is refreshed before the new policy is asked about a hot-start ad.
        AdsClientWrapper.getInstance().updateStatus2();
        CupidAdsPolicy adPolicy = new CupidAdsPolicy(null);
        if (adPolicy.canShowHotStartAd(extras)) {
            // Keeping the policy here is what HotSplashActivity later reads through getSplashAd.
            splashAd = adPolicy;
            showing = true;
            return true;
        }
        return false;
    }

    private boolean shouldShowAd(String reason, String activityName) {
        // Clears any earlier policy and showing flag first, so a rejected scene leaves nothing
        // stale behind.
        reset();
        // Only the reason "unknown reason" passes, and only for an activity the subclass accepts
        // while no ad is already displayed.
        if (!("unknown reason".equals(reason)
                && shouldShowForActivity(activityName)
                && !AdStatus.isDisplayed())) {
            DebugLog.v("CupidHotLaunchHelper", "invalid scene:reason=", reason, " activity name=", activityName);
            return false;
        }

        return isEligibleReason(activityName);
    }

    private boolean hasDataScheme(Intent intent) {
        if (intent == null) {
            return false;
        }
        android.net.Uri data = intent.getData();
        if (data == null) {
            return false;
        }

        return !TextUtils.isEmpty(data.getScheme());
    }

    private void requestSplashAd(String entryType) {
        DebugLog.d("CupidHotLaunchHelper", "request hot splash ad " + entryType);
        // A push entry hands back to the client module's splash handling instead of fetching an
        // ad.
        if ("push".equals(entryType)) {
            DebugLog.d("CupidHotLaunchHelper", "deeplink to push");
            if (ModuleManager.getModule("qiyi_client", IClientApi.class) != null) {
                ModuleManager.getModule("qiyi_client", IClientApi.class).pushJumpReturnHostSplash(null);
            }
        } else {
            // Other entries fetch and download an ad and schedule Lottie downloads, then resume
            // picture-in-picture playback.
            AdsClientWrapper.getInstance().requestAdAndDownload2();
            AdsClientWrapper.getInstance().scheduleLottieDownload();
            IPlayerApi iPlayerApi = ModuleManager.getModule("player", IPlayerApi.class);
            if (iPlayerApi != null) {
                iPlayerApi.resumePlayByPipBack();
            }
        }
    }

    private void showSplashAd(String entryType) {
        DebugLog.d("CupidHotLaunchHelper", "show hot splash ad " + entryType);
        onResumed();
        Intent intent = new Intent(QyContext.getAppContext(), HotSplashActivity.class);
        if (hasDataScheme(intent)) {
            AdsClientWrapper.getInstance().notifyCupidInitSubType2(org.velreren.context.utils.IntentUtils.getSubType(intent));
        }
        if ("push".equals(entryType)) {
            // Without the client module the main activity is assumed to exist.
            boolean showingCom = true;
            if (ModuleManager.getModule("qiyi_client", IClientApi.class) != null) {
                showingCom = ModuleManager.getModule("qiyi_client", IClientApi.class).isMainActivityExist();
            }
            // "pushHot" when the main activity exists or the client module is absent, otherwise
            // "pushCold"; the splash activity passes this value to its ad view.
            intent.putExtra("from", showingCom ? "pushHot" : "pushCold");
        } else {
            intent.putExtra("from", "normal");
        }

        // NEW_TASK is needed because the activity is started from the application context rather
        // than an activity; the other flags give it its own task kept out of recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        QyContext.getAppContext().startActivity(intent);
    }

    private void showOrRequestAd(String entryType) {
        DebugLog.d("CupidHotLaunchHelper", "showOrRequestAd from " + entryType);
        AdsClientWrapper.getInstance().reset3();
        if (canShowHotSplash()) {
            showSplashAd(entryType);
        } else {
            requestSplashAd(entryType);
        }
    }

    protected abstract boolean shouldShowForActivity(String mActivityName);

    protected abstract boolean isEligibleReason(String reason);

    public CupidAdsPolicy getSplashAd() {
        return splashAd;
    }

    public boolean isShowing() {
        DebugLog.v("CupidHotLaunchHelper", "isShowing=" + showing);
        return showing;
    }

    public void onPaused() {
    }

    public void onResumed() {
    }

    public void register() {
        if (!registered) {
            AppStatusMonitor.getInstance().register(this);
            registered = true;
        }
        DebugLog.v("CupidHotLaunchHelper", "register");
    }

    public void reset() {
        showing = false;
        splashAd = null;
    }

    @Override
    public void onEnterBackground(String reason) {

    }

    @Override
    public void onEnterForeground(String reason, String activityName) {
        long gap = System.currentTimeMillis() - lastBackgroundTime;

        DetailVideoManager.getInstance().notifyEvent(4001);

        DebugLog.d("CupidHotLaunchHelper", "onEnterForeground() reason " + reason + " activity " + activityName + " gap " + gap);
        // Push entries skip the gap and scene checks and only require that no ad is displayed.
        if ("push".equals(reason) && !AdStatus.isDisplayed()) {
            lastBackgroundTime = System.currentTimeMillis();
            if (extras == null) {
                extras = new HashMap<>();
            }
            extras.put("entryType", "push");
            showOrRequestAd("push");
        } else if (gap > 2000 && shouldShowAd(reason, activityName)) {
            showOrRequestAd("normal");
        }
    }
}
