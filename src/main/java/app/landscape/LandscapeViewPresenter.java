/*
 * Drives the full-screen landscape player controls: it builds top, middle and bottom section
 * presenters plus a right-side panel manager, shows and hides them together, and passes gestures
 * and playback progress on to them. Gestures reported by BasePlayerControl are filtered by the
 * orientation lock and by one bit of the landscape gesture config each, then reported to the click
 * listener as landscape component specs. Remote commands arrive on the main thread as
 * PlayerControlEvent and PlayerControlStickyEvent through EventBus, and most are dropped while a
 * DLAN session is active. setControlPresenter must run before initLandscapeComponents so the right
 * panel gets its callback, and release tears everything down and unregisters from EventBus.
 */
package app.landscape;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.video.qyplayersdk.util.StatisticsForwarder;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.HalfScreenFacade;
import com.iqiyi.videoview.EpisodeManager;
import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.util.PlayTools;
import com.iqiyi.videoview.util.PlayerMemberBenefitTool;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.util.EventBusHelper;
import com.iqiyi.videoview.IdResIds;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.clickevent.GestureEvent;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseBottomComponent;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseBottomPresenter;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseMiddleComponent;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseMiddlePresenter;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseTopComponent;
import com.iqiyi.videoview.viewcomponent.landscape.LandscapeBaseTopPresenter;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeMiddleConfigBuilder;
import com.iqiyi.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.videoview.viewconfig.constants.LandscapeComponents;
import com.iqiyi.videoview.widgets.BottomProgressView;
import com.iqiyi.videoview.StringResIds;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.speaker.galroto.v2.bean._B;

import player.core.PlayerModel;
import player.core.WaterMarkController;

import player.control.BasePlayerControl;
import player.control.LandscapeControlCallback;
import player.control.RightPanelCallback;

import player.panel.ArrowProgressView;
import player.panel.FastForwardView;
import player.panel.OverlayView;

import java.util.List;

import player.panel2.RightPanelManager;

import cast.control.PlayerControlListener;

import app.config.switches.SwitchConfig;
import app.deadline.AutoTips;
import app.dialog2.ToastHelper;
import app.pingback2.PlayerPingbackController;
import app.pingback2.PingbackParamProvider;
import app.pingback2.SpeakerPingback;
import app.video.DanmakuHelper;
import dlan.module.DlanSessionHolder;
import passport.VipStatus;
import components.ComponentUtils;
import player.listener.PlayerPanelShowStatusListener;
import player.module.AudioFocusManager;
import player.module.SpeakerLog;
import playerdata.PingbackParams;
import landario.utils.CastPbConstants;
import sn.WaterMarkGuard;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.speaker.event.PlayerControlEvent;
import org.velreren.speaker.event.PlayerControlStickyEvent;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.PlayParamHelper;
import org.velreren.speaker.util.PlayerRateUtils2;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

/**
 * Most update methods guard each presenter against null, so calls before initLandscapeComponents
 * or after release do nothing instead of failing.
 */
public class LandscapeViewPresenter extends BasePlayerControl implements RightPanelCallback {

    /**
     * Rate the user picked without holding its benefit; switchToBitRate sets it after the upsell
     * and clears it when a rate is applied directly, and onActivityResume clears it once the user
     * is a logged-in VIP.
     */
    private PlayerRate pendingRate;
    private ILandscapeComponentContract.ILandscapeTopPresenter topPresenter;
    private ILandscapeComponentContract.ILandscapeMiddlePresenter middlePresenter;
    private ILandscapeComponentContract.ILandscapeBottomPresenter bottomPresenter;
    private RightPanelManager rightPanel;
    /**
     * Outer callback that gets seek-bar changes and panel refresh, hide and lock requests; it is
     * also handed to RightPanelManager in initLandscapeComponents, so it has to be set before that
     * call.
     */
    private LandscapeControlCallback controlPresenter;
    /**
     * Created lazily on the first allowed long press and then reused, so it keeps the click
     * listener that was current when it was built.
     */
    private FastForwardView longPressTips;
    /**
     * View config from construction; configureVideoView takes its own argument and never assigns
     * this field, so the gesture checks and showRightPanel keep reading this one.
     */
    private VideoViewConfig config;
    /**
     * Plain text progress view found by id in the activity; unlike the bottom presenter it keeps
     * receiving playback time during a seek drag.
     */
    private BottomProgressView bottomProgressView;
    private IMaskLayerComponentListener maskLayerListener;
    private IPlayerComponentClickListener clickListener;
    /**
     * Kept alongside the inherited player field; this file uses it for ad checks, stopping and
     * starting playback, the episode hash code and seek-by-step callbacks.
     */
    private PlayerModel videoPlayer;
    /**
     * True between onSeekProgress and onSeekEnd; while set, onProgressChanged stops pushing
     * playback time into the bottom bar so the drag target shown there is not overwritten.
     */
    private boolean seeking;

    public LandscapeViewPresenter(Activity activity, PlayerModel videoModel, ViewGroup root, VideoViewConfig config) {
        super(activity, root, videoModel);
        this.container = (RelativeLayout) root;
        this.config = config;
        videoPlayer = videoModel;
        bottomProgressView = new BottomProgressView((TextView) activity.findViewById(IdResIds.bottomProgressText), videoModel);
        // Portrait builds hide the text progress; every other build shows it.
        if (BuildConfigUtils.isPortrait()) {
            bottomProgressView.setShowProgress(false);
        } else {
            bottomProgressView.setShowProgress(true);
        }
    }

    /**
     * Almost every control event checks this first: while a DLAN cast session is active, local
     * playback commands are dropped.
     */
    private boolean isPlaybackLocked() {
        return DlanSessionHolder.isDlanActive();
    }

    /**
     * Built on the first request and cached in the inherited seekPanel field, so later calls
     * return the same view.
     */
    @Override protected OverlayView createSeekPanel() {
        if (seekPanel == null) {
            seekPanel = new ArrowProgressView(container);
        }
        return seekPanel;
    }

    /**
     * The middle presenter owns the orientation lock; before init or after release this reports
     * unlocked.
     */
    @Override protected boolean isLocked() {
        return middlePresenter != null && middlePresenter.isLockedOrientation();
    }

    /**
     * Replays whatever EpisodeManager resolves as the current play data for this player's hash
     * code. Controls are hidden first, even when the lookup fails and only a toast is shown;
     * playback is stopped before doPlay so the old stream does not keep running.
     */
    private void playEpisode(PingbackParams pb) {
        hideControl();
        PlayData playData = EpisodeManager.getCurrentPlayData(videoPlayer.getHashcode(), pb);
        if (playData == null) {
            ToastHelper.showTextToast(activity, "选集信息错误");
            return;
        }
        videoPlayer.stopPlayback(true);
        videoPlayer.doPlay(playData);
    }

    private void applyRate(PlayerRate rate) {
        if (player != null) player.setBitRate(rate);
    }

    private void setBottomSeekPosition(int seekTo) {
        if (getBottomComponent() != null) getBottomComponent().setSeekPosition(seekTo);
    }

    private void showBottomExtBtn(String title) {
        if (getBottomComponent() != null) getBottomComponent().showExtBtn(title);
    }

    /**
     * Reacts to a rate the user cannot play yet. A rate with ctype 1 and an s other than 0 or -1
     * opens the VIP page, with rpage picked by current orientation, and nothing else happens.
     * Otherwise the first entry of vut picks the path: 7 logs an event, 14 shows an
     * unsupported-sale toast, anything else sends a show pingback and logs a VIP event. A null or
     * empty vut counts as 0. Example: vut {14, 3} gives the toast.
     */
    private void onRateSelected(PlayerRate rate) {
        try {
            if (player == null) return;

            if (rate.getCtype() == 1 && rate.getS() != 0
                && rate.getS() != -1) {
                String pingbackRpage = PlayTools.isLandscape(activity) ?
                    CastPbConstants.VALUE_RPAGE_FULL_PLAY : CastPbConstants.VALUE_RPAGE_HALF_PLAY;

                VipStatus.jumpToVipPage(activity, pingbackRpage, "ply_screen",
                    "BFQ-5ygmbp", false);
                return;
            }

            int[] vut = rate.getVut();

            // Without player info there is no album id to log, so the method stops.
            PlayerInfo playerInfo = player.getCurrentPlayerInfo();
            if (playerInfo == null) return;

            String albumId = playerInfo.getAlbumInfo().getId();
            int vipType = 0;
            if (vut != null && vut.length > 0) vipType = vut[0];

            if (vipType == 7) {
                StatisticsForwarder.logEventWithArgs("PLATFORM_ID_PLACEHOLDER", "APP_ID_PLACEHOLDER",
                    albumId, "", "FC_PLACEHOLDER");
            } else if (vipType == 14) {
                ToastHelper.showCustomToast(activity, "暂不支持体育会员售卖，请到示例影音手机端APP购买后使用", 0);
            } else {
                // These extra keys travel with the VIP event; the same rpage, block and rseat go
                // out first as a show pingback.
                Bundle bundle = new Bundle();
                bundle.putString("appoint", "1");
                bundle.putString("s2", "full_ply");
                bundle.putString("s3", "data_rate");
                bundle.putString("s4", "clarity_vip");
                SpeakerPingback.sendShowPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("data_rate").setRseat("clarity_vip").setSubType("2"), true);
                StatisticsForwarder.logEventWithBundle("PLATFORM_ID_PLACEHOLDER", "APP_ID_PLACEHOLDER", albumId,
                    "P-VIP-0004", "FC_VIP_PLACEHOLDER", bundle);
            }
        } catch (Exception e) {
            // Same pattern throughout this class: debug builds rethrow so problems surface at
            // once, other builds only print the stack trace and carry on.
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches to the rate whose type matches ratetype among all bit rates the player offers. When
     * the user holds the benefit for it, the rate is applied at once, any pending rate is dropped
     * and a paused player resumes. Otherwise the rate is only recorded on the player with setRate,
     * kept in pendingRate and handed to onRateSelected for the upsell. Missing or empty bit-rate
     * info ends the call silently.
     */
    private void switchToBitRate(int ratetype) {
        try {
            if (videoPlayer == null) return;

            BitRateInfo bitRateInfo = player.getCurrentBitRate2();
            if (bitRateInfo == null) return;

            List<PlayerRate> rates = bitRateInfo.getAllBitRates();
            if (CollectionUtils.isCollectionEmpty(rates)) return;

            PlayerRate rate = PlayerRateUtils2.findRateByType(ratetype, rates);
            int[] vut = rate.getVut();
            // The benefit check combines ctype, s, ut and vut of the chosen rate.
            if (PlayerMemberBenefitTool.hasVipRateBenefit(rate.getCtype(), rate.getS(), rate.getUt(), vut)) {
                applyRate(rate);

                pendingRate = null;
                BaseState state = (BaseState) player.getCurrentState();
                // A paused player is restarted with a user request param after the switch, so
                // choosing a clarity also resumes playback.
                if (state != null && state.isOnPaused()) player.start(RequestParamFactory.userRequestParam());
                return;
            }

            if (player != null) player.setRate(rate);
            pendingRate = rate;
            onRateSelected(rate);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null before init or after release; setBottomSeekPosition, showBottomExtBtn and
     * hideExtBtn rely on that check. The cast assumes the bottom view is a
     * LandscapeBaseBottomComponent.
     */
    private LandscapeBaseBottomComponent getBottomComponent() {
        if (bottomPresenter != null) return (LandscapeBaseBottomComponent) bottomPresenter.getView();
        return null;
    }

    /**
     * Creates the right panel manager and the three section presenters from config, each section
     * falling back to its builder's DEFAULT when no value is set, then registers on EventBus. The
     * right panel is bound to the container's parent view, so the container should already sit in
     * the layout.
     */
    public void initLandscapeComponents() {
        try {
            rightPanel = new RightPanelManager(activity, player, controlPresenter);
            rightPanel.bindToActivity((ViewGroup) container.getParent());
            rightPanel.setConfig(config);

            // Top
            long topConfig = (config.getLandscapeTopConfig() == null) ? LandscapeTopConfigBuilder.DEFAULT :
                    config.getLandscapeTopConfig();
            topPresenter = new LandscapeBaseTopPresenter(activity, container, player, config.getLandscapeTopComponent());
            topPresenter.setParentPresenter(this);
            topPresenter.initTopComponent(topConfig);

            // Middle
            long middConfig = (config.getLandscapeMiddleConfig() == null) ? LandscapeMiddleConfigBuilder.DEFAULT :
                    config.getLandscapeMiddleConfig();
            middlePresenter = new LandscapeBaseMiddlePresenter(activity, container, player, config.getLandscapeMiddleComponent());
            middlePresenter.setParentPresenter(this);
            middlePresenter.initMiddleComponent(middConfig);

            // Bottom
            long bottomConfig = (config.getLandscapeBottomConfig() == null) ? LandscapeBottomConfigBuilder.DEFAULT :
                    config.getLandscapeBottomConfig();
            // Unlike top and middle, which get their config through an init call after
            // setParentPresenter, the bottom presenter takes its config in the constructor.
            bottomPresenter = new LandscapeBaseBottomPresenter(activity, container, player, bottomConfig, config.getLandscapeBottomComponent());
            bottomPresenter.setParentPresenter(this);

            // Registered last, so events are only handled once all presenters exist; release
            // undoes this. Sticky events posted earlier are delivered at this point.
            EventBusHelper.register(this);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Brightness swipes are refused under orientation lock; otherwise bit 64 of the gesture config
     * decides, and no config means allowed. onBrightnessScrollEnd reports with the same bit.
     */
    @Override public boolean isBrightnessScrollAllowed() {
        if (isLocked()) return false;

        Long cfg = config.getLandscapeGestureConfig();
        if (cfg != null) return ComponentsHelper.isEnable(ComponentSpec.getComponent(cfg), 64L);
        return true;
    }

    /**
     * A visible right panel swallows taps; onKeyBack uses the same test.
     */
    @Override public boolean isTapBlocked() {
        return (rightPanel != null) && rightPanel.isVisible();
    }

    /**
     * Undoes onLongPressStart: hides the speed tip and tells the bottom bar the long press ended.
     */
    @Override public void onLongPressEnd() {
        super.onLongPressEnd();
        if (longPressTips != null) longPressTips.hide();
        if (bottomPresenter != null) bottomPresenter.notifyLongPressEvent(false);
    }

    /**
     * Double taps follow the lock and bit 32; togglePlayPause reports with the same bit.
     */
    @Override public boolean isDoubleTapAllowed() {
        if (isLocked()) return false;

        Long cfg = config.getLandscapeGestureConfig();
        if (cfg != null) return ComponentsHelper.isEnable(ComponentSpec.getComponent(cfg), 32L);
        return true;
    }

    /**
     * Single taps ignore the orientation lock, so a locked screen still reacts to taps; only bit
     * 16 of the gesture config can turn them off.
     */
    @Override public boolean isSingleTapAllowed() {
        Long cfg = config.getLandscapeGestureConfig();
        if (cfg != null) return ComponentsHelper.isEnable(ComponentSpec.getComponent(cfg), 16L);
        return true;
    }

    /**
     * Seek swipes use bit 256, the same bit onSeekEnd reports with.
     */
    @Override public boolean isSeekScrollAllowed() {
        if (isLocked()) return false;

        Long cfg = config.getLandscapeGestureConfig();
        if (cfg != null) return ComponentsHelper.isEnable(ComponentSpec.getComponent(cfg), 256L);
        return true;
    }

    /**
     * Volume swipes use bit 128, the same bit onVolumeScrollEnd reports with.
     */
    @Override public boolean isVolumeScrollAllowed() {
        if (isLocked()) return false;

        Long cfg = config.getLandscapeGestureConfig();
        if (cfg != null) return ComponentsHelper.isEnable(ComponentSpec.getComponent(cfg), 128L);
        return true;
    }

    @Override public PlayerInfo getPlayerInfo() {
        return super.getPlayerInfo();
    }

    /**
     * Swaps in the views of a new config section by section, in the order top, bottom, middle. A
     * view flagged as default is replaced by a fresh base component. Each presenter's visibility
     * is read before setView so the new view is shown or hidden to match, and the current click
     * listener is attached again. A non-null section config is then applied with
     * modifyComponentConfig, even when the view was null and the old view stayed.
     */
    public void configureVideoView(VideoViewConfig config) {
        try {
            if (topPresenter != null) {
                Long topConf = config.getLandscapeTopConfig();
                ILandscapeComponentContract.ILandscapeComponentView topVw = config.getLandscapeTopComponent();
                if (topVw != null) {
                    if (ComponentUtils.isDefaultComponent(topVw)) {
                        topVw = new LandscapeBaseTopComponent(activity, container);
                    }

                    boolean wasShowing = topPresenter.isShowing();
                    topPresenter.setView(topVw);
                    topVw.setPresenter(topPresenter);
                    topPresenter.setPlayerComponentClickListener(clickListener);
                    Long conf = config.getLandscapeTopConfig();
                    topVw.initComponent((conf == null) ? LandscapeTopConfigBuilder.DEFAULT : conf);
                    // Restores the visibility captured before the swap.
                    if (wasShowing) topPresenter.showComponent();
                    else topPresenter.hideComponent();
                }

                if (topConf != null) {
                    topPresenter.modifyComponentConfig(topConf);
                }
            }

            if (bottomPresenter != null) {
                Long bottomConf = config.getLandscapeBottomConfig();
                ILandscapeComponentContract.ILandscapeComponentView bottomVw = config.getLandscapeBottomComponent();
                if (bottomVw != null) {
                    if (ComponentUtils.isDefaultComponent(bottomVw)) {
                        bottomVw = new LandscapeBaseBottomComponent(activity, container);
                    }

                    boolean wasShowing = bottomPresenter.isShowing();
                    bottomPresenter.setView(bottomVw);
                    bottomVw.setPresenter(bottomPresenter);
                    bottomPresenter.setPlayerComponentClickListener(clickListener);
                    Long conf = config.getLandscapeBottomConfig();
                    bottomVw.initComponent((conf == null) ? LandscapeBottomConfigBuilder.DEFAULT : conf);
                    if (wasShowing) bottomPresenter.showComponent();
                    else bottomPresenter.hideComponent();
                }

                if (bottomConf != null) {
                    bottomPresenter.modifyComponentConfig(bottomConf);
                }
            }

            if (middlePresenter != null) {
                Long midConf = config.getLandscapeMiddleConfig();
                ILandscapeComponentContract.ILandscapeComponentView middVw = config.getLandscapeMiddleComponent();
                if (middVw != null) {
                    if (ComponentUtils.isDefaultComponent(middVw)) {
                        middVw = new LandscapeBaseMiddleComponent(activity, container);
                    }

                    boolean wasShowing = middlePresenter.isShowing();
                    middlePresenter.setView(middVw);
                    middVw.setPresenter(middlePresenter);
                    middlePresenter.setPlayerComponentClickListener(clickListener);
                    Long conf = config.getLandscapeMiddleConfig();
                    middVw.initComponent((conf == null) ? LandscapeMiddleConfigBuilder.DEFAULT : conf);
                    if (wasShowing) middlePresenter.showComponent();
                    else middlePresenter.hideComponent();
                }

                if (midConf != null) {
                    middlePresenter.modifyComponentConfig(midConf);
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishes a seek. For cause 2 an allowed seek refreshes progress from the player's real
     * position and shows the controls, a refused one hides them, and the bottom hot curve is
     * refreshed either way; any other cause just hides the controls. The right panel is closed
     * through onTapFeedback in all cases.
     */
    public void onSeekCompleted(int cause, int fromProgress, int seekTo, boolean allowSeek) {
        if (cause == 2) {
            if (allowSeek) {
                if (player != null) onProgressChanged(player.getCurrentPosition());
                showControl();
            } else {
                hideControl();
            }

            if (bottomPresenter != null) {
                bottomPresenter.refreshHotCurveIfNecessary();
            }
        } else {
            hideControl();
        }

        onTapFeedback();
    }

    /**
     * Clears the seeking flag so playback time reaches the bottom bar again, hides the seek
     * indicator and reports cause, start and target to the click listener under bit 256.
     */
    @Override protected void onSeekEnd(int cause, int fromProgress, int seekTo) {
        super.onSeekEnd(cause, fromProgress, seekTo);

        seeking = false;

        if (bottomPresenter != null) bottomPresenter.showOrHideSeekBarProgressIndicator(false);

        if (clickListener != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(256L);
            GestureEvent event = new GestureEvent(cause, fromProgress, seekTo);
            clickListener.onPlayerComponentClicked(component, event);
        }
    }

    /**
     * While dragging, the bottom bar shows the value passed as durationMs instead of playback
     * time.
     */
    @Override protected void onSeekProgress(int cause, int percent, int durationMs) {
        super.onSeekProgress(cause, percent, durationMs);

        seeking = true;

        if (bottomPresenter != null) {
            bottomPresenter.updateProgress(durationMs);
            bottomPresenter.showOrHideSeekBarProgressIndicator(true);
        }
    }

    /**
     * Keeps the controls up for the whole drag by cancelling the scheduled hide.
     */
    @Override public void onStartToSeek(int percent) {
        lastProgress = percent;
        cancelHideControl();
    }

    /**
     * Closes popups and keeps the controls from auto-hiding; no panel is opened here.
     */
    @Override public void showSpeedPanel() {
        hidePopups();
        keepControlVisible();
    }

    @Override public void setProgressVisible(int layer, boolean visibility) {
        if (player != null) player.updateLayerVisibility(layer, visibility);
    }

    /**
     * Moves the seek display to the hint and records it as the last progress, as onStartToSeek
     * does for a drag.
     */
    @Override
    public void setSpeedHint(int hintProgress) {
        setSeekProgress(hintProgress);
        lastProgress = hintProgress;
    }

    /**
     * ratioX is truncated to an int for the event, so 0.7 arrives as 0.
     */
    @Override public void onVolumeScrollEnd(int cause, float ratioX) {
        super.onVolumeScrollEnd(cause, ratioX);
        if (clickListener != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(128L);
            GestureEvent event = new GestureEvent(cause, (int) ratioX);
            clickListener.onPlayerComponentClicked(component, event);
        }
    }

    @Override public void onBrightnessScrollEnd(int cause, float ratioY) {
        super.onBrightnessScrollEnd(cause, ratioY);
        if (clickListener != null) {
            long component = ComponentSpec.makeLandscapeComponentSpec(64L);
            GestureEvent event = new GestureEvent(cause, (int) ratioY);
            clickListener.onPlayerComponentClicked(component, event);
        }
    }

    /**
     * Base tap handling is skipped in the half-screen player, but the click listener still hears
     * of every tap, under bit 16 with event code 31.
     */
    @Override public void onSingleTap() {
        try {
            if (!HalfScreenFacade.isHalfPlayer()) {
                super.onSingleTap();
            }
            if (clickListener != null) {
                long component = ComponentSpec.makeLandscapeComponentSpec(16L);
                GestureEvent event = new GestureEvent(31);
                clickListener.onPlayerComponentClicked(component, event);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Seek-bar changes go straight to the outer control presenter; nothing here touches the bottom
     * bar.
     */
    @Override public void onProgressChangedFromSeekBar(SeekBar seekBar, int progress, boolean fromUser) {
        if (controlPresenter != null) {
            controlPresenter.onProgressChangedFromSeekBar(seekBar, progress, fromUser);
        }
    }

    /**
     * Each of these update helpers asks one presenter to re-read the element named by the
     * landscape spec built from its bit; they do nothing before init or after release.
     */
    public void updateBottomSpeedText() {
        if (bottomPresenter != null) bottomPresenter.updateComponentText(ComponentSpec.makeLandscapeComponentSpec(16384L));
    }

    public void updateDolbyChangeProgress(int progress) {
        if (topPresenter != null) topPresenter.updateDolbyChangeProgress(progress);
    }

    public void updateTopComponentSpeed() {
        if (topPresenter != null) topPresenter.updateComponentText(ComponentSpec.makeLandscapeComponentSpec(8192L));
    }

    public void updateTopDanmakuButton() {
        if (topPresenter != null) topPresenter.updateComponentText(ComponentSpec.makeLandscapeComponentSpec(LandscapeComponents.COMPONENT_DANMAKU_BUTTON_VISIBLE));
    }

    public void updateBottomEpisodeText() {
        if (bottomPresenter != null) bottomPresenter.updateComponentText(ComponentSpec.makeLandscapeComponentSpec(4096L));
    }

    public void updateBottomNextText() {
        if (bottomPresenter != null) bottomPresenter.updateComponentText(ComponentSpec.makeLandscapeComponentSpec(32768L));
    }

    /**
     * Refreshes the element under bit 67108864 in the top bar, the album and next buttons in the
     * bottom bar and the suggestion in the middle section.
     */
    @Override
    public void updateAlbumAndNextBtn() {
        if (topPresenter != null) topPresenter.updateComponentText(ComponentSpec.makeLandscapeComponentSpec(67108864L));
        if (bottomPresenter != null) bottomPresenter.updateAlbumAndNextBtn();
        if (middlePresenter != null) middlePresenter.showSuggest();
    }

    public void setControlPresenter(LandscapeControlCallback cb) {
        controlPresenter = cb;
    }

    /**
     * Controls stay hidden while an ad is showing or in the half-screen player. Otherwise three
     * click pingbacks are sent, all three sections and the right panel are refreshed, callback
     * event 5 is posted with TRUE and auto tips are dismissed before the base class runs.
     */
    @Override public void showControl() {
        boolean showInWatermarkAd = videoPlayer != null && videoPlayer.isAdShowing();
        if (showInWatermarkAd || HalfScreenFacade.isHalfPlayer()) {
            return;
        }
        try {
            SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("top"));
            SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("central"));
            SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setRpage("full_ply").setBlock("bottom"));

            if (topPresenter != null) topPresenter.showComponent();
            if (middlePresenter != null) middlePresenter.showComponent();
            if (bottomPresenter != null) bottomPresenter.showComponent();
            if (controlPresenter != null) controlPresenter.refreshRightPanel();
            PlayerCallbackEvent.postIfEnabled(5, Boolean.TRUE);
            AutoTips.dismiss();
            super.showControl();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        // Outside the try block, so danmaku is refreshed even when showing failed in a release
        // build.
        DanmakuHelper.refreshDanmaku(videoPlayer);
    }

    /**
     * Taps under orientation lock only toggle the lock panel in the middle section rather than the
     * full controls.
     */
    @Override protected void onLockedTap() {
        if (middlePresenter != null) middlePresenter.showOrHideLockedScreenOrientationPanel();
    }

    /**
     * Mirrors showControl without its ad or half-screen check: hides all sections and the middle
     * panel, posts event 5 with FALSE, and refreshes danmaku last, outside the try block.
     */
    @Override public void hideControl() {
        try {
            if (topPresenter != null) topPresenter.hideComponent();
            if (middlePresenter != null) middlePresenter.hideComponent();
            if (bottomPresenter != null) bottomPresenter.hideComponent();
            if (controlPresenter != null) controlPresenter.hideMiddlePanel();
            PlayerCallbackEvent.postIfEnabled(5, Boolean.FALSE);
            super.hideControl();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        DanmakuHelper.refreshDanmaku(videoPlayer);
    }

    /**
     * Toggles through the base class first, so the paused flag read afterwards is the new state;
     * pausing a playing video reports true under bit 32.
     */
    @Override public void togglePlayPause() {
        try {
            super.togglePlayPause();
            if (controlPresenter != null) {
                controlPresenter.hideLandscapePanels();
            }
            if (clickListener != null) {
                long component = ComponentSpec.makeLandscapeComponentSpec(32L);
                BaseState playerState = (BaseState) player.getCurrentState();
                GestureEvent event = new GestureEvent(32, playerState.isOnPaused());
                clickListener.onPlayerComponentClicked(component, event);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public void updatePlayButtonState(boolean playing) {
        try {
            if (bottomPresenter != null) bottomPresenter.updatePlayBtnState(playing);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public void updateSpeedButton(int speed) {
        if (bottomPresenter != null) bottomPresenter.updateSpeedBtn(speed);
    }

    public void onBlankEvent(int actionCode, int wh) {}

    @Override public void onScreenModeChanged(boolean landscape) {
        SpeakerLog.info("waterMark", "showOrHiddenWaterMarkView:" + landscape);
        if (landscape) {
            try {
                if (!WaterMarkGuard.getInstance().isAllowed(activity) && player != null && !isAdShowing() && player.getCurrentState() != null && player.getCurrentState() instanceof BaseState) {
                    boolean isNotAvailableState = ((BaseState) player.getCurrentState()).isOnCoreReleaseingOrReleased();
                    if (isNotAvailableState) {
                        return;
                    }
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starting a movie runs the landscape screen-mode check and turns on the text progress view.
     */
    @Override public void onStartMovie() {
        super.onStartMovie();
        onScreenModeChanged(true);
        if (bottomProgressView != null) {
            bottomProgressView.setActive(true);
        }
    }

    /**
     * Passes completion to all three sections, top first.
     */
    public void onCompletion() {
        Log.i("LandscapeViewPresenter", "auto_play_next_track onCompletion >>> ");
        if (topPresenter != null) topPresenter.onCompletion();
        if (middlePresenter != null) middlePresenter.onCompletion();
        if (bottomPresenter != null) bottomPresenter.onCompletion();
    }

    public void onExtraEvent(WaterMarkController controller) {

    }

    /**
     * Refreshing panels only keeps the controls visible.
     */
    @Override public void refreshPanels() {
        keepControlVisible();
    }

    @Override public void dismissPanels() {
        // Removes pending message 99 from the base handler; the panels themselves are not hidden
        // here.
        if (messageHandler != null) messageHandler.removeMessages(99);
    }

    /**
     * When isTalteRioPlayer is set and a click listener exists, types 0, 1, 11, 26 and 31 go to
     * the listener as a raw component bit instead of opening the built-in panel; type 11 becomes
     * 1048576, types 0 and 31 share the default. All other cases open the panel through the
     * manager. The mask listener is told and the controls hidden either way.
     */
    @Override public void showRightPanel(int type) {
        if (config != null && config.isTalteRioPlayer() && clickListener != null
                && (type == 0 || type == 1 || type == 11 || type == 26 || type == 31)) {
            long component;
            switch (type) {
                case 1:
                    component = 4096L;
                    break;
                case 11:
                    component = 1048576L;
                    break;
                case 26:
                    component = 68719476736L;
                    break;
                default:
                    // types 0 and 31
                    component = 8589934592L;
                    break;
            }
            // The event is null because the component value alone names the request.
            clickListener.onPlayerComponentClicked(component, null);
        } else if (rightPanel != null) {
            // The panel of the type (episodes, rate, speed, audio track ...), slid in.
            rightPanel.switchToPanel(type, true);
        }
        if (maskLayerListener != null) maskLayerListener.onShowRightPanel(type);

        hideControl();
    }

    /**
     * Opens the panel anchored to the sending view, with no listener hand-off as in the other
     * overload.
     */
    @Override public void showRightPanel(int type, View sender) {
        if (rightPanel != null) rightPanel.openPanel(type, sender, true);
        if (maskLayerListener != null) maskLayerListener.onShowRightPanel(type);

        hideControl();
    }

    /**
     * Only the top and bottom bars count; the middle section's visibility is ignored.
     */
    @Override public boolean isShowing() {
        boolean playerControlPanelVisible = topPresenter != null ? topPresenter.isShowing() : false;
        boolean explorePanelVisible = bottomPresenter != null ? bottomPresenter.isShowing() : false;
        return playerControlPanelVisible || explorePanelVisible;
    }

    /**
     * -1 when the right panel manager does not exist.
     */
    public int getCurrentPanelType() {
        return (rightPanel != null) ? rightPanel.getCurrentType() : -1;
    }

    public boolean isRightPanelShowing() {
        return rightPanel != null && rightPanel.isVisible();
    }

    /**
     * Hides the right panel passing false, whereas onTapFeedback passes true.
     */
    public void hideAllPanels() {
        if (rightPanel != null) {
            rightPanel.hidePanel(false);
        }
    }

    /** Told on play (true) and pause (false): the top danmaku button reads the state again and the pause button shows it. */
    public void setDanmakuState(boolean open) {
        updateTopDanmakuButton();
        updatePlayButtonState(open);
    }

    /**
     * Back is consumed while the right panel is visible, which also closes it, or while
     * orientation is locked; false lets the caller handle it. A failure in a release build also
     * ends in false.
     */
    public boolean onKeyBack() {
        try {
            if (isTapBlocked()) {
                onTapFeedback();
                return true;
            }
            if (middlePresenter != null && middlePresenter.isLockedOrientation()) {
                return true;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Many flows end here to close the right panel, such as seek completion, back press and
     * hot-curve reset.
     */
    @Override public void onTapFeedback() {
        try {
            if (rightPanel != null) rightPanel.hidePanel(true);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Base state is released first, then each section and the right panel, with their fields
     * nulled so later calls skip them; the EventBus subscription is removed last.
     */
    @Override public void release() {
        try {
            super.release();
            if (topPresenter != null) {
                topPresenter.release();
                topPresenter = null;
            }

            if (middlePresenter != null) {
                middlePresenter.release();
                middlePresenter = null;
            }

            if (bottomPresenter != null) {
                bottomPresenter.release();
                bottomPresenter = null;
            }

            if (rightPanel != null) {
                rightPanel.release();
                rightPanel = null;
            }

            EventBusHelper.unregister(this);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the speed-up tip only with a player and bottom bar, when the bottom bar allows it and
     * the long-press switch is on. The value passed to show depends on the stream: 150 for a high
     * frame rate stream, which also gets a toast, 200 for 4K, 300 where triple speed is supported,
     * else 200. The current play speed, 100 without a player, is set as the tip's starting speed.
     */
    @Override public void onLongPressStart() {
        if (player != null && bottomPresenter != null) {
            if (!bottomPresenter.canShowLongPressTips()) {
                DebugLog.i("LandscapeViewPresenter", "onLongPress can not show long press");
                return;
            }

            if (SwitchConfig.longPressEnabled) {
                bottomPresenter.notifyLongPressEvent(true);

                int speed = player != null ? player.getPlaySpeed() : 100;
                if (longPressTips == null) {
                    longPressTips = new FastForwardView(container, this, clickListener, player);
                }

                longPressTips.setSpeed(speed);
                longPressTips.setMessage(activity.getResources().getString(StringResIds.longPressTip));

                if (PlayTools.isPlayHigFrameBitStream(videoPlayer)) {
                    longPressTips.show(150);
                    ToastUtils.defaultToast(QyContext.getAppContext(), StringResIds.highFrameRateToast);
                } else if (PlayTools.isPlay4KRate(videoPlayer)) {
                    longPressTips.show(200);
                } else if (PlayTools.isSupportTripleSpeedPlay()) {
                    longPressTips.show(300);
                } else {
                    longPressTips.show(200);
                }
            }
        }
    }

    /**
     * Main-thread handler for remote playback commands; the type picks the action and the content
     * carries its argument as text. Numeric content goes through Integer.valueOf, so non-numeric
     * text throws into the catch below. Types 10 and 18 run even while casting, and 16 switches to
     * cast-volume handling; every other handled type is dropped while a DLAN session is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePlayerControlEvent(PlayerControlEvent playerControlEvent) {
        if (playerControlEvent == null) {
            return;
        }
        try {
            DebugLog.i("LandscapeViewPresenter", "handlePlayerControlEvent, event = " + playerControlEvent.toString());
            int eventKey = playerControlEvent.getType();
            switch (eventKey) {
                case 1:
                    DebugLog.i("LandscapeViewPresenter", "TYPE_PLAY");
                    if (isPlaybackLocked()) {
                        break;
                    }
                    // Play takes audio focus before resuming with a high-priority request.
                    AudioFocusManager.requestAudioFocus();
                    ((LandscapeBaseBottomComponent) bottomPresenter.getView()).performPlayOrPause(true, RequestParamFactory.highPriority(1));
                    break;
                case 2:
                    DebugLog.i("LandscapeViewPresenter", "TYPE_PAUSE");
                    if (isPlaybackLocked()) {
                        break;
                    }
                    // Focus is released on every pause that gets past the lock check, but the
                    // player is paused only for a user voice command, with high priority, or a
                    // transient loss, with default params; any other content pauses nothing.
                    AudioFocusManager.releaseAudioFocus();
                    if ("user_voice".equals(playerControlEvent.getContent())) {
                        ((LandscapeBaseBottomComponent) bottomPresenter.getView()).performPlayOrPause(false, RequestParamFactory.highPriority(1));
                    } else if ("transient".equals(playerControlEvent.getContent())) {
                        ((LandscapeBaseBottomComponent) bottomPresenter.getView()).performPlayOrPause(false, RequestParamFactory.defaultParam());
                    }
                    break;
                case 3:
                    if (isPlaybackLocked()) {
                        break;
                    }
                    // Content is a step size; forward steps go as a positive string, so 10 becomes
                    // "10".
                    int seekForwardTo = Integer.valueOf(playerControlEvent.getContent());
                    this.videoPlayer.getPlayerCallback().seekByStep("fast_forward", "" + seekForwardTo);
                    break;
                case 4:
                    if (isPlaybackLocked()) {
                        break;
                    }
                    // Backward steps are negated, so content 10 seeks by "-10".
                    int seekBackwardTo = Integer.valueOf(playerControlEvent.getContent());
                    this.videoPlayer.getPlayerCallback().seekByStep("fast_backward", "" + (-seekBackwardTo));
                    break;
                case 5:
                    if (isPlaybackLocked()) {
                        break;
                    }
                    PingbackParams pb = PlayerPingbackController.createStatData("full_ply", "bottom", "next_ep", PingbackParamProvider.playSourceVoice);
                    ((LandscapeBaseBottomComponent) bottomPresenter.getView()).performPlayNextClick(pb, "LandscapeViewPresenterImpl");
                    break;
                case 6:
                    if (!isPlaybackLocked()) {
                        ((LandscapeBaseTopComponent) topPresenter.getView()).performBackBtnClick();
                    }
                    break;
                case 7:
                    if (isPlaybackLocked()) {
                        break;
                    }
                    // Content is a position passed straight to the bottom seek bar.
                    int seekPosition = Integer.valueOf(playerControlEvent.getContent());
                    setBottomSeekPosition(seekPosition);
                    break;
                case 8:
                    if (isPlaybackLocked()) {
                        break;
                    }
                    // Only the five listed rates reach setLayerMode; any other, such as 110, is
                    // ignored.
                    int rate = Integer.valueOf(playerControlEvent.getContent());
                    PlayerModel model = this.videoPlayer;
                    if (model != null && (rate == 75 || rate == 100 || rate == 125 || rate == 150 || rate == 200)) {
                        model.setLayerMode(rate);
                    }
                    break;
                case 9:
                    if (isPlaybackLocked()) {
                        break;
                    }
                    int clarity = Integer.valueOf(playerControlEvent.getContent());
                    switchToBitRate(clarity);
                    break;
                case 10:
                    // Boolean.valueOf gives true only for "true" in any letter case, so any other
                    // text turns it off; the choice is saved as "1" or "-1".
                    boolean skipDanmaku = Boolean.valueOf(playerControlEvent.getContent());
                    if (player != null) {
                        player.setDanmakuOpen(skipDanmaku);
                    }
                    SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_SETTING_SKIP", skipDanmaku ? "1" : "-1");
                    break;
                case 15:
                    if (isPlaybackLocked()) {
                        break;
                    }
                    // Only the listed play modes are applied; others are dropped.
                    int playMode = Integer.valueOf(playerControlEvent.getContent());
                    if (player != null && (playMode == 0 || playMode == 1 || playMode == 2 || playMode == 4
                            || playMode == 3 || playMode == 200 || playMode == 100 || playMode == 101)) {
                        player.setPlayMode(playMode);
                    }
                    break;
                case 16:
                    // Without casting the value goes to adjustVolume; while casting it is read as
                    // a mute or restore command for the cast device instead.
                    int sysVolume = Integer.valueOf(playerControlEvent.getContent());
                    if (!isPlaybackLocked()) {
                        adjustVolume(activity, sysVolume);
                        break;
                    }
                    // Stays 0 if reading the cast volume fails in a release build, which then
                    // counts as already muted.
                    int castVolume = 0;
                    try {
                        castVolume = DlanSessionHolder.getInstance().getDlanPlayer().getCastVolume();
                    } catch (Exception e) {
                        if (DebugLog.isDebug()) {
                            throw e;
                        } else {
                            e.printStackTrace();
                        }
                    }
                    // -100 mutes the cast device, 100 restores the cached volume
                    if (-100 == sysVolume) {
                        // Muting caches only a volume above zero: 12 is saved as "12" and the
                        // device set to 0, and a second mute finds 0 and leaves the cache alone.
                        if (castVolume > 0) {
                            DlanSessionHolder.getInstance().getDlanPlayer().setCastVolume(0);
                            SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_CACHED_CAST_VOLUME", String.valueOf(castVolume));
                        }
                    } else if (100 == sysVolume && castVolume <= 0) {
                        // Restore only acts when the device is silent; the cached text is parsed
                        // back, with "20" when nothing was cached. Values other than -100 and 100
                        // do nothing while casting.
                        String devNameAndCastVlm = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext,
                            "KEY_CACHED_CAST_VOLUME", "20");
                        DlanSessionHolder.getInstance().getDlanPlayer().setCastVolume(Integer.valueOf(devNameAndCastVlm));
                    }
                    break;
                case 18:
                    // Negative values clamp to 0 and the percentage becomes a window brightness
                    // fraction: 80 gives 0.8f, -5 gives 0.0f.
                    int systemBrightness = Integer.valueOf(playerControlEvent.getContent());
                    systemBrightness = (systemBrightness >= 0) ? systemBrightness : 0;
                    setScreenBrightness(StringUtils2.toFloat(systemBrightness, 0.0f) / 100f);
                    break;
                case 19:
                    if (isPlaybackLocked()) {
                        break;
                    }
                    // Content is a 1-based episode number, so 3 plays index 2; -1 replays the
                    // current play data instead. Other values below 1 give a negative index, which
                    // playEpisodeByIndex ignores.
                    int episode = Integer.valueOf(playerControlEvent.getContent());
                    PingbackParams pb2 = PlayParamHelper.buildPlayParams(
                        EpisodeManager.isEpisodeHidden(this.videoPlayer.getHashcode()),
                        episode,
                        PingbackParamProvider.playSourceVoice
                    );
                    if (-1 == episode) {
                        playEpisode(pb2);
                    } else {
                        playEpisodeByIndex(episode - 1, pb2);
                    }
                    break;
                case 20:
                    if (isPlaybackLocked()) {
                        break;
                    }
                    // The auto-hide is cancelled first so shown controls stay up; they are shown
                    // only for true with no ad on screen.
                    boolean inCasting = Boolean.valueOf(playerControlEvent.getContent());
                    cancelHideControl();
                    if (inCasting && !isAdShowing()) {
                        showControl();
                    } else {
                        hideControl();
                    }
                    break;
                case 21:
                    if (isPlaybackLocked()) {
                        break;
                    }
                    ((LandscapeBaseBottomComponent) bottomPresenter.getView()).performEpisodeClick();
                    break;
                case 22:
                    if (isPlaybackLocked()) {
                        break;
                    }
                    ((LandscapeBaseBottomComponent) bottomPresenter.getView()).performPlayPreviousClick();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sticky handler: EventBus hands over the last sticky event at registration, so commands
     * posted before init still arrive. Types 1 and 2 remove their event once handled so it is not
     * delivered again on a later register; type 3 leaves it. Type 3 shows the controls and shakes
     * the extra button unless an ad or a cast is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handlePlayerControlStickEvent(PlayerControlStickyEvent stickyEvent) {
        if (stickyEvent == null) {
            return;
        }

        try {
            DebugLog.i("LandscapeViewPresenter", "handlePlayerControlEvent, event = " + stickyEvent.toString());
            switch (stickyEvent.getType()) {
                case 1:
                    String extBtnTitle = String.valueOf(stickyEvent.getContent());
                    if (!TextUtils.isEmpty(extBtnTitle) && !isAdShowing() && !DlanSessionHolder.isDlanActive()) {
                        showControl();
                    }
                    // The title is set even when empty or while casting; only showing the controls
                    // depends on those checks.
                    showBottomExtBtn(extBtnTitle);
                    EventBus.getDefault().removeStickyEvent(stickyEvent);
                    break;
                case 2:
                    ((LandscapeBaseBottomComponent) bottomPresenter.getView()).hideExtBtn();
                    EventBus.getDefault().removeStickyEvent(stickyEvent);
                    break;
                case 3:
                    if (isAdShowing() || DlanSessionHolder.isDlanActive()) {
                        break;
                    }
                    showControl();
                    ((LandscapeBaseBottomComponent) bottomPresenter.getView()).shakeExtBtn();
                    break;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hideExtBtn() {
        if (getBottomComponent() != null) getBottomComponent().hideExtBtn();
    }

    /**
     * Destroying the activity releases everything, including the EventBus subscription.
     */
    @Override
    public void onActivityDestroy() {
        Log.i("LandscapeViewPresenter", "onActivityDestroy");
        release();
    }

    @Override
    public void onActivityPause() {
        Log.i("LandscapeViewPresenter", "onActivityPause");
    }

    /**
     * Refreshes the episode text and re-shows a right panel that was visible. A pending upsell
     * rate is forgotten once the user comes back as a logged-in VIP; the rate itself is not
     * applied here.
     */
    @Override
    public void onActivityResume() {
        try {
            Log.i("LandscapeViewPresenter", "onActivityResume");
            updateBottomEpisodeText();
            if (rightPanel != null && rightPanel.isVisible()) {
                rightPanel.resumePanel();
                rightPanel.showPanel();
            }
            boolean shouldReload = VipStatus.isLoggedIn() && VipStatus.isVip() && pendingRate != null;
            if (shouldReload) {
                pendingRate = null;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityCreate() {
        Log.i("LandscapeViewPresenter", "onActivityCreate");
    }

    @Override
    public void onActivityStart() {
        Log.i("LandscapeViewPresenter", "onActivityStart");
    }

    @Override
    public void onActivityStop() {
        Log.i("LandscapeViewPresenter", "onActivityStop");
    }

    /**
     * Playback time reaches the bottom bar only when no seek drag is running; the text view always
     * gets it.
     */
    @Override public void onProgressChanged(long playTime) {
        if (bottomPresenter != null && !seeking) bottomPresenter.updateProgress(playTime);
        if (bottomProgressView != null) {
            bottomProgressView.setProgress(playTime);
        }
    }

    /**
     * Locking hides the top and bottom bars but leaves the middle section, where onLockedTap shows
     * the lock panel.
     */
    @Override
    public void enableOrDisableLockScreenOrientation(boolean lock) {
        try {
            if (controlPresenter != null) controlPresenter.enableOrDisableLockScreenOrientation(lock);
            if (lock) {
                if (topPresenter != null) topPresenter.hideComponent();
                if (bottomPresenter != null) bottomPresenter.hideComponent();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only cancels the scheduled hide; no new hide is scheduled here.
     */
    @Override public void longShowController() {
        cancelHideControl();
    }

    /**
     * Speed play needs a player that is not forced onto the system core and a PridaViaManager
     * reporting either hasPridaVia or hasSimplifiedPridaVia; without a player it is false.
     */
    @Override public boolean isSupportSpeedPlay() {
        if (player == null) {
            return false;
        }
        boolean useSystemCore = false;
        QYVideoView qyVideoView = player.getQYVideoView();
        if (qyVideoView != null) {
            // This local config is the player's own QYPlayerConfig and shadows the view config
            // field.
            QYPlayerConfig config = qyVideoView.getPlayerConfig();
            if (config != null && config.getControlConfig() != null) {
                useSystemCore = config.getControlConfig().isForceUseSystemCore();
            }
        }
        if (!useSystemCore && (PridaViaManager.getInstance().hasPridaVia() || PridaViaManager.getInstance().hasSimplifiedPridaVia())) {
            return true;
        }
        return false;
    }

    @Override public boolean isLanneDorEnabled() {
        return controlPresenter != null && controlPresenter.isLanneDorEnabled();
    }

    public void updateLanneDorProgress() {
        try {
            if (bottomPresenter != null) bottomPresenter.updateLanneDorProgress();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public void updateLanneDorLayout() {
        if (bottomPresenter != null) bottomPresenter.updateLanneDorLayout();
    }

    public void updateAudioModeUI(boolean isAudioMode) {
        if (topPresenter != null) {
            topPresenter.updateAudioModeUI(isAudioMode);
        }
        if (bottomPresenter != null) {
            bottomPresenter.updateAudioModeUI(isAudioMode);
        }
    }

    /**
     * Closes the right panel and drops the cached hot curve so the bottom bar builds it again.
     */
    public void resetHotCurve() {
        onTapFeedback();
        if (bottomPresenter != null) bottomPresenter.clearHotCurveCache();
    }

    public void refreshHotCurve() {
        try {
            if (bottomPresenter != null) bottomPresenter.refreshHotCurveIfNecessary();
            updateTopDanmakuButton();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the flag in the inherited seekEnabled field and passes it to the bottom bar.
     */
    public void setSeekEnabled(boolean enable) {
        seekEnabled = enable;

        if (bottomPresenter != null) bottomPresenter.enableSeek(enable);
    }

    /**
     * Unlike enableOrDisableLockScreenOrientation, this only tells the middle presenter and hides
     * nothing.
     */
    public void setLockedOrientation(boolean lock) {
        if (middlePresenter != null) middlePresenter.enableOrDisableLockScreenOrientation(lock);
    }

    /**
     * Moves the right panel into another container; ignored before init.
     */
    public void updateRightAnchor(ViewGroup anchor) {
        if (rightPanel != null) {
            rightPanel.setContainer(anchor);
        }
    }

    /**
     * Affects only this activity's window; Android reads screenBrightness as a fraction from 0 to
     * 1.
     */
    public void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams layoutParams = activity.getWindow()
            .getAttributes();
        layoutParams.screenBrightness = brightness;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * In builds where isChannelKeyTwo is true, sysVolume is an AudioManager direction code applied
     * to the music stream with the system UI shown, plus 1000 for maximum and -1000 for silence;
     * other values do nothing. Otherwise it is a percentage scaled to the device maximum: 50 with
     * a maximum of 15 gives 750 / 100 = 7 after integer division.
     */
    public void adjustVolume(Activity activity, int sysVolume) {
        try {
            if (BuildConfigUtils.isChannelKeyTwo()) {
                AudioManager audioManager = (AudioManager) QyContext.getAppContext().getApplicationContext().getSystemService("audio");
                switch (sysVolume) {
                    case AudioManager.ADJUST_MUTE:
                    case AudioManager.ADJUST_LOWER:
                    case AudioManager.ADJUST_SAME:
                    case AudioManager.ADJUST_RAISE:
                    case AudioManager.ADJUST_UNMUTE:
                    case AudioManager.ADJUST_TOGGLE_MUTE:
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, sysVolume, AudioManager.FLAG_SHOW_UI);
                        break;
                    // 1000 sets the maximum volume, -1000 sets it to zero
                    case 1000:
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
                        break;
                    case -1000:
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
                        break;
                    default:
                        break;
                }
                return;
            }

            if (Utility.getCurrentVolume(activity) != sysVolume) {
                int maxVolume = Utility.getMaxVolume(this.activity);
                int volume = sysVolume * maxVolume / 100;
                Utility.setVolume(activity, volume);
            }

        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Index is 0-based into EpisodeManager's list for this player; a negative index does nothing,
     * and a missing item leaves the controls hidden without playing. The play source is forced to
     * the voice source before the play data is built, and current playback is stopped first.
     */
    public void playEpisodeByIndex(int index, PingbackParams pb) {
        if (index >= 0) {
            try {
                hideControl();
                _B cardItem = EpisodeManager.getEpisodeAt(videoPlayer.getHashcode(), index);
                if (cardItem != null) {
                    pb.setPlaySource(PingbackParamProvider.playSourceVoice);
                    PlayData playData = EpisodeManager.buildPlayData(videoPlayer.getHashcode(), cardItem, pb);
                    videoPlayer.stopPlayback(true);
                    videoPlayer.doPlay(playData);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stored for later views and the long-press tip and pushed to any presenters that already
     * exist; presenters created afterwards by initLandscapeComponents get it only through
     * configureVideoView.
     */
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        this.clickListener = listener;

        if (topPresenter != null) topPresenter.setPlayerComponentClickListener(listener);
        if (middlePresenter != null) middlePresenter.setPlayerComponentClickListener(listener);
        if (bottomPresenter != null) bottomPresenter.setPlayerComponentClickListener(listener);
    }

    /**
     * Told of every right panel opening through either showRightPanel overload.
     */
    public void setMaskLayerComponentListener(IMaskLayerComponentListener listener) {
        this.maskLayerListener = listener;
    }

    public void setPlayerPanelShowStatusListener(PlayerPanelShowStatusListener l) {

    }

    /**
     * Sets the callback used by the right panel manager; ignored before init.
     */
    public void showRightPanelData(PlayerControlListener listener) {
        if (rightPanel != null) {
            rightPanel.setCallback(listener);
        }
    }
}
