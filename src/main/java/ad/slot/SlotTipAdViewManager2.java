/*
 * Shows a tip ad inside a container view once an ad model with a positive "mid_time" arrives, and
 * hides it again on request or on release. updateAdModel parses the JSON, marks the ad as
 * scheduled, moves tipView into adContainer and posts adRunnable on the player handler. While an
 * ad is scheduled, onActivityPause removes that runnable and onActivityResume posts it again.
 * hasShowTip gates hideAdView, switchToPip and changeVideoSize, and isPip and isFullscreen decide
 * how the view is shown and sized.
 */
package ad.slot;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.AdViewManager;
import com.iqiyi.video.qyplayersdk.cupid.util.AdStateNotifier;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;

import org.teldetix.video.tools.PlayerDeviceUtils;
import org.json.JSONException;
import org.json.JSONObject;

import app.playerlog.PlayerLogger;

public class SlotTipAdViewManager2 implements AdViewManager {
    private PlayerHandler playerManager;
    private PlayerApi playerCore;

    private RelativeLayout adContainer;
    private FitWindowsRelativeLayout tipView;

    private boolean interceptorEnabled;
    private boolean adScheduled;
    private boolean hasShowTip;
    private long midTime;

    private boolean isFullscreen;
    private boolean isPip;

    private Runnable adRunnable;

    private void notifyBusiness(boolean show) {
        PlayerLogger.debugArgs("PLAY_SDK_AD_ROLL", "{SlotTipAdViewManagerV2}", " notify business ", show);
        // Passes 101 when the tip is shown and 102 when it is hidden, each with -2 as the second
        // argument.
        int type = show ? 101 : 102;
        AdStateNotifier.notifyAdState(playerCore, -2, type);
    }

    private void updateTipHeight() {
        ViewGroup.LayoutParams adWrapperLayoutParams = tipView.getLayoutParams();
        // Without layout params the height is left unchanged.
        if (adWrapperLayoutParams != null) {
            // The height is 70 dp in fullscreen or 65 dp otherwise, plus 27 dp. That gives 97 dp
            // in fullscreen and 92 dp otherwise, which is then converted to pixels.
            int dp = isFullscreen ? 70 : 65;
            dp += 27;
            adWrapperLayoutParams.height = PlayerDeviceUtils.dpToPx(dp);
        }
    }

    @Override
    public void changeVideoSize(boolean changed, boolean fullscreen, int w, int h) {
        // The flag is stored even while no tip is showing, so a later updateTipHeight sizes for
        // the current mode.
        this.isFullscreen = fullscreen;
        if (hasShowTip && tipView != null) {
            updateTipHeight();
        }
    }

    @Override
    public void hideAdView() {
        PlayerLogger.debugArgs("PLAY_SDK_AD_ROLL", "{SlotTipAdViewManagerV2}", " hideAdView, mHasShowTip:", hasShowTip);
        // Clearing this first stops onActivityResume from reposting adRunnable once the tip is
        // hidden.
        adScheduled = false;

        // Only a showing tip triggers the business notification and the hide, so a second call
        // notifies nothing.
        if (hasShowTip) {
            notifyBusiness(false);
            hasShowTip = false;
            showOrHidenAdView(false);
        }
    }

    @Override
    public void notifyObservers(int what) {

    }

    @Override
    public void onActivityPause() {
        if (adScheduled && playerManager != null) {
            playerManager.removeCallbacks(adRunnable);
        }
    }

    @Override
    public void onActivityResume() {
        if (adScheduled && playerManager != null) {
            playerManager.post(adRunnable);
        }
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {

    }

    @Override
    public void postEvent(int what, int arg1, Bundle extras) {

    }

    @Override
    public void release() {
        // hideAdView runs before the flags are reset, so a visible tip is still hidden and
        // reported.
        hideAdView();

        interceptorEnabled = false;
        isFullscreen = false;
        hasShowTip = false;
        midTime = 0L;
    }

    @Override
    public void setInterceptor(boolean interceptor) {
        interceptorEnabled = interceptor;
    }

    @Override
    public void showOrHidenAdView(boolean show) {
        if (null == tipView) {
            return;
        }

        // Picture-in-picture forces the hide branch even when show is true. A visible tip unmutes
        // the player and a hidden one mutes it.
        if (show && !isPip) {
            PlayerLogger.debugArgs("PLAY_SDK_AD_ROLL", "{SlotTipAdViewManagerV2}", " showOrHidenAdView : VISIBLE");
            playerCore.setVolumeMuted(false);
            adContainer.setVisibility(View.VISIBLE);
        } else {
            PlayerLogger.debugArgs("PLAY_SDK_AD_ROLL", "{SlotTipAdViewManagerV2}", " showOrHidenAdView : GONE");
            playerCore.setVolumeMuted(true);
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void switchToPip(boolean pip) {
        PlayerLogger.debugArgs("PLAY_SDK_AD_ROLL", "{SlotTipAdViewManagerV2}", " switchToPip : ", pip);
        isPip = pip;
        // When no tip is showing, only isPip is recorded here, and showOrHidenAdView reads it
        // later.
        if (!hasShowTip) {
            return;
        }
        if (pip) {
            showOrHidenAdView(false);
        } else {
            showOrHidenAdView(true);
        }
    }

    @Override
    public void updateAdModel(String json) {
        PlayerLogger.debugArgs("PLAY_SDK_AD_ROLL", "{SlotTipAdViewManagerV2}",
                json, " mIsInterceptor :", interceptorEnabled);

        // While the interceptor is on, ad models are ignored and midTime keeps its earlier value.
        if (interceptorEnabled) {
            return;
        }

        try {
            // optLong yields 0 when "mid_time" is absent. On malformed JSON the exception is
            // printed and midTime keeps its previous value.
            midTime = new JSONObject(json).optLong("mid_time", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PlayerLogger.debugArgs("PLAY_SDK_AD_ROLL", "{SlotTipAdViewManagerV2}", json, " startTime:", midTime, "");

        // A time of 0 or below, such as a missing "mid_time", returns here without touching
        // adScheduled.
        if (midTime < 1) {
            return;
        }

        adScheduled = true;

        if (adContainer != null && tipView != null) {
            // The view is detached from any current parent first, because Android refuses to add a
            // child that already has a parent.
            ViewGroup parent = (ViewGroup) tipView.getParent();
            if (parent != null) {
                parent.removeView(tipView);
            }
            // After this, tipView is the container's only child.
            adContainer.removeAllViews();
            adContainer.addView(tipView);
        }

        playerManager.post(adRunnable);

        updateTipHeight();
    }

}
