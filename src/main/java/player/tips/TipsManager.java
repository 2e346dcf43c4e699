/*
 * Sends tip requests to a list of TipsPanel instances and passes the panels' player actions
 * (release, data request, audio switch, pause) on to the PlayerPresenter and PlayerModel it was
 * built with. The constructor fills the list with one TipsPanelView bound back to this object, so
 * panel callbacks and timers return here. For example, a panel's auto-hide timer calls resetTips,
 * which in turn hides the bottom tips on every panel. tipsType keeps the type of the last tip
 * shown or updated so getTipsType can report it.
 */
package player.tips;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.videoview.IdResIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.debug.DebugLog;

import player.core.PlayerModel;
import player.core.PlayerPresenter;
import player.info.FallbackInfo;
import player.info.PlayerInfo2;

import vip.VipTipInfo;

/**
 * 交互控制
 */
public class TipsManager implements TipsController {

    /**
     * Held weakly so this manager does not keep the activity alive; the panel receives whatever
     * get() returns at construction time.
     */
    private WeakReference<Activity> activityRef;
    private PlayerPresenter playerPresenter;
    private PlayerModel videoController;
    private ViewGroup container;
    /**
     * Type of the last tip passed to showTips or updateTips; 0 before any tip and after resetTips.
     * showDolbyTip leaves it unchanged.
     */
    private int tipsType = 0;

    /**
     * Every tip call below goes to each entry. If initPanels fails outside debug builds, the list
     * stays empty and those calls do nothing.
     */
    private List<TipsPanel> panels;

    public TipsManager(Activity activity, PlayerPresenter playerPresenter, PlayerModel videoController, ViewGroup videoContainer) {
        this.activityRef = new WeakReference<>(activity);
        this.playerPresenter = playerPresenter;
        this.videoController = videoController;
        this.container = videoContainer;
        panels = new ArrayList<>();
        initPanels();
    }

    /**
     * Looks up the panel root inside the video container and binds the new panel back to this
     * controller. Debug builds rethrow any failure; other builds only print it.
     */
    private void initPanels() {
        try {
            View container = this.container.findViewById(IdResIds.tipsPanelRoot);
            TipsPanel tipsPanel = new TipsPanelView(activityRef.get(), container);
            tipsPanel.bindController(this);
            panels.add(tipsPanel);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onControllerVisibilityChanged(boolean visible) {
        for (TipsPanel panel : panels) {
            panel.onControllerVisibilityChanged(visible);
        }
    }

    @Override
    public int getTipsType() {
        return tipsType;
    }

    @Override
    public void setPanelEnabled(boolean enable) {

    }

    @Override
    public void hideAllBottomTips() {
        for (TipsPanel panel : panels) {
            panel.hideBottomTips(false);
        }
    }

    /**
     * Shows or clears the center tip using FallbackInfo.UNKNOWN; the panel picks the view by that
     * object's type.
     */
    @Override
    public void onPanelsVisibilityChanged(boolean visible) {
        for (TipsPanel panel : panels) {
            if (visible) {
                panel.showCenterTips(FallbackInfo.UNKNOWN);
            } else {
                panel.hideCenterTips(FallbackInfo.UNKNOWN);
            }
        }
    }

    @Override
    public void setPlayerInfoProvider(PlayerInfoProvider providerController) {
        for (TipsPanel panel : panels) {
            panel.setPlayerInfoProvider(providerController);
        }
    }

    @Override
    public void release() {
        // Panels reach this through TipsCallback.onStart.
        playerPresenter.release();
    }

    @Override
    public void switchAudioTrack() {
        // Switches to the track the model returns for getOneAudioTrack(true); panels trigger this
        // through TipsCallback.onRetry.
        videoController.switchAudioStream(videoController.getOneAudioTrack(true));
    }

    /**
     * Returns 0 when no PlayerModel was given.
     */
    @Override
    public int getVideoHashCode() {
        if (videoController != null) {
            return videoController.getHashcode();
        }
        return 0;
    }

    @Override
    public void pauseVideo() {
        // Panels call this through TipsCallback.onShow when a holder reports it is shown.
        if (videoController != null) {
            videoController.stopLoading();
        }
    }

    @Override
    public void updateTips(PlayerInfo2 playerInfo) {
        tipsType = playerInfo.getType();
        for (TipsPanel panel : panels) {
            panel.updateBottomTips(playerInfo);
        }
    }

    @Override
    public void resetTips() {
        tipsType = 0;
        for (TipsPanel panel : panels) {
            panel.hideBottomTips(false);
        }
    }

    @Override
    public void requestData(IPlayerRequestCallBack<VipTipInfo> callback) {
        this.playerPresenter.requestPlayData(callback);
    }

    @Override
    public void showTips(PlayerInfo2 info) {
        tipsType = info.getType();
        for (TipsPanel panel : panels) {
            panel.showTips(info);
        }
    }

    @Override
    public void showDolbyTip(PlayerInfo2 info) {
        for (TipsPanel panel : panels) {
            panel.showDolbyTip(info);
        }
    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }
}
