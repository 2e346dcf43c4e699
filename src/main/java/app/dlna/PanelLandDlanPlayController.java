/*
 * Runs the landscape control panel for a video cast to another device. It inflates the layout and
 * wires every button, the seek bar and a set of voice actions to the cast player held by
 * AbstractDlanController. Widgets are redrawn from the shared qimoData model, and callbacks such
 * as showStarting, showPlayingOrPaused, showFinished and showConnectFailed switch the bars, tips
 * and rate button between states. Most view work goes through postToUiThread, so values read on
 * the caller's thread are captured before the post. A static WeakMessageHandler runs one-second
 * loops and delayed hide messages, started by setVisible(true) and stopped by setVisible(false) or
 * releaseViews, while ThumbAnimHandler steps the seek bar thumb through its frames. The
 * constructor has to finish initViews, which calls findViews, before initListeners, because the
 * listeners attach to those views without null checks.
 */
package app.dlna;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.FitWindowsViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.duershow.PlayerDataController;
import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.baidu.duershow.zentafen.manager.ZentaFenClientDispatcher;
import com.baidu.duershow.zentafen.manager.proxy.ZentaFenServiceProxy;
import com.velreren.baselib.utils.StringUtils2;

import app.cast.CastUtils;
import app.cast.DlanPingback;
import app.cast.PlayerUtils;
import app.data.Invoker;
import app.deadline.AutoTips;
import app.dialog2.ToastHelper;
import app.lookup.ResLookup;
import app.player2.PreviewInfo;

import cast.panel.AbstractDlanController;
import cast.panel.DeviceListPanel;
import cast.panel.DeviceSelectionListener;
import cast.panel.PanelCallback;
import cast.panel.PopupHelper;
import cast.panel.SeekPreviewController;

import hessian.Qimo;

import voice.VoiceActions;

import res.DimenIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StringRes;
import res.ViewIds;

import io.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.teldetix.video.mode.PreviewImage;
import org.teldetix.video.player.DlanPlayBusiness;
import org.teldetix.video.player.PlayErrorUtils;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoListItem;
import org.teldetix.video.ui.portrait.FitWindowsRelativeLayout;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.speaker.event.PlayerCallbackEvent;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.video.module.action.aivoice.IAIVoiceAction;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Holds the widget references plus the mode flags the update methods read. uiHandler is static, so
 * building a second instance replaces the handler that every instance posts to, and releaseViews
 * sets it to null for all of them.
 */
public class PanelLandDlanPlayController extends AbstractDlanController {
    /**
     * Decides which list the shared episode/recommend click opens. It stays UNKNOW until
     * updateEpisodeButton sees state 1 or 2, and while it is UNKNOW showEpisodeOrRecommend opens
     * nothing.
     */
    private enum EpisodeMode {
        UNKNOW,
        EPISODE,
        RECOMMEND
    }

    /**
     * Label of the normal playback speed, read once in the constructor. isSpeedChanged treats any
     * other text on the visible speedBtn as a changed speed, so the button text is the only speed
     * record this class checks.
     */
    private final String defaultSpeedText;
    protected TextView dolbyBtn;
    private ImageView earphoneBtn;
    private TextView episodeBtn;
    /**
     * Original text colors of episodeBtn, taken in initViews. State 1 in updateEpisodeButton
     * restores them after state 3 has dimmed the button with a fixed color.
     */
    private ColorStateList episodeBtnColors;
    private ControlClickListener clickListener;
    private FitWindowsRelativeLayout fitLayout;
    /**
     * Only the left and right system-window insets become padding, with top and bottom forced to
     * 0. The layout clears side insets such as cutouts in landscape without moving vertically.
     */
    private FitWindowsViewGroup.OnFitSystemWindowsListener fitListener = new FitWindowsViewGroup.OnFitSystemWindowsListener() {
        @Override
        public void onFitSystemWindows(Rect insets) {
            if (fitLayout != null) {
                fitLayout.setPadding(insets.left, 0, insets.right, 0);
            }
        }
    };
    protected SeekBar progressBar;
    private ImageView halfScreenBtn;
    private PanelLandDlanPlayController.EpisodeMode episodeMode;
    /**
     * True from a shown bottom bar until it is hidden, so showBottomBar reports the lock event
     * once per opening and not on every refresh while it stays open.
     */
    private boolean controllerShown;
    /**
     * Set after toggleControlHint sends its pingback, so the pingback goes out once;
     * exitHalfScreen clears it, which allows one more.
     */
    private boolean castHintShown;
    private ImageView nextBtn;
    /**
     * Time in ms of the last ACTION_UP, used by onTouchEvent to find a double tap; 0 means no
     * first tap is pending.
     */
    private long lastTapTime;
    private PreviewInfo previewInfo;
    protected TextView currentTimeView;
    protected TextView totalTimeView;
    private TextView deviceNameView;
    private TextView videoNameView;
    private TextView switchBtn;
    private View volumeUpBtn;
    private View volumeDownBtn;
    private ImageView playBtn;
    private TextView recommendBtn;
    protected TextView speedBtn;
    /**
     * Gates the message-0 loop: while true, each handled message 0 schedules the next one a second
     * later. pauseProgress clears it and removes the pending message; startSeekTimer and
     * updateEarphoneVisibility set it again.
     */
    private boolean progressRunning;
    private PanelLandDlanPlayController.ThumbAnimHandler thumbHandler;
    protected TextView langBtn;
    private ViewStub guideStub;
    private View guideView;
    private TextView tipView;
    private TextView hintView2;
    private TextView exitBtn;
    /**
     * Shared message codes: 0 refreshes player info every second, 1 and 2 are one-second tick
     * loops, 3 has no action, 4 hides the guide and 5 hides the volume tip.
     */
    private static PanelLandDlanPlayController.WeakMessageHandler uiHandler;

    /**
     * Sets the field defaults before initViews and initListeners, because initListeners reads the
     * play status, refreshes buttons and depends on thumbHandler for the seek bar. Both reference
     * distances take the first element of the size pair PlayerUtils returns for activeType.
     */
    public PanelLandDlanPlayController(Activity activity, ViewGroup parent, AbstractDlanController.CastPlayer listener, Invoker notifier, int activeType) {
        super(activity, parent, listener, notifier, activeType);
        this.episodeMode = PanelLandDlanPlayController.EpisodeMode.UNKNOW;
        this.controllerShown = false;
        this.castHintShown = false;
        this.lastTapTime = 0L;
        this.progressRunning = true;
        this.thumbHandler = new PanelLandDlanPlayController.ThumbAnimHandler();
        // The handler is built here on the calling thread's looper, so its messages run on that
        // thread; it only holds this instance weakly.
        uiHandler = new PanelLandDlanPlayController.WeakMessageHandler(this);
        this.defaultSpeedText = this.getActivity().getString(StringRes.speedNormal);
        this.setVolumeRefDistance(PlayerUtils.getVideoSize(activeType).first);
        this.setSeekRefDistance(PlayerUtils.getVideoSize(activeType).first);
        this.initViews();
        this.initListeners();
    }

    // true while input has to be ignored: no player bound, or the panel is exiting or animating
    private boolean isControllable(View view) {
        // Gives false only when a player is bound, currentStatus is neither 3 nor -1 (the values
        // exitCast sets while leaving and after leaving) and no animation runs. A caller that gets
        // false can use player without a null check. The view argument is never read.
        if (this.player != null && this.currentStatus != 3 && this.currentStatus != -1 && !this.animating) {
            return false;
        }
        return true;
    }

    /**
     * Shows or hides the bottom bar. On show it redraws every widget, syncs player state and then
     * settles the player's connection against qimoData; hiding only changes the bar and clears
     * controllerShown.
     */
    protected void showBottomBar(boolean show) {
        try {
            DebugLog.i("PanelLandDlanPlayController", new Object[]{"set mBottomLayout Visibility bShow = ", show});
            this.setBlStatus(show ? 0 : 4, "showController");
            if (show) {
                if (uiHandler != null) {
                    // Restarts the 2-second message 3: any earlier pending copy is removed first,
                    // so only one is ever queued.
                    uiHandler.removeMessages(3);
                    uiHandler.sendEmptyMessageDelayed(3, 2000L);
                }

                this.refreshAllWidgets();
                this.syncPlayerState();
                if (this.player != null) {
                    // Three cases: while a push is busy the device list is refreshed; a player
                    // that is disconnected or has no device is paused only if nothing is preparing
                    // and no device is set; a player that is connected with a device is
                    // disconnected and leaves cast mode.
                    if (this.qimoData.getPushBusy()) {
                        this.player.refreshDevices();
                    } else if (!this.player.isConnected() || this.player.getCurrentDevice() == null) {
                        if (!this.qimoData.getPreparing() && this.player.getCurrentDevice() == null) {
                            this.player.pause();
                        }
                    } else {
                        this.player.disconnect();
                        this.player.setCastMode(false);
                    }
                }
            }

            // The lock event fires only on the hidden-to-shown change; repeated shows while
            // already shown skip it.
            if (!this.controllerShown && show) {
                this.reportLockEvent("", "");
                this.controllerShown = true;
            } else if (!show) {
                this.controllerShown = false;
            }
        } catch (Exception e) {
            // Debug builds rethrow so a fault stops the app; release builds print the trace and
            // carry on. The same handling wraps most methods here.
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts to the UI thread. Showing makes the tip and mask visible with HTML guide text, hides
     * both on any touch of the tip, and queues message 5, which calls this method with false after
     * 3 s; hiding just makes both GONE.
     */
    private void showVolumeGuide(final boolean show) {
        this.postToUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (show) {
                        tipView.setVisibility(View.VISIBLE);
                        hintView.setVisibility(View.VISIBLE);
                        tipView.setText(Html.fromHtml(getActivity().getString(StringRes.volumeGuide)));
                        tipView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                showVolumeGuide(false);
                                return true;
                            }
                        });
                        // Message 5 is handled by WeakMessageHandler, which hides the tip after
                        // 3000 ms if the user has not touched it first.
                        uiHandler.sendEmptyMessageDelayed(5, 3000L);
                    } else {
                        tipView.setVisibility(View.GONE);
                        hintView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shows the message as a short toast. A non-null pingback is reported as a lock event first;
     * null skips the report.
     */
    private void showUnsupportedDialog(int message, String pingback) {
        try {
            if (pingback != null) {
                this.reportLockEvent(pingback, (String)null);
            }

            ToastHelper.showResToast(this.getActivity(), message);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    /**
     * Decides whether a toggle of Earphone, Dolby or PlaySpeed must be refused, and shows a toast
     * with the reason when it is. statu is the current state: for Earphone and Dolby 1 means on,
     * so turning it off is always allowed, and PlaySpeed is only checked when statu is 100.
     * Nonzero qimoData flags decide alone; all-zero flags fall back to conflicts with the other
     * visible, selected buttons. No player means refused.
     */
    private boolean isFunctionDisabled(String funtionName, int statu) {
        try {
            if (this.player == null) {
                DebugLog.w("PanelLandDlanPlayController", new Object[]{"checkFunctionDisabled:", funtionName, " # CurrentStatus:", statu, ": mListener is null!"});
                return true;
            } else {
                // Maps the name to 0, 1 or 2 by its hash and then an equals check. An unknown name
                // keeps -1, matches no case below and returns false.
                byte index = -1;
                switch (funtionName.hashCode()) {
                    case -741261320:
                        if (funtionName.equals("Earphone")) {
                            index = 0;
                        }
                        break;
                    case 66213176:
                        if (funtionName.equals("Dolby")) {
                            index = 1;
                        }
                        break;
                    case 115246419:
                        if (funtionName.equals("PlaySpeed")) {
                            index = 2;
                        }
                }

                switch (index) {
                    // Example: earphone off (statu 0), flags all zero, dolbyBtn visible and
                    // selected. isDolbyOn is true, so the conflict toast shows and true is
                    // returned. With nonzero flags and flag 1 set, the flags alone allow it.
                    case 0:
                        if (statu == 1) {
                            return false;
                        }

                        if (!this.qimoData.isFlagsZero()) {
                            if (this.qimoData.hasFlag1()) {
                                return false;
                            }

                            this.showUnsupportedDialog(StringRes.tipDolbyConflict, (String)null);
                            return true;
                        }

                        if (this.isDolbyOn()) {
                            this.showUnsupportedDialog(StringRes.tipDolbyConflict, (String)null);
                            return true;
                        } else if (this.isSpeedChanged()) {
                            this.showUnsupportedDialog(StringRes.tipSpeedConflict, "bsbf_diag");
                            return true;
                        }
                        break;
                    // Same shape as the earphone case but keyed on flag 2, and it conflicts with
                    // an active earphone or a changed speed.
                    case 1:
                        if (statu == 1) {
                            return false;
                        }

                        if (!this.qimoData.isFlagsZero()) {
                            if (this.qimoData.hasFlag2()) {
                                return false;
                            }

                            this.showUnsupportedDialog(StringRes.tipDolbyUnsupported, (String)null);
                            return true;
                        }

                        if (this.isEarphoneOn()) {
                            this.showUnsupportedDialog(StringRes.tipEarphoneConflict, (String)null);
                            return true;
                        } else if (this.isSpeedChanged()) {
                            this.showUnsupportedDialog(StringRes.tipSpeedConflict, "bsbf_diag");
                            return true;
                        }
                        break;
                    // Any statu other than 100 passes. With statu 100 and flags all zero, an
                    // active dolbyBtn or earphoneBtn refuses the change and reports its own
                    // pingback name.
                    case 2:
                        if (statu != 100) {
                            return false;
                        }

                        if (!this.qimoData.isFlagsZero()) {
                            if (this.qimoData.hasFlag4()) {
                                return false;
                            }

                            this.showUnsupportedDialog(StringRes.tipDolbyConflict, (String)null);
                            return true;
                        }

                        if (this.isDolbyOn()) {
                            this.showUnsupportedDialog(StringRes.tipDolbyConflict, "dolby_bsbf_diag");
                            return true;
                        } else if (this.isEarphoneOn()) {
                            this.showUnsupportedDialog(StringRes.tipEarphoneConflict, "miting_bsbf_diag");
                            return true;
                        }
                }

                return false;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
                // In release builds a failure here allows the function rather than blocking it.
                return false;
            }
        }
    }

    /**
     * Counts as on only when the button exists, is visible and is selected; a hidden but selected
     * button counts as off.
     */
    private boolean isDolbyOn() {
        return this.dolbyBtn != null && this.dolbyBtn.getVisibility() == View.VISIBLE && this.dolbyBtn.isSelected();
    }

    private boolean isEarphoneOn() {
        return this.earphoneBtn != null && this.earphoneBtn.getVisibility() == View.VISIBLE && this.earphoneBtn.isSelected();
    }

    /**
     * Flips between the current rate and its alternate. If resolveAlternateRate gives a different
     * rate, the button is selected and that rate applied. If it gives the same rate, the current
     * rate already is the alternate, so resolveRate picks the plain one and the button is cleared.
     * Example: at rate 5 with alternate 8 this selects 8; pressed again at 8, if
     * resolveAlternateRate(8) returns 8, resolveRate(8) is applied.
     */
    private void toggleDolby() {
        try {
            // -1 stands for no current video here, while isDolbyAvailable and isDolbyMatched use 0
            // for the same case.
            int currentRate = -1;
            if (this.qimoData.getQimo() != null) {
                currentRate = this.qimoData.getQimo().getResolution();
            }

            int newRate = this.qimoData.resolveAlternateRate(currentRate);
            if (newRate != currentRate) {
                this.setDolbyState(true, newRate);
                this.reportControlEvent("dolby_block", "dolby_on");
            } else {
                newRate = this.qimoData.resolveRate(currentRate);
                this.setDolbyState(false, newRate);
                this.reportControlEvent("dolby_block", "dolby_off");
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
     * playBtn's tag holds the state updatePlayState stored: 0 while playing leads to
     * pausePlayback, 1 while paused leads to resumePlayback. A missing or non-Integer tag does
     * nothing, and nothing happens while input is blocked.
     */
    private void onPlayToggleClick() {
        try {
            if (!this.isControllable((View)null) && this.playBtn != null && this.playBtn.getTag() != null && this.playBtn.getTag() instanceof Integer) {
                int playBtnState = (Integer)this.playBtn.getTag();
                if (playBtnState == 0) {
                    this.pausePlayback();
                } else if (playBtnState == 1) {
                    this.resumePlayback();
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
     * Reads the label for the current resolution on the calling thread and posts the change.
     * subtitleText is the rate button found in findViews; a null or empty label hides it, and
     * resolution -1 is asked for when there is no current video.
     */
    private void updateRateText() {
        try {
            Qimo qimo = this.qimoData.getQimo();
            int resolution = qimo == null?-1:qimo.getResolution();
            final String rateText = this.qimoData.getRateLabel(resolution, false);
            DebugLog.i("PanelLandDlanPlayController", new Object[]{"updateCurrentRate # current rate is ", rateText, " mBtn = ", this.subtitleText != null});
            this.postToUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (rateText != null && !rateText.equals("") && subtitleText != null) {
                            subtitleText.setText(rateText);
                            // setRateVisible also needs a connected player, so a label alone does
                            // not make the button visible.
                            setRateVisible(true, "updateCurrentRate # not null rate");
                        } else if (subtitleText != null) {
                            setRateVisible(false, "updateCurrentRate # null rate");
                        }
                    } catch (Exception e) {
                        if (DebugLog.isDebug()) {
                            throw e;
                        } else {
                            e.printStackTrace();
                        }
                    }

                }
            });
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the current device name, truncated. With no device and a player that is not paused it
     * shows the default TV name; with no device and a paused player the old text stays.
     * updateSideButtons then runs with the device found, or with null, which hides both side
     * buttons.
     */
    private void updateDeviceName() {
        if (this.player != null) {
            this.postToUiThread(new Runnable() {
                @Override
                public void run() {
                    QimoDevicesDesc devicesDesc = null;

                    try {
                        devicesDesc = player.getCurrentDevice();
                        if (devicesDesc != null) {
                            deviceNameView.setText(truncateTitle(devicesDesc.name));
                        } else if (getActivity() != null && !player.isPaused()) {
                            deviceNameView.setText(getActivity().getString(ResLookup.getStringId("player_qimo_dlan_tv_name")));
                        }
                    } catch (Exception e) {
                        if (DebugLog.isDebug()) {
                            throw e;
                        }

                        e.printStackTrace();
                    }

                    updateSideButtons(devicesDesc);
                }
            });
        }
    }

    /**
     * Ignored while input is blocked. Reports the back-to-halfscreen event, calls setMuted(true)
     * on the player and clears castHintShown so toggleControlHint can report again.
     */
    private void exitHalfScreen() {
        try {
            if (this.isControllable((View)null)) {
                return;
            }

            this.reportControlEvent((String)null, "cast_f_back_halfscreen");
            if (this.player != null) {
                this.player.setMuted(true);
            }

            this.castHintShown = false;
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only ever shows dolbyBtn, selected when the current rate already matches the alternate. When
     * neither availability nor a match holds it returns without hiding; hiding is left to
     * updateSideButtons.
     */
    private void updateDolbyButton() {
        if (this.dolbyBtn != null) {
            final boolean hasDolby = this.isDolbyAvailable();
            final boolean isDolbyRate = this.isDolbyMatched();
            if (!hasDolby && !isDolbyRate) {
                return;
            }

            this.postToUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dolbyBtn != null) {
                        dolbyBtn.setVisibility(View.VISIBLE);
                        dolbyBtn.setSelected(isDolbyRate);
                    }

                }
            });
        }

    }

    /**
     * Resolves the views held by AbstractDlanController from rootView: volume view, cast panel,
     * bars, animations, tip text, popup and device list. It has to run after rootView is inflated
     * and before initListeners, which attaches listeners to exitBtn, subtitleText, tipText,
     * expandView and hintView.
     */
    private void findViews() {
        try {
            View volumeLayout = this.rootView.findViewById(ViewIds.volumeLayout);
            this.volumeView = new AbstractDlanController.VolumeView(volumeLayout);
            ViewGroup qimoVolume = (ViewGroup)this.rootView.findViewById(ViewIds.volumeContainer);
            // The cast panel is built inside the volume container with eventListener, which
            // updateEpisodeButton later queries through invoke.
            this.initCastPanel(qimoVolume, this.eventListener);
            this.expandView = this.rootView.findViewById(ViewIds.dismissArea);
            this.controlBar = this.rootView.findViewById(ViewIds.controlBar);
            this.loadingAnim = (LottieAnimationView)this.rootView.findViewById(ViewIds.loadingAnim);
            this.idleAnim = (LottieAnimationView)this.rootView.findViewById(ViewIds.connectingAnim);
            this.castPanel = this.rootView.findViewById(ViewIds.castPanel);
            exitBtn = (TextView)rootView.findViewById(ViewIds.exitBtn);
            this.leftPanel = this.rootView.findViewById(ViewIds.leftPanel);
            this.rightPanel = this.rootView.findViewById(ViewIds.rightPanel);
            this.mvpView = this.rootView.findViewById(ViewIds.mvpView);
            this.tipText = (TextView)this.rootView.findViewById(ViewIds.tipText);
            this.popup = new PopupHelper(this.getActivity(), this.rootView);
            // The device list panel receives this controller as its owner, the current cast mode
            // and a pixel size taken from the devicePanelSize dimension.
            this.deviceListPanel = new DeviceListPanel(this.getActivity(), this, this.castMode, this.getActivity().getResources().getDimensionPixelSize(DimenIds.devicePanelSize));
            topBar = rootView.findViewById(ViewIds.topBar);
            bottomBar = rootView.findViewById(ViewIds.bottomBar);
            subtitleText = (TextView)rootView.findViewById(ViewIds.rateBtn);
            hintView = rootView.findViewById(ViewIds.maskView);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    /**
     * Turns play time into a 0-100 value for the seek bar as 100 * current / total, for example 30
     * of 120 gives 25. A negative time, a time past the end or a zero duration leaves the bar at
     * 0, and a negative time also leaves the time label unchanged.
     */
    private void updateProgress() {
        this.postToUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int currentPlayTime = qimoData.getCurrentPlayTime();
                    int totalPlayTime = qimoData.getDuration();
                    int progress = 0;
                    if (currentPlayTime <= totalPlayTime && currentPlayTime >= 0 && totalPlayTime != 0) {
                        progress = 100 * currentPlayTime / totalPlayTime;
                    }

                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }

                    if (currentPlayTime >= 0 && currentTimeView != null) {
                        currentTimeView.setText(StringUtils2.formatTime(currentPlayTime));
                    }
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * playState 1 gives the playing look with tag 0, 2 gives the paused look with tag 1, and other
     * states change nothing. The tag is what onPlayToggleClick, pausePlayback and resumePlayback
     * read, and each change also posts callback event 8 with the playing flag.
     */
    private void updatePlayState(final int playState) {
        this.postToUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (playBtn != null) {
                        if (playState == 1) {
                            playBtn.setSelected(true);
                            playBtn.setTag(0);
                            playBtn.setVisibility(View.VISIBLE);
                            updatePlayPause("PanelLandDlanPlayController", "updatePlayState", true);
                            PlayerCallbackEvent.postIfEnabled(8, Boolean.TRUE);
                        } else if (playState == 2) {
                            playBtn.setSelected(false);
                            playBtn.setTag(1);
                            playBtn.setVisibility(View.VISIBLE);
                            updatePlayPause("PanelLandDlanPlayController", "updatePlayState", false);
                            PlayerCallbackEvent.postIfEnabled(8, Boolean.FALSE);
                        }
                    }
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Stores the info so updatePreview can tell whether it already matches the current album and
     * tv ids, then pushes its image to the seek preview and sets the preview position from the
     * duration. A null info is stored but shows nothing.
     */
    private void setPreview(PreviewInfo info) {
        try {
            this.previewInfo = info;
            if (this.previewInfo != null) {
                PreviewImage image = this.previewInfo.getPreviewImage();
                // When the seek preview is not hidden, the image goes out together with the
                // current download; otherwise only the stored image is replaced.
                if (!SeekPreviewController.hideSeekPreview()) {
                    SeekPreviewController.showDownloadPreview(this.getActivity(), image, this.qimoData.getCurrentDownload());
                } else {
                    SeekPreviewController.updatePreviewImage(image);
                }

                SeekPreviewController.setPreviewPosition(this.qimoData.getDuration());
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
     * Works in two steps. If the seek preview is not hidden and a download exists, its local
     * preview is shown. Then, for the current video, a stored preview with matching album and tv
     * ids is kept, qimoData's cached one is reused when it matches, and otherwise one is
     * requested.
     */
    private void updatePreview() {
        try {
            if (!SeekPreviewController.hideSeekPreview()) {
                DownloadObject obj = this.qimoData.getCurrentDownload();
                if (obj != null) {
                    SeekPreviewController.showDownloadPreview(this.getActivity(), this.qimoData.buildPreviewImage(obj), obj);
                    SeekPreviewController.setPreviewPosition(this.qimoData.getDuration());
                }
            }

            Qimo qimo = this.qimoData.getQimo();
            if (qimo != null) {
                String albumId = qimo.album_id;
                String tvId = qimo.tv_id;
                if (this.previewInfo == null || !TextUtils.equals(this.previewInfo.getAlbumId(), albumId) || !TextUtils.equals(this.previewInfo.getTvId(), tvId)) {
                    if (this.qimoData.isSamePreview(albumId, tvId)) {
                        this.setPreview(this.qimoData.getPreviewInfo());
                    } else {
                        // setPreview runs from this callback once qimoData delivers the result.
                        this.qimoData.requestPreviewImage(albumId, tvId, new DeviceSelectionListener() {
                            @Override
                            public void onDeviceSelected(PreviewInfo result) {
                                setPreview(result);
                            }
                        });
                    }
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
     * Only hides: dolbyBtn when there is no device or isDolbyAvailable is false, earphoneBtn when
     * there is no device or earphoneActive is false. Showing is left to updateDolbyButton,
     * updateButtonStates and updatePlayMode.
     */
    private void updateSideButtons(final QimoDevicesDesc devicesDesc) {
        this.postToUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dolbyBtn != null && (devicesDesc == null || !isDolbyAvailable())) {
                        dolbyBtn.setVisibility(View.GONE);
                    }

                    if (earphoneBtn != null && (devicesDesc == null || !earphoneActive)) {
                        earphoneBtn.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Decides which of earphone, Dolby and speed may be used and marks each with setActivated.
     * With nonzero flags each block comes from its own flag (1 earphone, 2 Dolby, 4 speed); with
     * all-zero flags each is blocked by the other two being on. Example: flags zero, dolbyBtn on,
     * default speed: earphone and speed are deactivated and dolbyBtn stays activated.
     */
    private void updateButtonStates() {
        try {
            boolean isDolby = this.isDolbyOn();
            boolean isEarphone = this.isEarphoneOn();
            boolean isSpeedChanged = this.isSpeedChanged();
            // The earphone button may appear only while dolbyBtn is not on, and dolbyBtn only
            // while the earphone is not on; visibility is raised here and never lowered.
            boolean useEarphone = !isDolby && this.earphoneActive;
            boolean useDolby = !isEarphone && this.isDolbyAvailable();
            boolean blockEarphone = this.qimoData.isFlagsZero()?isDolby || isSpeedChanged:!this.qimoData.hasFlag1();
            boolean blockDolby = this.qimoData.isFlagsZero()?isEarphone || isSpeedChanged:!this.qimoData.hasFlag2();
            boolean blockSpeed = this.qimoData.isFlagsZero()?isEarphone || isDolby:!this.qimoData.hasFlag4();
            if (this.earphoneBtn != null) {
                if (useEarphone && earphoneBtn.getVisibility() != View.VISIBLE) {
                    earphoneBtn.setVisibility(View.VISIBLE);
                }

                this.earphoneBtn.setActivated(!blockEarphone);
            }

            if (this.dolbyBtn != null) {
                if (useDolby && dolbyBtn.getVisibility() != View.VISIBLE) {
                    dolbyBtn.setVisibility(View.VISIBLE);
                }

                this.dolbyBtn.setActivated(!blockDolby);
            }

            if (this.speedBtn != null) {
                this.speedBtn.setActivated(!blockSpeed);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }

            e.printStackTrace();
        }

    }

    /**
     * Reads the name on the calling thread and posts it to the label. With no current video the
     * label keeps its old text.
     */
    private void updateVideoName() {
        DebugLog.i("PanelLandDlanPlayController", new Object[]{"onUVT start"});
        final Qimo cq = this.qimoData.getQimo();
        if (cq != null) {
            final String videoName = cq.getVideoName();
            DebugLog.i("PanelLandDlanPlayController", new Object[]{"onUVT ", videoName});
            this.postToUiThread(new Runnable() {
                @Override
                public void run() {
                    if (videoNameView != null) {
                        videoNameView.setText(videoName);
                    }

                }
            });
        }
    }

    /**
     * A changed speed means the visible speed button shows any text other than the default label;
     * a hidden button always counts as unchanged.
     */
    private boolean isSpeedChanged() {
        return this.speedBtn != null && this.speedBtn.getVisibility() == View.VISIBLE && !this.defaultSpeedText.equals(this.speedBtn.getText());
    }

    /**
     * Full redraw used when the bottom bar opens. Most of these calls post their view changes, so
     * they reach the views in the order they were posted; updateButtonStates reads the button
     * states directly.
     */
    private void refreshAllWidgets() {
        try {
            this.updateDeviceMode();
            this.updateEpisodeButton();
            this.updateNextButton();
            this.updateProgress();
            this.updateRateText();
            this.updateDeviceName();
            this.updateVideoName();
            this.setRateVisible(this.isPlayerConnected(), "updateWidgetsStatus");
            this.updateDolbyButton();
            this.updateButtonStates();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    /**
     * The player's volume availability serves as the connected test; setRateVisible shows the rate
     * button only when it holds.
     */
    private boolean isPlayerConnected() {
        return this.player != null && this.player.isVolumeAvailable();
    }

    /**
     * Acts only when input is accepted, which also means player is non-null, and only while
     * casting. It steps through seekByStep(false) and reports cast_yl; the volume-down button and
     * the volume_down voice action both land here.
     */
    private void volumeDown() {
        if (!this.isControllable((View)null) && this.player.isCasting()) {
            this.seekByStep(false);
            this.reportControlEvent("", "cast_yl");
        }
    }

    /**
     * Adapts the controls to the device kind. In cast mode 0: no device selected while loading or
     * cast-ready hides progress, times and play and shows only next; no device otherwise hides
     * next too but enables rate and earphone mode; a selected device shows play and next. Any
     * other cast mode shows next and turns earphone mode off. The player is read inside the posted
     * runnable, not at call time.
     */
    private void updateDeviceMode() {
        if (this.player != null) {
            DebugLog.i("PanelLandDlanPlayController", new Object[]{"newtype=", this.player.isDeviceSelected()});
            this.postToUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (qimoData.getCastMode() == 0) {
                            if (!player.isDeviceSelected() && (player.isLoading() || player.isCastReady())) {
                                DebugLog.i("PanelLandDlanPlayController", new Object[]{"the device is old TV or Box!!"});
                                setRateVisible(false, "oldDevice box or TV");
                                setEarphoneMode(false);
                                progressBar.setVisibility(View.INVISIBLE);
                                playBtn.setVisibility(View.GONE);
                                nextBtn.setVisibility(View.VISIBLE);
                                currentTimeView.setVisibility(View.GONE);
                                totalTimeView.setVisibility(View.GONE);
                            } else {
                                if (!player.isDeviceSelected()) {
                                    DebugLog.i("PanelLandDlanPlayController", new Object[]{"the device is old device but not TV or Box!!"});
                                    playBtn.setVisibility(View.GONE);
                                    totalTimeView.setVisibility(View.GONE);
                                    currentTimeView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    nextBtn.setVisibility(View.GONE);
                                    setRateVisible(true, "oldDevice not box nor TV");
                                    setEarphoneMode(true);
                                } else if (player.isDeviceSelected()) {
                                    DebugLog.i("PanelLandDlanPlayController", new Object[]{"the device is new device"});
                                    playBtn.setVisibility(View.VISIBLE);
                                    nextBtn.setVisibility(View.VISIBLE);
                                    setRateVisible(true, "oldDevice not old");
                                    setEarphoneMode(true);
                                } else {
                                    setEarphoneMode(false);
                                }

                            }
                        } else {
                            nextBtn.setVisibility(View.VISIBLE);
                            setEarphoneMode(false);
                        }
                    } catch (Exception e) {
                        if (DebugLog.isDebug()) {
                            throw e;
                        }

                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Same as volumeDown, but it steps forward with seekByStep(true).
     */
    private void volumeUp() {
        if (!this.isControllable((View)null) && this.player.isCasting()) {
            this.seekByStep(true);
            this.reportControlEvent("", "cast_yl");
        }
    }

    /**
     * Runs only when a device is selected or the cast mode is not 0. Seeking is hidden and
     * inputLocked set when the duration is 0 or less, or when the video's ctype is 3 outside cast
     * mode 0; otherwise the times and bar show and inputLocked is cleared.
     */
    private void onSeekHideOperate() {
        if (this.player.isDeviceSelected() || this.qimoData.getCastMode() != 0) {
            this.postToUiThread(new Runnable() {
                @Override
                public void run() {
                    Qimo cqimo = qimoData.getQimo();
                    String ctype = "";
                    if (cqimo != null) {
                        ctype = cqimo.getCtype();
                    }

                    DebugLog.i("PanelLandDlanPlayController", new Object[]{"onHideSeekOperate ctype = ", ctype});
                    if (qimoData.getDuration() <= 0) {
                        totalTimeView.setVisibility(View.INVISIBLE);
                        currentTimeView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        // inputLocked is read by the base controller; setting it here pairs it
                        // with the hidden seek controls.
                        inputLocked = true;
                        DebugLog.i("PanelLandDlanPlayController", new Object[]{"hide seek operate total time = ", qimoData.getDuration(), ""});
                    } else if (ctype != null && ctype.equals("3") && qimoData.getCastMode() != 0) {
                        totalTimeView.setVisibility(View.INVISIBLE);
                        currentTimeView.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        inputLocked = true;
                        DebugLog.i("PanelLandDlanPlayController", new Object[]{"hide seek operate ctype = 3"});
                    } else {
                        totalTimeView.setVisibility(View.VISIBLE);
                        currentTimeView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        inputLocked = false;
                        DebugLog.i("PanelLandDlanPlayController", new Object[]{"set seek operate visible"});
                    }

                }
            });
        }
    }

    /**
     * Stops the two one-second tick loops, messages 1 and 2; the message-0 loop is stopped
     * separately by pauseProgress.
     */
    private void stopTimers() {
        if (uiHandler != null) {
            uiHandler.removeMessages(2);
            uiHandler.removeMessages(1);
        }

    }

    /**
     * Drops every pending message 0 to 5, including the delayed hides of the guide and the volume
     * tip.
     */
    private void removeAllMessages() {
        if (uiHandler != null) {
            uiHandler.removeMessages(0);
            uiHandler.removeMessages(1);
            uiHandler.removeMessages(2);
            uiHandler.removeMessages(3);
            uiHandler.removeMessages(4);
            uiHandler.removeMessages(5);
        }
    }

    /**
     * Turns a 0-100 value into a position as percent * duration / 100 in long arithmetic, for
     * example 25 of 3600 gives 900. The player seeks only when bound and the duration is positive,
     * but the time label is always set, to 0 when there is no duration.
     */
    private void seekToPercent(int percent) {
        long totalTime = this.qimoData.getDuration();
        long toTime = (long)percent * totalTime / 100L;
        if (this.player != null && totalTime > 0L) {
            this.player.seekTo((int)toTime);
            DebugLog.i("PanelLandDlanPlayController", new Object[]{"onSeekBarProgress mListener != null"});
        }

        this.currentTimeView.setText(StringUtils2.formatTime((int)toTime));
        DebugLog.i("PanelLandDlanPlayController", new Object[]{"SeekBar progress: ", percent, "  seektotime: ", toTime});
    }

    /**
     * Starts loops 2 and 1 at once; each handler case re-posts itself every 1000 ms until
     * stopTimers or removeAllMessages removes it. A second call without stopping in between queues
     * a second chain of each.
     */
    private void startTimers() {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(2);
            uiHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Posts the selection change for dolbyBtn and applies the new rate at once on the calling
     * thread through onRateSelected; dolbyBtn must be non-null when the posted runnable runs.
     */
    private void setDolbyState(final Boolean isDolby, final int newRate) {
        this.postToUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDolby) {
                    dolbyBtn.setSelected(true);
                } else {
                    dolbyBtn.setSelected(false);
                }

            }
        });
        this.onRateSelected(newRate);
    }

    /**
     * Has no body, so the message-1 loop only re-schedules itself.
     */
    private void onProgressTick() {
    }

    private void onStatusTick() {
    }

    /**
     * Called when the panel is shown: reports a lock event for dolbyBtn and for speedBtn, each
     * only if it is visible.
     */
    private void reportBlockedState() {
        if (this.dolbyBtn != null && this.dolbyBtn.getVisibility() == View.VISIBLE) {
            this.reportLockEvent("dolby_block", "");
        }

        if (this.speedBtn != null && this.speedBtn.getVisibility() == View.VISIBLE) {
            this.reportLockEvent("cast_bsbf_block", (String)null);
        }

    }

    /**
     * The connection is read on the calling thread and captured. The rate button shows only if
     * visible was asked for and the player was connected at call time; tag only goes to the log.
     */
    private void setRateVisible(final boolean visible, String tag) {
        final boolean connected = this.isPlayerConnected();
        DebugLog.i("PanelLandDlanPlayController", new Object[]{"setRCVisible : ", visible, " and ", connected, " from ", tag});
        this.postToUiThread(new Runnable() {
            @Override
            public void run() {
                if (subtitleText != null) {
                    if (visible && connected) {
                        subtitleText.setVisibility(View.VISIBLE);
                    } else {
                        subtitleText.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * After the base handling, posts a step that hides the rate button and calls
     * setPanelLayout(true).
     */
    @Override
    public void showCastFailed() {
        super.showCastFailed();
        this.postToUiThread(new Runnable() {
            @Override
            public void run() {
                setRateVisible(false, "castFailed");
                setPanelLayout(true);
            }
        });
    }

    /**
     * Hides the bottom and middle areas with status 4, the rate button and earphone mode,
     * refreshes the device name, shows the connect-failed tip and re-lays out the panel.
     */
    @Override
    public void showConnectFailed() {
        try {
            super.showConnectFailed();
            this.setBlStatus(4, "connectFailed");
            this.setMvStatus(4, "connectFailed");
            this.setRateVisible(false, "connectFailed");
            this.setEarphoneMode(false);
            this.updateDeviceName();
            this.showTipText(this.getActivity().getString(StringRes.castTitle), StringRes.tipConnectFailed, (String)null, true);
            this.setPanelLayout(true);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }

            e.printStackTrace();
        }

    }

    /**
     * Opens the episode or recommendation panel according to episodeMode from updateEpisodeButton;
     * UNKNOW opens nothing.
     */
    public void showEpisodeOrRecommend() {
        try {
            PanelLandDlanPlayController.EpisodeMode mode = this.episodeMode;
            if (mode == PanelLandDlanPlayController.EpisodeMode.EPISODE) {
                this.sendCastCommand(CastPanel.PanelType.EPISODE);
            } else if (mode == PanelLandDlanPlayController.EpisodeMode.RECOMMEND) {
                this.sendCastCommand(CastPanel.PanelType.RECOMMEND);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }

            e.printStackTrace();
        }

    }

    @Override
    protected String createLogTag() {
        return "PanelLandDlanPlayController";
    }

    /**
     * Showing inflates the guide stub once and hides it on any touch. Hiding also shows the volume
     * tip the first time, then stores false under FIRST_USE_QIMO_KEY_VOLUME_GUID so it never
     * appears again. Message 4, queued by onPanelClosed, hides the guide after 2 s.
     */
    public void toggleGuide(final boolean show) {
        this.postToUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (show) {
                        if (guideStub != null && guideStub.getParent() != null) {
                            // ViewStub.inflate replaces the stub in its parent, so getParent()
                            // becomes null and inflation happens at most once; later calls reuse
                            // guideView.
                            guideView = guideStub.inflate();
                        }

                        if (guideView != null) {
                            guideView.setClickable(true);
                            guideView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    toggleGuide(false);
                                    return true;
                                }
                            });
                            guideView.setVisibility(View.VISIBLE);
                            hintView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (guideView != null) {
                            guideView.setVisibility(View.GONE);
                            hintView.setVisibility(View.GONE);
                        }

                        Context context = QyContext.getAppContext();
                        if (SharedPreferencesFactory.get(context, "FIRST_USE_QIMO_KEY_VOLUME_GUID", true)) {
                            showVolumeGuide(true);
                            SharedPreferencesFactory.set(context, "FIRST_USE_QIMO_KEY_VOLUME_GUID", false);
                        }
                    }
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Maps seven voice action names to controller methods; each handler ignores its JSON argument.
     * Every target method runs its own isControllable check, so voice commands are ignored under
     * the same conditions as taps.
     */
    public void registerVoiceActions() {
        VoiceActions.register("dlna_device_change", new IAIVoiceAction() {
            @Override
            public void execute(String json) {
                switchDevice();
            }
        });
        VoiceActions.register("dlna_exit", new IAIVoiceAction() {
            @Override
            public void execute(String json) {
                exitCast();
            }
        });
        VoiceActions.register("volume_up", new IAIVoiceAction() {
            @Override
            public void execute(String json) {
                volumeUp();
            }
        });
        VoiceActions.register("volume_down", new IAIVoiceAction() {
            @Override
            public void execute(String json) {
                volumeDown();
            }
        });
        VoiceActions.register("halfscreen", new IAIVoiceAction() {
            @Override
            public void execute(String json) {
                exitHalfScreen();
            }
        });
        VoiceActions.register("play", new IAIVoiceAction() {
            @Override
            public void execute(String json) {
                resumePlayback();
            }
        });
        VoiceActions.register("pause", new IAIVoiceAction() {
            @Override
            public void execute(String json) {
                pausePlayback();
            }
        });
    }

    /**
     * Posts the finished state: finished tip, bottom and middle areas at status 4, rate button
     * hidden and a full-panel layout.
     */
    @Override
    public void showFinished() {
        super.showFinished();
        this.postToUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    showTipText(getActivity().getString(StringRes.castTitle), StringRes.tipFinished, (String)null, true);
                    setBlStatus(4, "finished");
                    setMvStatus(4, "finished");
                    setRateVisible(false, "finished");
                    setPanelLayout(true);
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Opens the device chooser through sendCastCommand on the UI thread and reports the switch
     * event; ignored while input is blocked.
     */
    public void switchDevice() {
        if (!this.isControllable((View)null)) {
            this.postToUiThread(new Runnable() {
                @Override
                public void run() {
                    sendCastCommand(CastPanel.PanelType.CAST_SELECT_DEVICE);
                }
            });
            this.reportControlEvent("", "cast_h_switch_trigger");
        }
    }

    /**
     * Redraws for playing or paused: play button and tip, and, when isControllerIdle, the bottom
     * bar, middle view, rate button and earphone mode; then seek availability, labels, preview and
     * total time. rateEnable also shows the playing tip.
     */
    @Override
    public void showPlayingOrPaused(boolean rateEnable) {
        try {
            super.showPlayingOrPaused(rateEnable);
            this.updatePlayState(this.qimoData.getPlayStatus());
            this.setTipVisible(this.qimoData.getShowingTip());
            if (this.isControllerIdle()) {
                DebugLog.w("PanelLandDlanPlayController", new Object[]{"showPlayingOrPaused #"});
                this.setBlStatus(0, "showPlayingOrPaused # right view gone");
                this.setMvStatus(0, "showPlayingOrPaused # right view gone");
                this.setRateVisible(true, "showPlayingOrPaused # right view gone");
                this.setEarphoneMode(true);
            }

            this.onSeekHideOperate();
            this.updateRateText();
            this.updateDeviceName();
            this.updateVideoName();
            this.updatePreview();
            if (this.totalTimeView != null) {
                DebugLog.i("PanelLandDlanPlayController", new Object[]{"total play time is ", this.qimoData.getDuration(), ""});
                this.totalTimeView.setText(StringUtils2.formatTime(this.qimoData.getDuration()));
            }

            int playStatus = this.qimoData.getPlayStatus();
            int status = this.qimoData.getLastPlayStatus();
            // Example: last status 5 and now 1 runs the show animation, as does a previousStatus
            // of 0 or 1; last 2, now 1 with previousStatus 2 only calls setPanelLayout(true), and
            // an unchanged status does neither.
            if (status == 5 && playStatus == 1 || this.previousStatus == 0 || this.previousStatus == 1) {
                this.postShowAnimation();
            } else if (status != playStatus) {
                this.setPanelLayout(true);
            }

            if (rateEnable) {
                this.showTipText(this.getActivity().getString(StringRes.castTitle), StringRes.tipPlaying, (String)null, true);
            }

            this.updateDolbyButton();
            this.updateButtonStates();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }

            e.printStackTrace();
        }

    }

    /**
     * Returns early when the tag is already 1 (paused); otherwise marks the button paused and
     * reports. It toggles the player through toggleVideoMode while casting, and still toggles when
     * the button has no usable tag.
     */
    public void pausePlayback() {
        try {
            if (!this.isControllable((View)null)) {
                if (this.playBtn != null && this.playBtn.getTag() != null && this.playBtn.getTag() instanceof Integer) {
                    if ((Integer)this.playBtn.getTag() == 1) {
                        return;
                    }

                    this.playBtn.setSelected(true);
                    this.playBtn.setTag(1);
                    this.reportControlEvent("", CastUtils.isFullScreen(this.getActivity())?"cast_f_resume":"cast_h_resume");
                }

                if (this.player != null && this.player.isCasting()) {
                    this.toggleVideoMode();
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

    public void unregisterVoiceActions() {
        VoiceActions.unregister("dlna_device_change");
        VoiceActions.unregister("dlna_exit");
        VoiceActions.unregister("dlna_exit");
        VoiceActions.unregister("volume_up");
        VoiceActions.unregister("volume_down");
        VoiceActions.unregister("fullscreen");
        VoiceActions.unregister("play");
        VoiceActions.unregister("pause");
    }

    /**
     * Mirror of pausePlayback: returns when the tag is already 0 (playing), otherwise marks the
     * button playing and reports, then toggles the player while casting.
     */
    public void resumePlayback() {
        try {
            if (!this.isControllable((View)null)) {
                if (this.playBtn != null && this.playBtn.getTag() != null && this.playBtn.getTag() instanceof Integer) {
                    if ((Integer)this.playBtn.getTag() == 0) {
                        return;
                    }

                    this.playBtn.setSelected(false);
                    this.playBtn.setTag(0);
                    this.reportControlEvent("", CastUtils.isFullScreen(this.getActivity())?"cast_f_pause":"cast_h_pause");
                }

                if (this.player != null && this.player.isCasting()) {
                    this.toggleVideoMode();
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
     * Prepares the panel for a cast that is starting: seek check, sub menus closed, tip hidden,
     * hint visibility from qimoData's active flag, both areas at status 4, then the starting tip
     * and the casting views.
     */
    @Override
    public void showStarting() {
        try {
            super.showStarting();
            this.onSeekHideOperate();
            this.dismissSubMenu();
            this.setTipVisible(false);
            this.setHintVisible(this.qimoData.getActive());
            this.setBlStatus(4, "starting");
            this.setMvStatus(4, "starting");
            this.setPanelLayout(false);

            // This inner try lets a failure while formatting the tip skip only the tip in release
            // builds, so showCastingViews still runs.
            try {
                this.showTip(QyContext.getAppContext().getString(StringRes.tipStarting, new Object[]{""}));
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }

                e.printStackTrace();
            }

            this.showCastingViews();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    /**
     * Leaves casting in stages. Orientation is locked and status set to 3, which makes
     * isControllable block input; the bar hides with an animation, and only when it ends is the
     * device cleared, status set to -1 and orientation unlocked. The quit event is reported before
     * the animation ends.
     */
    public void exitCast() {
        try {
            if (!this.isControllable((View)null)) {
                PlayerUtils.setOrientationLock(this.castMode, true);
                this.updateStatus(3);
                this.hideBar(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (player != null) {
                            player.clearDevice();
                        }

                        updateStatus(-1);
                        PlayerUtils.setOrientationLock(castMode, false);
                    }
                });
                DebugLog.i("PanelLandDlanPlayController", new Object[]{"click land exit qimo!"});
                this.reportControlEvent((String)null, "cast_f_quit");
                // Only where isChannelKeyTwo is true: the service proxy cancels notification 2011
                // and is told the screencast state is off.
                if (BuildConfigUtils.isChannelKeyTwo()) {
                    ZentaFenSdk.getInstance(QyContext.getAppContext()).execute(new ZentaFenClientDispatcher.VideoTask() {
                        @Override
                        public void run(ZentaFenServiceProxy proxy) {
                            proxy.cancelNotification(2011);
                            proxy.onScreencastStateChange(false);
                        }
                    });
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
     * Asks eventListener for an episode state and posts the buttons: 0 hides both, 1 shows the
     * episode button with its normal colors and shared listener, 2 shows the recommend button, 3
     * shows a dimmed episode button whose click only shows a toast. States 1 and 2 set episodeMode
     * and enable episode opening; 3 leaves episodeMode as it was.
     */
    public void updateEpisodeButton() {
        DebugLog.i("PanelLandDlanPlayController", new Object[]{"updateEpisodeBtn"});
        if (this.episodeBtn != null && this.recommendBtn != null) {
            if (this.eventListener != null) {
                final Integer episodeState = (Integer)this.eventListener.invoke(32770);
                this.postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (episodeState == 0) {
                                episodeBtn.setVisibility(View.GONE);
                                recommendBtn.setVisibility(View.GONE);
                            } else if (episodeState == 1) {
                                episodeBtn.setVisibility(View.VISIBLE);
                                episodeBtn.setTextColor(episodeBtnColors);
                                episodeBtn.setOnClickListener(clickListener);
                                recommendBtn.setVisibility(View.GONE);
                                episodeMode = EpisodeMode.EPISODE;
                            } else if (episodeState == 2) {
                                recommendBtn.setVisibility(View.VISIBLE);
                                episodeBtn.setVisibility(View.GONE);
                                episodeMode = EpisodeMode.RECOMMEND;
                            } else if (episodeState == 3) {
                                episodeBtn.setVisibility(View.VISIBLE);
                                episodeBtn.setTextColor(1728053247);
                                episodeBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String msg = "\u5f53\u524d\u6a21\u5f0f\u4e0d\u652f\u6301\u9009\u96c6\u54e6";
                                        ToastHelper.showTextToast(v.getContext(), msg);
                                    }
                                });
                            }

                            if (episodeState == 1 || episodeState == 2) {
                                PlayerDataController.enableOpenEpisode();
                            }
                        } catch (Exception e) {
                            if (DebugLog.isDebug()) {
                                throw e;
                            }

                            e.printStackTrace();
                        }

                    }
                });
            }

            DebugLog.i("PanelLandDlanPlayController", new Object[]{"Cast EpisodeList = ", this.episodeMode, ""});
        }
    }

    /**
     * Posts the transitioned state: playing tip, both areas at status 4, rate button and earphone
     * mode off.
     */
    @Override
    public void showTransitioned() {
        super.showTransitioned();
        this.postToUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    showTipText(getActivity().getString(StringRes.castTitle), StringRes.tipPlaying, (String)null, true);
                    setBlStatus(4, "transitioned");
                    setMvStatus(4, "transitioned");
                    setRateVisible(false, "transitioned");
                    setEarphoneMode(false);
                    // The layout change and casting views run only when previousStatus is neither
                    // 0 nor 1.
                    if (previousStatus != 1 && previousStatus != 0) {
                        setPanelLayout(false);
                        showCastingViews();
                    }
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Exits without the hide animation: locks orientation, sets status 3, reports, sets the
     * player's paused flag, then sets status -1 and unlocks. With an activity the paused flag is
     * posted and not waited for; without one it is set directly.
     */
    public void exitCastWithCallback(final boolean isPaused) {
        try {
            if (this.isControllable((View)null)) {
                return;
            }

            PlayerUtils.setOrientationLock(this.castMode, true);
            this.updateStatus(3);
            DebugLog.i("PanelLandDlanPlayController", new Object[]{"click land exit qimo!"});
            this.reportControlEvent((String)null, "cast_f_quit");
            if (this.getActivity() != null) {
                this.postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (player != null) {
                            player.setPaused(isPaused);
                        }

                    }
                });
            } else {
                try {
                    if (this.player != null) {
                        this.player.setPaused(isPaused);
                    }
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }

                    e.printStackTrace();
                }
            }

            this.updateStatus(-1);
            PlayerUtils.setOrientationLock(this.castMode, false);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows next only when the last list item's tv id differs from the current video's. Example: a
     * list ending with tv id B while playing A shows it, while playing B hides it. A null or empty
     * list, a null last item or any missing id hides it.
     */
    public void updateNextButton() {
        this.postToUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<QimoVideoListItem> videos = qimoData.getQimoVideoList();
                    if (videos != null && !videos.isEmpty()) {
                        QimoVideoListItem last = videos.get(videos.size() - 1);
                        boolean showBtn = false;
                        if (last != null) {
                            String tvId = last.tvid;
                            Qimo current = qimoData.getQimo();
                            if (current != null) {
                                String currentTvId = current.getTv_id();
                                if (tvId != null && currentTvId != null && !tvId.equals(currentTvId)) {
                                    showBtn = true;
                                }
                            }
                        }

                        if (!showBtn) {
                            nextBtn.setVisibility(View.GONE);
                        } else {
                            nextBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (videos != null) {
                            DebugLog.i("PanelLandDlanPlayController", new Object[]{videos.size(), ""});
                        }

                        nextBtn.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Posts the unconnected state: unconnected tip, both areas at status 4, rate button and
     * earphone mode off, device name refreshed and full-panel layout.
     */
    @Override
    public void showUnConnected() {
        super.showUnConnected();
        this.postToUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    showTipText(getActivity().getString(StringRes.castTitle), StringRes.tipUnconnected, (String)null, true);
                    setBlStatus(4, "unconnected");
                    setMvStatus(4, "unconnected");
                    setRateVisible(false, "unconnected");
                    setEarphoneMode(false);
                    updateDeviceName();
                    setPanelLayout(true);
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Inflates the landscape layout with the context from ContextUtils.getOriginalContext and
     * finds the widgets, part of them through findViews. It hides the time labels and progress
     * until a mode decides, resets them to 0 and adds rootView to parentView; listeners are
     * attached later by initListeners.
     */
    protected void initViews() {
        try {
            Context themeWrapper = ContextUtils.getOriginalContext(this.getActivity());
            this.rootView = View.inflate(themeWrapper, LayoutIds.landController, null);
            this.fitLayout = (FitWindowsRelativeLayout)this.rootView.findViewById(ViewIds.fitLayout);
            // The fit listener gets the system-window insets for this layout and turns the side
            // insets into padding.
            this.fitLayout.setOnFitSystemWindowsListener(this.fitListener);
            this.deviceNameView = (TextView)this.rootView.findViewById(ViewIds.deviceName);
            this.errorText = (TextView)this.rootView.findViewById(ViewIds.statusText);
            this.guideStub = (ViewStub)this.rootView.findViewById(ViewIds.guideStub);
            this.halfScreenBtn = (ImageView)this.rootView.findViewById(ViewIds.halfScreenBtn);
            this.playBtn = (ImageView)this.rootView.findViewById(ViewIds.playBtn);
            this.totalTimeView = (TextView)this.rootView.findViewById(ViewIds.totalTime);
            this.currentTimeView = (TextView)this.rootView.findViewById(ViewIds.currentTime);
            this.progressBar = (SeekBar)this.rootView.findViewById(ViewIds.progressBar);
            this.hintView2 = (TextView)this.rootView.findViewById(ViewIds.hintText);
            this.earphoneBtn = (ImageView)this.rootView.findViewById(ViewIds.earphoneBtn);
            this.nextBtn = (ImageView)this.rootView.findViewById(ViewIds.nextBtn);
            this.episodeBtn = (TextView)this.rootView.findViewById(ViewIds.episodeBtn);
            this.episodeBtnColors = this.episodeBtn.getTextColors();
            this.dolbyBtn = (TextView)this.rootView.findViewById(ViewIds.dolbyBtn);
            this.speedBtn = (TextView)this.rootView.findViewById(ViewIds.speedBtn);
            this.langBtn = (TextView)this.rootView.findViewById(ViewIds.langBtn);
            this.recommendBtn = (TextView)this.rootView.findViewById(ViewIds.recommendBtn);
            this.switchBtn = (TextView)this.rootView.findViewById(ViewIds.switchBtn);
            this.findViews();
            this.volumeUpBtn = this.rootView.findViewById(ViewIds.volumeUpBtn);
            this.volumeDownBtn = this.rootView.findViewById(ViewIds.volumeDownBtn);
            this.videoNameView = (TextView)this.rootView.findViewById(ViewIds.videoName);
            this.tipView = (TextView)this.rootView.findViewById(ViewIds.volumeGuideTip);
            this.totalTimeView.setVisibility(View.GONE);
            this.currentTimeView.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.INVISIBLE);
            this.totalTimeView.setText(StringUtils2.formatTime(0));
            this.currentTimeView.setText(StringUtils2.formatTime(0));
            this.progressBar.setProgress(0);
            this.parentView.addView(this.rootView);
            // Binds the thumb animator to the bar through a weak reference, so the handler does
            // not keep the view alive.
            this.thumbHandler.bindBar(this.progressBar);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    /**
     * Available only in cast mode 0 and when resolveAlternateRate gives anything other than -1 for
     * the current rate; with no current video rate 0 is used.
     */
    public boolean isDolbyAvailable() {
        boolean dolbyAvailable = false;
        if (this.qimoData.getCastMode() != 0) {
            dolbyAvailable = false;
        } else {
            int currentRate = 0;
            if (this.qimoData.getQimo() != null) {
                currentRate = this.qimoData.getQimo().getResolution();
            }

            int newRate = this.qimoData.resolveAlternateRate(currentRate);
            if (newRate == -1) {
                dolbyAvailable = false;
            } else {
                dolbyAvailable = true;
            }
        }

        return dolbyAvailable;
    }

    /**
     * True when the current rate already equals its alternate, meaning the alternate is in use.
     * Cast modes other than 0, or an alternate of -1, give false.
     */
    public boolean isDolbyMatched() {
        if (this.qimoData.getCastMode() != 0) {
            return false;
        } else {
            int currentRate = 0;
            if (this.qimoData.getQimo() != null) {
                currentRate = this.qimoData.getQimo().getResolution();
            }

            this.qimoData.resolveRate(currentRate);
            int dolbyRate = this.qimoData.resolveAlternateRate(currentRate);
            if (dolbyRate == -1) {
                return false;
            } else {
                return currentRate == dolbyRate;
            }
        }
    }

    /**
     * Creates the seek preview callbacks, attaches the shared click listener to every control and
     * wires the seek bar. It then paints the initial rate, play state, margins, Dolby button, play
     * mode and button states. All views must already be found; apart from halfScreenBtn none is
     * null-checked.
     */
    protected void initListeners() {
        if (this.clickListener == null) {
            this.clickListener = new PanelLandDlanPlayController.ControlClickListener();
        }

        this.seekPanel = new PanelCallback() {
            @Override
            public void onPrepare() {
                if (SeekPreviewController.startSeekPreview()) {
                    SeekPreviewController.showSeekPreview();
                }

            }

            @Override
            public boolean isReady() {
                return SeekPreviewController.startSeekPreview();
            }

            // Receives a position and total from onStartTrackingTouch. fromUser is inverted into
            // the forward flag, so the false passed there means forward; the preview is placed 58
            // dp from the fit layout and the times are redrawn.
            @Override
            public void onSpeedChanged(int currentPos, int totalPos, boolean fromUser) {
                boolean seekForward = !fromUser;

                try {
                    SeekPreviewController.setPreviewControl(currentPos, totalPos, seekForward);
                    SeekPreviewController.updatePreviewControl(ViewIds.fitLayout, 0, DensityUtils.dip2px(getActivity(), 58.0F));
                    showSeekTime((long)currentPos, (long)totalPos);
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }

                    e.printStackTrace();
                }

            }

            // Resets the preview and shows it again 700 ms later through rootView, or at once when
            // rootView is null.
            @Override
            public void onRelease() {
                SeekPreviewController.resetSeekPreview();
                if (rootView != null) {
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SeekPreviewController.showSeekPreview();
                        }
                    }, 700L);
                } else {
                    SeekPreviewController.showSeekPreview();
                }

            }

            // rewinding is inverted into the forward flag; the seek bar passes true when progress
            // went down since the last change.
            @Override
            public void onResolutionChanged(int currentTime, int totalTime, boolean rewinding) {
                boolean seekForward = !rewinding;
                SeekPreviewController.setPreviewControl(currentTime, totalTime, seekForward);
                PanelLandDlanPlayController.this.showSeekTime((long)currentTime, (long)totalTime);
            }
        };
        this.volumeUpBtn.setOnClickListener(this.clickListener);
        this.volumeDownBtn.setOnClickListener(this.clickListener);
        this.errorText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwards touches on the status text to onTouchEvent, including double-tap
                // detection, and returns false so the view still handles them itself.
                onTouchEvent(event);
                return false;
            }
        });
        this.exitBtn.setOnClickListener(this.clickListener);
        if (this.halfScreenBtn != null) {
            this.halfScreenBtn.setOnClickListener(this.clickListener);
        }

        this.playBtn.setOnClickListener(this.clickListener);
        this.nextBtn.setOnClickListener(this.clickListener);
        this.episodeBtn.setOnClickListener(this.clickListener);
        this.dolbyBtn.setOnClickListener(this.clickListener);
        this.speedBtn.setOnClickListener(this.clickListener);
        this.recommendBtn.setOnClickListener(this.clickListener);
        this.langBtn.setOnClickListener(this.clickListener);
        this.subtitleText.setOnClickListener(this.clickListener);
        this.tipText.setOnClickListener(this.clickListener);
        this.earphoneBtn.setOnClickListener(this.clickListener);
        this.switchBtn.setOnClickListener(this.clickListener);
        this.expandView.setOnClickListener(this.clickListener);
        this.hintView.setOnClickListener(this.clickListener);
        this.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // lastProgress lets onProgressChanged tell the direction; a startProgress of -100
            // marks that no drag start is recorded.
            private int lastProgress;
            private int startProgress = -100;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    long totalTime = qimoData.getDuration();
                    // Example: progress 40 of duration 600 gives 240. The label and preview follow
                    // the finger, but the player seeks only on release.
                    long newTime = (long)progress * totalTime / 100L;
                    seekPanel.onResolutionChanged((int)newTime, (int)totalTime, progress < this.lastProgress);
                    currentTimeView.setText(StringUtils2.formatTime((int)newTime));
                }

                this.lastProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                long totalTime = qimoData.getDuration();
                long newTime = (long)seekBar.getProgress() * totalTime / 100L;
                seekPanel.onSpeedChanged((int)newTime, (int)totalTime, false);
                // Records where the drag began and starts the thumb growth chain (what 0, frame 1)
                // after 60 ms.
                this.startProgress = seekBar.getProgress();
                Message m = new Message();
                m.arg1 = 1;
                m.what = 0;
                thumbHandler.sendMessageDelayed(m, 60L);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    reportControlEvent("", CastUtils.isFullScreen(getActivity())?"cast_f_seek_bar":"cast_h_seek_bar");
                    int newProgress = seekBar.getProgress();
                    // Direction compares the end with the start. An unchanged position reports no
                    // direction event and leaves startProgress for the next drag to overwrite.
                    boolean isPlus = newProgress > this.startProgress;

                    if (this.startProgress >= 0 && newProgress != this.startProgress) {
                        this.startProgress = -100;
                        reportControlEvent("", isPlus ? "cast_full_wqtd" : "cast_full_whtd");
                    }

                    // Seeks to the released position, then starts the shrink chain (what 1 from
                    // frame 4) after 60 ms.
                    seekToPercent(newProgress);
                    Message m = new Message();
                    m.arg1 = 4;
                    m.what = 1;
                    thumbHandler.sendMessageDelayed(m, 60L);
                    if (seekPanel != null) {
                        seekPanel.onRelease();
                    }

                    if (getActivity() != null) {
                        // The toast text depends only on drag direction, not on the distance
                        // moved.
                        AutoTips.show(getActivity(), isPlus ? "\u5feb\u8fdb30\u79d2" : "\u5feb\u900030\u79d2", true, null);
                    }
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }

                    e.printStackTrace();
                }

            }
        });
        this.setRateVisible(this.isPlayerConnected(), "landController init #");
        this.updatePlayState(this.qimoData.getPlayStatus());
        this.onProgressTick();
        this.adjustLayoutMargins();
        this.updateDolbyButton();
        this.updatePlayMode(0);
        this.updateButtonStates();
        AutoTips.dismiss();
    }

    /**
     * Puts a position on the bar and both labels, for example 90 of 360 gives 25. A position past
     * the end or a zero total leaves all three unchanged.
     */
    public void showSeekTime(long currentTime, long totalTime) {
        this.postToUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (currentTime <= totalTime && totalTime != 0L) {
                        long progress = 100L * currentTime / totalTime;
                        if (progressBar != null) {
                            progressBar.setProgress((int)progress);
                        }

                        if (currentTimeView != null) {
                            currentTimeView.setText(StringUtils2.formatTime((int)currentTime));
                        }

                        if (totalTimeView != null) {
                            totalTimeView.setText(StringUtils2.formatTime((int)totalTime));
                        }
                    }
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }

                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Writes into errorText, the status text found in initViews; every tip path in this class ends
     * here.
     */
    public void showTip(final CharSequence tip) {
        this.postToUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (errorText != null) {
                        errorText.setText(tip);
                    }
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }

                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }

    /**
     * Formats percent into the download-percent string and shows it as the status tip.
     */
    @Override
    public void onPlayerStatus(int percent) {
        try {
            String text = this.getActivity().getString(StringRes.downloadPercent, new Object[]{Integer.valueOf(percent)});
            DebugLog.i("PanelLandDlanPlayController", new Object[]{"donePercentUpdate ", text});
            this.showTip(text);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }

            e.printStackTrace();
        }

    }

    /**
     * direction 1 forces the earphone state on, 2 off, and anything else takes
     * DlanPlayBusiness.sEnabled. The button is shown only if earphoneActive or the new state is
     * on; with both false nothing changes.
     */
    @Override
    protected void updatePlayMode(int direction) {
        if (this.earphoneBtn != null) {
            boolean isOn;
            switch(direction) {
                case 1:
                    isOn = true;
                    break;
                case 2:
                    isOn = false;
                    break;
                default:
                    isOn = DlanPlayBusiness.sEnabled;
            }

            if (this.earphoneActive || isOn) {
                final boolean enabled = isOn;
                this.postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (earphoneBtn != null) {
                            earphoneBtn.setVisibility(View.VISIBLE);
                            earphoneBtn.setSelected(enabled);
                        }

                    }
                });
            }

        }
    }

    /**
     * Acts only while qimoData reports holding: shows a hidden parent in fullscreen and restarts
     * the message-0 refresh loop after 1 s. Calling it while that loop already runs adds a second
     * chain.
     */
    public void updateEarphoneVisibility() {
        try {
            if (this.qimoData.getHolding()) {
                if (this.parentView != null && this.parentView.getVisibility() != View.VISIBLE && CastUtils.isFullScreen(this.getActivity())) {
                    this.postToUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parentView.setVisibility(View.VISIBLE);
                        }
                    });
                }

                this.progressRunning = true;
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessageDelayed(0, 1000L);
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }

            e.printStackTrace();
        }

    }

    public void onEarphoneStatusTick(boolean enable) {
    }

    @Override
    public void toggleVideoMode() {
        super.toggleVideoMode();
    }

    public void onEarphoneStatusSwitch(boolean show) {
        this.onEarphoneChanged(show);
    }

    public void showPanel(boolean show) {
        this.setVisible(show);
    }

    /**
     * Called by message 0 every second unless the play status is 100; asks the player to refresh
     * its info.
     */
    public void refreshListener() {
        if (this.player != null) {
            this.player.refreshInfo();
        }

    }

    /**
     * true makes hintView2 INVISIBLE, so it keeps its space, and false shows it; nothing happens
     * without an activity.
     */
    public void setHintVisible(final boolean hide) {
        if (this.hintView2 != null && this.getActivity() != null) {
            this.postToUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (hide) {
                            hintView2.setVisibility(View.INVISIBLE);
                        } else {
                            hintView2.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        if (DebugLog.isDebug()) {
                            throw e;
                        }

                        e.printStackTrace();
                    }

                }
            });
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a bound player is not casting, every event except ACTION_UP is swallowed.
        if (this.player != null && !this.player.isCasting() && event.getAction() != MotionEvent.ACTION_UP) {
            DebugLog.i("PanelLandDlanPlayController", new Object[]{"Ignorge touch Land!"});
            return true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                long currentTime = System.currentTimeMillis();
                // a second tap within 500 ms toggles play/pause
                if (currentTime - this.lastTapTime < 500L) {
                    DebugLog.w("PanelLandDlanPlayController", new Object[]{"onTouchEvent second click  then pause"});
                    this.toggleVideoMode();
                    this.lastTapTime = 0L;
                } else {
                    this.lastTapTime = currentTime;
                }
            }

            return super.onTouchEvent(event);
        }
    }

    /**
     * Only a failed connection, with a device and an inflated status text, shows the
     * connect-failed state; success changes nothing here.
     */
    public void onDeviceConnected(QimoDevicesDesc device, boolean success) {
        DebugLog.i("PanelLandDlanPlayController", new Object[]{"device connect restult = ", success});
        if (device != null && this.errorText != null && !success) {
            this.showConnectFailed();
        }

    }

    /**
     * Sends the control-failure pingback once; castHintShown stops repeats until exitHalfScreen
     * clears it.
     */
    public void toggleControlHint() {
        try {
            if (!this.castHintShown) {
                DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 22, "", CastUtils.isFullScreen(this.getActivity())?"cast_f_control":"cast_h_control", "", CastUtils.isFullScreen(this.getActivity())?"cast_f_fail":"cast_h_fail");
                this.castHintShown = !this.castHintShown;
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
     * Stops loop 0, loops 1 and 2 and the seek preview. Unlike releaseViews it keeps uiHandler and
     * the pending messages 3 to 5.
     */
    public void releaseResources() {
        this.pauseProgress();
        this.stopTimers();
        SeekPreviewController.stopSeekPreview();
    }

    /**
     * Queues message 4, so the guide hides 2 s after the panel closes.
     */
    @Override
    public void onPanelClosed() {
        super.onPanelClosed();
        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(4, 2000L);
        }

    }

    /**
     * Refreshes the device-dependent widgets only while the panel is shown; when it is hidden the
     * base onEnterCast is skipped too.
     */
    @Override
    public void onEnterCast() {
        DebugLog.i("PanelLandDlanPlayController", new Object[]{"refreshControlPanelDueToDeviceChanged, land notify device has changed!"});
        if (this.isShown()) {
            this.updateDeviceMode();
            this.updateNextButton();
            this.updateDeviceName();
            super.onEnterCast();
        }

    }

    /**
     * Clears the flag as well as removing message 0, so a pass that is already being handled does
     * not schedule another.
     */
    public void pauseProgress() {
        this.progressRunning = false;
        if (uiHandler != null) {
            uiHandler.removeMessages(0);
        }

    }

    /**
     * Stops every loop and message, then nulls the static uiHandler; afterwards the methods in
     * this class that check it for null skip their posts.
     */
    @Override
    public void releaseViews() {
        super.releaseViews();
        this.pauseProgress();
        this.stopTimers();
        this.removeAllMessages();
        uiHandler = null;
    }

    /**
     * showHalfScreenTip, showFullScreenTip and showReconnectTip all show the same playing tip
     * through showTipText.
     */
    public void showHalfScreenTip() {
        try {
            this.showTipText(this.getActivity().getString(StringRes.castTitle), StringRes.tipPlaying, (String)null, true);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    public void showFullScreenTip() {
        try {
            this.showTipText(this.getActivity().getString(StringRes.castTitle), StringRes.tipPlaying, (String)null, true);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    public void showReconnectTip() {
        try {
            this.showTipText(this.getActivity().getString(StringRes.castTitle), StringRes.tipPlaying, (String)null, true);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    /**
     * Starts the download tip at 0 percent; onPlayerStatus updates it later.
     */
    public void showDownloadProgress() {
        try {
            String text = this.getActivity().getString(StringRes.downloadPercent, new Object[]{Integer.valueOf(0)});
            DebugLog.i("PanelLandDlanPlayController", new Object[]{"startDownload ", text});
            this.showTip(text);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }

            e.printStackTrace();
        }

    }

    public void onQimoUpdated(Qimo qimo) {
        this.updateVideoName();
    }

    /**
     * Restarts message 0 at once, removing any pending copy first, so only one loop runs from this
     * call.
     */
    public void startSeekTimer() {
        this.progressRunning = true;
        if (uiHandler != null) {
            uiHandler.removeMessages(0);
            uiHandler.sendEmptyMessageDelayed(0, 0L);
        }

    }

    /**
     * Only messageId is used; title, errorCode and clickable are ignored. The string is formatted
     * with an empty argument and parsed as HTML, and nothing shows without a player or with
     * messageId -1.
     */
    public void showTipText(String title, int messageId, String errorCode, boolean clickable) {
        try {
            if (this.player != null && messageId != -1) {
                this.showTip(Html.fromHtml(this.getActivity().getString(messageId, new Object[]{""})));
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    public void onQimoSwitched(Qimo qimo) {
        this.sendCommand(1, 266);
    }

    /**
     * On a failure with a video and an inflated status text: error toast for errorCode,
     * cast-failed state and pingback. Success does nothing.
     */
    public void handleConnectFailure(Qimo qimo, boolean success, int errorCode) {
        try {
            if (qimo != null && this.errorText != null && !success) {
                PlayErrorUtils.showErrorToast(this.getActivity(), errorCode);
                this.showCastFailed();
                DlanPingback.sendEventPingback(DlanPingback.CastChannel.CAST_ALT, 22, "", CastUtils.isFullScreen(this.getActivity())?"cast_f_control":"cast_h_control", "", CastUtils.isFullScreen(this.getActivity())?"cast_f_fail":"cast_h_fail");
                return;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }

            e.printStackTrace();
        }

    }

    /**
     * Showing starts loop 0 at once, then loops 1 and 2, opens the bottom bar and reports blocked
     * buttons. Hiding stops loops 0, 1 and 2 but leaves the delayed messages 3 to 5 queued.
     */
    @Override
    public void setVisible(boolean isShown) {
        super.setVisible(isShown);
        if (isShown) {
            this.startSeekTimer();
            this.startTimers();
            this.showBottomBar(true);
            this.reportBlockedState();
        } else {
            this.pauseProgress();
            this.stopTimers();
        }

    }

    // Steps the seek bar thumb through its frames: what 0 grows it, what 1 shrinks it back
    public static class ThumbAnimHandler extends Handler {
        /**
         * barRef starts null, so bindBar must run before any message is handled.
         */
        WeakReference<SeekBar> barRef = null;

        public void bindBar(SeekBar bar) {
            this.barRef = new WeakReference<>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                SeekBar bar = this.barRef.get();
                if (bar == null) {
                    return;
                }

                Message newMsg;
                // Grow chain: frames 1 to 5, 60 ms apart. Frame 5 ends it and removes any queued
                // what-0 messages.
                if (msg.what == 0) {
                    newMsg = new Message();
                    newMsg.what = 0;
                    switch(msg.arg1) {
                        case 1:
                            bar.setThumb(QyContext.getAppContext().getResources().getDrawable(DrawableIds.thumbFrame1));
                            newMsg.arg1 = 2;
                            this.sendMessageDelayed(newMsg, 60L);
                            break;
                        case 2:
                            bar.setThumb(QyContext.getAppContext().getResources().getDrawable(DrawableIds.thumbFrame2));
                            newMsg.arg1 = 3;
                            this.sendMessageDelayed(newMsg, 60L);
                            break;
                        case 3:
                            bar.setThumb(QyContext.getAppContext().getResources().getDrawable(DrawableIds.thumbFrame3));
                            newMsg.arg1 = 4;
                            this.sendMessageDelayed(newMsg, 60L);
                            break;
                        case 4:
                            bar.setThumb(QyContext.getAppContext().getResources().getDrawable(DrawableIds.thumbFrame4));
                            newMsg.arg1 = 5;
                            this.sendMessageDelayed(newMsg, 60L);
                            break;
                        case 5:
                            bar.setThumb(QyContext.getAppContext().getResources().getDrawable(DrawableIds.thumbFrame5));
                            this.removeMessages(newMsg.what);
                            break;
                        default:
                    }
                }

                // Shrink chain: started at arg1 4, it walks frames 4, 3, 2 and 1 and ends on
                // thumbNormal at arg1 0, 60 ms apart, removing any queued what-1 messages.
                if (msg.what == 1) {
                    newMsg = new Message();
                    newMsg.what = 1;
                    switch(msg.arg1) {
                        case 1:
                            bar.setThumb(QyContext.getAppContext().getResources().getDrawable(DrawableIds.thumbFrame1));
                            newMsg.arg1 = 0;
                            this.sendMessageDelayed(newMsg, 60L);
                            break;
                        case 2:
                            bar.setThumb(QyContext.getAppContext().getResources().getDrawable(DrawableIds.thumbFrame2));
                            newMsg.arg1 = 1;
                            this.sendMessageDelayed(newMsg, 60L);
                            break;
                        case 3:
                            bar.setThumb(QyContext.getAppContext().getResources().getDrawable(DrawableIds.thumbFrame3));
                            newMsg.arg1 = 2;
                            this.sendMessageDelayed(newMsg, 60L);
                            break;
                        case 4:
                            bar.setThumb(QyContext.getAppContext().getResources().getDrawable(DrawableIds.thumbFrame4));
                            newMsg.arg1 = 3;
                            this.sendMessageDelayed(newMsg, 60L);
                            break;
                        case 0:
                            bar.setThumb(QyContext.getAppContext().getResources().getDrawable(DrawableIds.thumbNormal));
                            this.removeMessages(newMsg.what);
                    }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Holds the panel weakly, so queued messages do not keep it alive, and drops every message
     * once the panel is collected. Cases 0 to 2 re-post through the static uiHandler, not through
     * this instance.
     */
    private static class WeakMessageHandler extends Handler {
        private WeakReference<PanelLandDlanPlayController> activityRef;

        public WeakMessageHandler(PanelLandDlanPlayController panel) {
            this.activityRef = new WeakReference<>(panel);
        }

        @Override
        public void handleMessage(Message msg) {
            PanelLandDlanPlayController panel = this.activityRef.get();
            if (panel != null) {
                super.handleMessage(msg);
                switch(msg.what) {
                    case 0:
                        // Message 0 refreshes player info unless the play status is 100, and
                        // re-posts after 1 s only while progressRunning is true.
                        if (panel.qimoData.getPlayStatus() != 100) {
                            panel.refreshListener();
                        }

                        if (panel.progressRunning) {
                            PanelLandDlanPlayController.uiHandler.sendEmptyMessageDelayed(0, 1000L);
                        }
                        break;
                    case 1:
                        panel.onProgressTick();
                        PanelLandDlanPlayController.uiHandler.sendEmptyMessageDelayed(1, 1000L);
                        break;
                    case 2:
                        panel.onStatusTick();
                        PanelLandDlanPlayController.uiHandler.sendEmptyMessageDelayed(2, 1000L);
                        break;
                    // Message 3 has no action; showBottomBar keeps at most one queued.
                    case 3:
                        break;
                    case 4:
                        panel.toggleGuide(false);
                        break;
                    case 5:
                        panel.showVolumeGuide(false);
                        break;
                    default:
                        DebugLog.w("PanelLandDlanPlayController", new Object[]{"handleMessage no case match!"});
                }

            }
        }
    }

    /**
     * One listener for all controls, dispatching by view identity. Nothing runs while
     * isControllable returns true, which also means player is non-null in every branch.
     */
    private class ControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                if (PanelLandDlanPlayController.this.isControllable(v)) {
                    return;
                }

                if (v == PanelLandDlanPlayController.this.volumeUpBtn) {
                    PanelLandDlanPlayController.this.volumeUp();
                } else if (v == PanelLandDlanPlayController.this.volumeDownBtn) {
                    PanelLandDlanPlayController.this.volumeDown();
                } else if (v == PanelLandDlanPlayController.this.switchBtn) {
                    PanelLandDlanPlayController.this.switchDevice();
                } else if (v == PanelLandDlanPlayController.this.exitBtn) {
                    PlayerCallbackEvent.postIfEnabled(2, 1009);
                    PanelLandDlanPlayController.this.exitCast();
                } else if (v == PanelLandDlanPlayController.this.halfScreenBtn) {
                    PanelLandDlanPlayController.this.exitHalfScreen();
                } else if (v == PanelLandDlanPlayController.this.playBtn) {
                    PanelLandDlanPlayController.this.onPlayToggleClick();
                } else if (v == PanelLandDlanPlayController.this.nextBtn) {
                    PanelLandDlanPlayController.this.playNextEpisode();
                } else if (v != PanelLandDlanPlayController.this.episodeBtn && v != PanelLandDlanPlayController.this.recommendBtn) {
                    if (v == PanelLandDlanPlayController.this.dolbyBtn) {
                        // dolbyBtn and earphoneBtn pass their selected state as statu (1 on, 0
                        // off), while speed passes qimoData's play speed; a refused toggle returns
                        // after its toast.
                        if (PanelLandDlanPlayController.this.isFunctionDisabled("Dolby", PanelLandDlanPlayController.this.dolbyBtn.isSelected()?1:0)) {
                            return;
                        }

                        PanelLandDlanPlayController.this.toggleDolby();
                    } else if (v == PanelLandDlanPlayController.this.subtitleText) {
                        // The rate menu opens only while casting; otherwise the tap is ignored
                        // without a report.
                        if (PanelLandDlanPlayController.this.player.isCasting()) {
                            PanelLandDlanPlayController.this.selectCodeRate();
                            PanelLandDlanPlayController.this.reportControlEvent("", "cast_h_cc");
                        }
                    } else if (v == PanelLandDlanPlayController.this.langBtn) {
                        PanelLandDlanPlayController.this.selectAudioTrack();
                        PanelLandDlanPlayController.this.reportControlEvent("cast_langu", "cast_langu");
                    } else if (v == PanelLandDlanPlayController.this.speedBtn) {
                        if (PanelLandDlanPlayController.this.isFunctionDisabled("PlaySpeed", PanelLandDlanPlayController.this.qimoData.getPlaySpeed())) {
                            return;
                        }

                        if (PanelLandDlanPlayController.this.player.isCasting()) {
                            PanelLandDlanPlayController.this.selectPlaySpeed();
                            PanelLandDlanPlayController.this.reportControlEvent("cast_bsbf_block", "bsbfrk");
                        }
                    } else if (v == PanelLandDlanPlayController.this.tipText) {
                        PanelLandDlanPlayController.this.reportPurchaseNeed();
                        PanelLandDlanPlayController.this.reportControlEvent("", "cast_buy_vip");
                    } else if (v == PanelLandDlanPlayController.this.earphoneBtn) {
                        if (PanelLandDlanPlayController.this.isFunctionDisabled("Earphone", PanelLandDlanPlayController.this.earphoneBtn.isSelected()?1:0)) {
                            return;
                        }

                        PanelLandDlanPlayController.this.sendCastCommand(CastPanel.PanelType.CAST_EARPHONE);
                        PanelLandDlanPlayController.this.reportControlEvent("", "cast_miting");
                    } else if (v == PanelLandDlanPlayController.this.expandView) {
                        PanelLandDlanPlayController.this.dismissSubMenu();
                    } else if (v == PanelLandDlanPlayController.this.hintView) {
                        // A tap on the mask view calls setMuted(true) on the player.
                        PanelLandDlanPlayController.this.player.setMuted(true);
                    }
                } else {
                    // Clicks on both the episode and recommend buttons land here, and episodeMode
                    // decides which panel opens. In episode state 3 the episode button's listener
                    // is replaced, so those clicks never reach this branch.
                    PanelLandDlanPlayController.this.showEpisodeOrRecommend();
                    PanelLandDlanPlayController.this.reportControlEvent((String)null, "cast_f_xj");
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
}
