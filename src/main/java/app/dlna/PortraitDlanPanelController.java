/*
 * Runs the portrait casting control panel. It inflates the panel layout, wires up the buttons,
 * seek bar and touch listeners, and redraws the widgets whenever the base controller switches
 * between the starting, playing, transitioned, failed, finished and unconnected screens. Playback
 * state is read from the inherited qimoData, and commands go to the inherited player. Most user
 * actions run only when player is non-null and currentStatus is neither 3 nor -1. A main-looper
 * handler polls progress once a second while seekUpdateEnabled is set, and a second handler steps
 * the seek bar thumb through frame drawables when a drag starts and ends.
 */
package app.dlna;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.baselib.utils.StringUtils2;

import cast.panel.AbstractDlanController;
import cast.panel.CastMenuPanel;
import cast.panel.CastPanel;
import cast.panel.PanelCallback;
import cast.panel.PopupHelper;
import cast.panel.SearchCastPanel;

import app.cast.CastUtils;
import app.cast.DlanPingback;
import app.cast.DlanPingback.CastChannel;
import app.cast.PlayerUtils;
import app.data.Invoker;
import app.lookup.ResLookup;

import hessian.Qimo;

import helper.ViewAnimator;
import voice.VoiceActions;

import res.DimenIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StringRes;
import res.ViewIds;

import java.lang.ref.WeakReference;

import org.teldetix.video.player.PlayErrorUtils;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.video.module.action.aivoice.IAIVoiceAction;

/**
 * 竖屏投屏控制面板。
 *
 * <p>
 * 该控制器负责展示竖屏投屏状态、控制播放行为，并处理手机侧的触摸与点击事件。
 * </p>
 */
public class PortraitDlanPanelController extends AbstractDlanController implements CastMenuPanel.Listener {

    private ImageView volumeDownButton;

    private ImageView volumeUpButton;

    private TextView switchDeviceButton;

    private TextView switchDeviceLabel;

    private ImageView backButton;

    private TextView exitText;

    private TextView exitButton;

    private TextView deviceNameText;

    private ImageView moreButton;

    protected TextView totalTimeText;

    private ImageView playPauseButton;

    protected SeekBar progressSeekBar;

    protected TextView currentTimeText;

    private ImageView fullscreenButton;

    private TextView tipsText;

    private TextView hintText;

    private ViewStub volumeGuideStub;

    private ViewStub earphoneGuideStub;

    private View earphoneGuideView;

    /**
     * Overlay built in bindPlayerViews. The seekPanel callbacks show, update and hide it while the
     * seek bar is dragged. It stays null if bindPlayerViews caught an exception, so every callback
     * checks for null first.
     */
    private AbstractDlanController.SeekBarPanel seekHelper;

    /**
     * One listener shared by every control. It is created lazily in bindControlListeners and
     * dispatches on the clicked view's id.
     */
    private ControlClickListener clickListener;

    private View volumeGuideView;

    private View pauseIconContainer;

    private View playingIconContainer;

    private TextView rateText;

    /**
     * Options menu opened by moreButton. Its Dolby availability, together with earphoneActive,
     * decides whether moreButton is visible (see refreshFullscreenButton).
     */
    private CastPanel subPanel;

    /**
     * Panel shown when rateText is tapped. Its selection is refreshed just before each showing in
     * showPlaylistPanel.
     */
    private CastMenuPanel playlistPanel;

    /**
     * Lets the control-shown pingback go out only once per showing. It is set when the controls
     * appear and cleared when setControllerVisible(false) runs.
     */
    private boolean controlsShown = false;

    /**
     * Animates the seek bar thumb frame by frame. It uses the no-argument Handler constructor, so
     * it runs on the looper of the thread that builds the controller. Messages with what 0 grow
     * the thumb from frame 1 up to the large drawable. Messages with what 1 shrink it from frame 4
     * back to the normal drawable. Each step re-posts the next frame 60 ms later.
     */
    public static class SeekBarThumbHandler extends Handler {

        /**
         * Held weakly so that queued animation messages do not keep the seek bar reachable. Once
         * the reference is cleared, handleMessage returns without drawing.
         */
        WeakReference<SeekBar> seekBarRef = null;

        /**
         * 将处理器绑定到目标滑动条。
         *
         * @param seekBar 控制滑块外观的滑动条。
         */
        public void attachSeekBar(SeekBar seekBar) {
            // Replaces any earlier binding, so messages that are already queued animate the newly
            // attached seek bar.
            seekBarRef = new WeakReference<>(seekBar);
        }

        @Override
        public void handleMessage(Message msg) {
            // Frames can arrive after the view is gone. Without a live seek bar there is nothing
            // to draw, so the chain simply ends.
            SeekBar seekBar = seekBarRef.get();
            if (seekBar == null) {
                return;
            }
            if (msg.what == 0) {
                // A fresh message carries the next frame instead of re-sending the one currently
                // being dispatched.
                Message message = new Message();
                message.what = 0;
                // Growing chain: arg1 runs 1, 2, 3, 4, 5, one step per 60 ms. onStartTrackingTouch
                // posts arg1 1 with a 60 ms delay, so frame 1 appears at about 60 ms and the large
                // thumb at about 60 + 4 × 60 = 300 ms.
                switch (msg.arg1) {
                    case 5:
                        seekBar.setThumb(QyContext.getAppContext().getResources()
                                .getDrawable(DrawableIds.seek_thumb_large));
                        // Final frame of the grow chain. Any still-queued what 0 step is removed
                        // so the thumb stays large.
                        this.removeMessages(message.what);
                        break;
                    case 4:
                        seekBar.setThumb(QyContext.getAppContext().getResources()
                                .getDrawable(DrawableIds.seek_thumb_frame_4));
                        message.arg1 = 5;
                        this.sendMessageDelayed(message, 60L);
                        break;
                    case 3:
                        seekBar.setThumb(QyContext.getAppContext().getResources()
                                .getDrawable(DrawableIds.seek_thumb_frame_3));
                        message.arg1 = 4;
                        this.sendMessageDelayed(message, 60L);
                        break;
                    case 2:
                        seekBar.setThumb(QyContext.getAppContext().getResources()
                                .getDrawable(DrawableIds.seek_thumb_frame_2));
                        message.arg1 = 3;
                        this.sendMessageDelayed(message, 60L);
                        break;
                    case 1:
                        seekBar.setThumb(QyContext.getAppContext().getResources()
                                .getDrawable(DrawableIds.seek_thumb_frame_1));
                        message.arg1 = 2;
                        this.sendMessageDelayed(message, 60L);
                        break;
                    default:
                }
            }

            if (msg.what == 1) {
                Message message = new Message();
                message.what = 1;
                // Shrinking chain. onStopTrackingTouch starts it at arg1 4 with a 60 ms delay, so
                // frames 4, 3, 2 and 1 and then the normal thumb appear at about 60, 120, 180, 240
                // and 300 ms.
                switch (msg.arg1) {
                    case 4:
                        seekBar.setThumb(QyContext.getAppContext().getResources()
                                .getDrawable(DrawableIds.seek_thumb_frame_4));
                        message.arg1 = 3;
                        this.sendMessageDelayed(message, 60L);
                        break;
                    case 3:
                        seekBar.setThumb(QyContext.getAppContext().getResources()
                                .getDrawable(DrawableIds.seek_thumb_frame_3));
                        message.arg1 = 2;
                        this.sendMessageDelayed(message, 60L);
                        break;
                    case 2:
                        seekBar.setThumb(QyContext.getAppContext().getResources()
                                .getDrawable(DrawableIds.seek_thumb_frame_2));
                        message.arg1 = 1;
                        this.sendMessageDelayed(message, 60L);
                        break;
                    case 1:
                        seekBar.setThumb(QyContext.getAppContext().getResources()
                                .getDrawable(DrawableIds.seek_thumb_frame_1));
                        message.arg1 = 0;
                        this.sendMessageDelayed(message, 60L);
                        break;
                    case 0:
                        seekBar.setThumb(QyContext.getAppContext().getResources()
                                .getDrawable(DrawableIds.seek_thumb_normal));
                        // End of the shrink chain. The normal thumb is restored and pending what 1
                        // steps are dropped.
                        this.removeMessages(message.what);
                        break;
                    default:
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Time of the last ACTION_UP seen by onTouchEvent. Two ups less than 500 ms apart count as a
     * double tap, after which this resets to 0 so the next up starts a new pair.
     */
    private long lastTapTime = 0;

    /**
     * Started by the seek bar listener on drag start and drag end. It has no seek bar until
     * bindControlListeners attaches progressSeekBar at its very end.
     */
    private SeekBarThumbHandler seekHandler = new SeekBarThumbHandler();

    /**
     * Gate for the one-second progress poll in uiHandler. stopSeekUpdate clears it;
     * restartSeekUpdate and startProgressUpdates set it again.
     */
    private boolean seekUpdateEnabled = true;

    /**
     * Keeps onServiceDisconnected from sending its failure pingback more than once. It is reset by
     * switchToFullscreen, returnToLocalPlayback and the back/hint click.
     */
    private boolean connectFailedShown = false;

    /**
     * Main-looper handler for delayed UI work. what 0 polls progress, 2 hides the volume guide and
     * 3 hides the tips. what 1 is scheduled by setControllerVisible, but handling it does nothing.
     * releaseViews sets this field to null, so most callers check it before posting.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 更新进度
                case 0:
                    DebugLog.i("PanelPortraitDlanPlayController", "get update progress msg");
                    // Each poll asks the player for progress unless the play status is 100.
                    if (qimoData.getPlayStatus() != 100) {
                        requestProgressUpdate();
                    }
                    // Reschedules itself one second later. Removing the pending poll first keeps a
                    // single loop alive even when a poll is also started from elsewhere.
                    if (seekUpdateEnabled) {
                        DebugLog.i("PanelPortraitDlanPlayController", "get update progress msg");
                        uiHandler.removeMessages(0);
                        uiHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:
                    break;
                case 2:
                    showVolumeGuide(false);
                    break;
                case 3:
                    setTipsVisible(false);
                    break;
                default:
            }
        }
    };

    /**
     * Set while startingAnim plays. animatePlayPauseView ignores further requests in that
     * direction until the animation-end listener clears it.
     */
    private boolean pauseAnimating = false;

    /**
     * Counterpart of pauseAnimating for stoppingAnim. It blocks overlapping animations toward the
     * pause container.
     */
    private boolean playAnimating = false;

    /**
     * Posted one second after earphone mode is entered. Conditions are checked again here because
     * status, the stored flag or controller idleness may have changed during the delay.
     */
    private Runnable earphoneGuideRunnable = new Runnable() {

        @Override
        public void run() {
            if (earphoneGuideView != null) {
                //检查是否适合显示引导条
                if (currentStatus == 2
                        && SharedPreferencesFactory.get(QyContext.getAppContext(), "isEarphoneGuided",
                        true, "qiyi_video_sp") && isControllerIdle()) {
                    // The flag is cleared before showing, so later posts of this runnable and
                    // later onEarphoneModeEntered calls skip the guide.
                    SharedPreferencesFactory.set(QyContext.getAppContext(), "isEarphoneGuided", false, "qiyi_video_sp");
                    ViewAnimator.showWithAnimation(earphoneGuideView, 1, 0.83F, 1, 0f);
                }
            }
        }
    };

    /**
     * 构造函数，初始化竖屏投屏面板。
     * <p>
     * 初始化UI元素和监听器。
     * </p>
     *
     * @param parent      父Activity
     * @param container   面板容器视图
     * @param cast        投屏播放器实例
     * @param cloud       调用器
     * @param streamIndex 用于获取音量与进度调节参考距离的索引
     */
    public PortraitDlanPanelController(Activity parent, ViewGroup container,
                                       CastPlayer cast, Invoker cloud, int streamIndex) {
        super(parent, container, cast, cloud, streamIndex);
        // Both reference distances come from the video size for streamIndex: the first value goes
        // to the volume setting and the second to the seek setting.
        setVolumeRefDistance(PlayerUtils.getVideoSize(streamIndex).first
                .intValue());
        setSeekRefDistance(PlayerUtils.getVideoSize(streamIndex).second
                .intValue());

        // Order matters here. bindControlListeners dereferences fields such as progressSeekBar,
        // volumeUpButton and hintView, which inflatePanelViews and its helpers assign.
        inflatePanelViews();
        bindControlListeners();
    }

    /**
     * Removes every message kind uiHandler uses (0 to 3), so no poll or delayed hide runs after
     * release.
     */
    private void clearSeekMessages() {
        if (uiHandler != null) {
            uiHandler.removeMessages(0);
            uiHandler.removeMessages(1);
            uiHandler.removeMessages(2);
            uiHandler.removeMessages(3);
        }
    }

    /**
     * Turns a 0–100 seek bar value into a position in the same units as the duration. For example,
     * 40 with a duration of 600000 gives 40 × 600000 / 100 = 240000. The seek is sent only when
     * the duration is positive, but the time label is updated either way.
     */
    private void seekToPercent(int percent) {
        long total = qimoData.getDuration();
        long seekToTime = percent * total / 100L;
        if (player != null
                && total > 0L) {
            player.seekTo((int) seekToTime);
        }
        currentTimeText.setText(StringUtils2.formatTime((int) seekToTime));
        DebugLog.i("PanelPortraitDlanPlayController", "SeekBar progress: ", percent, "  seektotime: ",
                seekToTime);
    }

    /**
     * The button tag records which action the next tap performs: tag 0 calls pausePlayback and tag
     * 1 calls resumePlayback. Those methods only update the button and send pingbacks.
     * toggleVideoMode runs afterwards whenever the outer guard passes, even when the tag is
     * missing or not an Integer.
     */
    private void togglePlayPause() {
        if (player != null
                && currentStatus != 3
                && currentStatus != -1
                && player.isCasting()) {
            if (playPauseButton != null && playPauseButton.getTag() != null
                    && playPauseButton.getTag() instanceof Integer) {
                if (((Integer) playPauseButton.getTag()).intValue() == 0) {
                    pausePlayback();
                } else if (((Integer) playPauseButton.getTag()).intValue() == 1) {
                    resumePlayback();
                }
            }
            toggleVideoMode();
        }

    }


    /**
     * Showing sets bl status 0 (hiding sets 4), schedules a what 1 message two seconds out, and
     * re-syncs widgets and margins. It then refreshes devices while a push is busy, or disconnects
     * and leaves cast mode if the player reports being connected.
     */
    private void setControllerVisible(boolean bShow) {
        DebugLog.i("PanelPortraitDlanPlayController", "showController # Visibility bShow = ", bShow);

        setBlStatus(bShow ? 0 : 4, "showController");
        if (bShow) {
            if (uiHandler != null) {
                uiHandler.removeMessages(1);
                uiHandler.sendEmptyMessageDelayed(1, 2000);
            }
            refreshPanelState();
            adjustLayoutMargins();
            if (player != null) {
                if (qimoData.getPushBusy()) {
                    player.refreshDevices();
                } else if (player.isConnected()) {

                    DebugLog.i("PanelPortraitDlanPlayController", "to update video msg masstive");
                    player.disconnect();
                    player.setCastMode(false);
                }
            }
        }
        // The exposure pingback fires only on a hidden-to-shown transition. Repeated show calls do
        // not resend it until a hide clears the flag.
        if (!controlsShown && bShow) {
            DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                    22, null,
                    "cast_h_control", null, null);
            controlsShown = true;
        } else if (!bShow) {
            controlsShown = false;
        }
    }

    /**
     * Showing sets the HTML tip text with hintView behind it. Either a touch on the text or the
     * what 3 message three seconds later hides both views again.
     */
    private void setTipsVisible(boolean state) {
        try {
            if (state) {
                tipsText.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    tipsText.setText(Html.fromHtml(getActivity().getString(
                            StringRes.dlan_tips)));
                }
                tipsText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        setTipsVisible(false);
                        return true;
                    }
                });
                uiHandler.sendEmptyMessageDelayed(3, 3000);
            } else {
                tipsText.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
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
     * The more button simply opens the sub panel through the popup helper.
     */
    private void openMoreMenu() {
        bindSubPanel();
    }

    /**
     * Shows moreButton only while earphone mode is active or the sub panel reports Dolby as
     * available. If the button ends up hidden while the sub panel is open, the panel is dismissed
     * so the menu does not outlive its entry point.
     */
    private void refreshFullscreenButton() {
        if (subPanel != null) {
            if (earphoneActive || subPanel.isDolbyAvailable()) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.INVISIBLE);
            }
            if ((moreButton.getVisibility() == View.INVISIBLE
                    || moreButton.getVisibility() == View.GONE
                    ) && subPanel.isPanelShowing()) {
                subPanel.dismissPanel();
            }
        }
    }

    /**
     * Non-animated shortcut. true shows the playing container, false shows the pause container.
     */
    private void switchPlayPauseView(boolean target) {
        animatePlayPauseView(target, false);
    }

    private void animatePlayPauseView(boolean target,
                                      boolean needAnimation) {
        if (target) {
            // Returns early when an animation toward the playing state is already running, or when
            // only the playing container is already visible.
            if (pauseAnimating
                    || (pauseIconContainer.getVisibility() != View.VISIBLE && playingIconContainer
                    .getVisibility() == View.VISIBLE)) {
                return;
            }
            if (needAnimation) {
                startingAnim.setProgress(0.0F);
                startingAnim.setVisibility(View.VISIBLE);
                playingIconContainer.setVisibility(View.GONE);
                pauseIconContainer.setVisibility(View.GONE);
                startingAnim.playAnimation();
                pauseAnimating = true;
                // When the animation ends, the listener reveals the playing container and primes
                // stoppingAnim at progress 0 for the reverse transition. It then removes itself so
                // listeners do not accumulate on startingAnim across calls.
                startingAnim
                        .addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(
                                    Animator animation) {
                                playingIconContainer
                                        .setVisibility(View.VISIBLE);
                                stoppingAnim.setProgress(0.0F);
                                stoppingAnim
                                        .setVisibility(View.VISIBLE);
                                startingAnim
                                        .setVisibility(View.GONE);
                                startingAnim
                                        .removeAnimatorListener(this);
                                pauseAnimating = false;
                            }

                        });
            } else {
                // Without animation the containers swap immediately, and both animation views are
                // hidden and reset.
                pauseIconContainer.setVisibility(View.GONE);
                playingIconContainer.setVisibility(View.VISIBLE);
                stoppingAnim.setProgress(0.0F);
                stoppingAnim.setVisibility(View.GONE);
                startingAnim.setVisibility(View.GONE);
            }
        } else {
            // Mirror guard for the pause direction: skip while stoppingAnim runs, or when only the
            // pause container is already visible.
            if (playAnimating
                    || (playingIconContainer.getVisibility() != View.VISIBLE && pauseIconContainer
                    .getVisibility() == View.VISIBLE)) {
                return;
            }
            if (needAnimation) {
                stoppingAnim.setProgress(0.0F);
                stoppingAnim.setVisibility(View.VISIBLE);
                pauseIconContainer.setVisibility(View.GONE);
                playingIconContainer.setVisibility(View.GONE);
                stoppingAnim.playAnimation();
                playAnimating = true;
                stoppingAnim
                        .addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(
                                    Animator animation) {
                                pauseIconContainer
                                        .setVisibility(View.VISIBLE);
                                startingAnim.setProgress(0.0F);
                                startingAnim
                                        .setVisibility(View.VISIBLE);
                                stoppingAnim
                                        .setVisibility(View.GONE);
                                stoppingAnim
                                        .removeAnimatorListener(this);
                                playAnimating = false;
                            }

                        });
            } else {
                pauseIconContainer.setVisibility(View.VISIBLE);
                playingIconContainer.setVisibility(View.GONE);
                startingAnim.setProgress(0.0F);
                startingAnim.setVisibility(View.GONE);
                stoppingAnim.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses -1 when no device is known and lets qimoData map the value to a label. An empty label
     * leaves the previous text in place.
     */
    private void updateRateText() {
        Qimo currentDevice = qimoData.getQimo();
        int rate = -1;
        if (currentDevice != null) {
            rate = currentDevice.getResolution();
        }
        String rateText = qimoData.getRateLabel(rate, false);
        DebugLog.i("PanelPortraitDlanPlayController", "updateCurrentRate # current rate is ", rateText,
                " mBtn = ", this.rateText != null);
        if (!StringUtils2.isEmpty(rateText) && this.rateText != null) {
            this.rateText.setText(rateText);
            DebugLog.i("PanelPortraitDlanPlayController", "updateCurrentRate # current rate is ",
                    rateText);
        }
    }

    /**
     * Prefers the current device's name, passed through truncateTitle. With no device and a player
     * that is not cast-ready, it falls back to a generic TV name resource. Otherwise the text
     * stays as it was.
     */
    private void updateDeviceName() {
        try {
            if (player != null) {
                QimoDevicesDesc curDevice = player.getCurrentDevice();
                if (curDevice != null) {
                    deviceNameText.setText(truncateTitle(curDevice.name));
                } else if (getActivity() != null && !player.isCastReady()) {
                    DebugLog.i("PanelPortraitDlanPlayController", "update dev name tv");
                    deviceNameText.setText(getActivity().getString(
                            ResLookup.getStringId("player_qimo_dlan_tv_name")));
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
     * Computes the percentage from position and duration; for example, 90000 of 360000 gives 25. A
     * negative position, a position past the end, or a zero duration resets the bar to 0. The time
     * label is skipped only for negative positions.
     */
    private void updateProgress() {
        int current = qimoData.getCurrentPlayTime();
        int total = qimoData.getDuration();
        int progress = total == 0 ? 0 : current * 100 / total;
        if (current > total || current < 0 || total == 0) {
            progress = 0;
        }
        if (progressSeekBar != null) {
            progressSeekBar.setProgress(progress);
        }
        if (current >= 0) {
            if (currentTimeText != null) {
                currentTimeText.setText(StringUtils2.formatTime(current));
            }
        }
    }

    /**
     * State 1 selects the button and tags it 1, so the next tap resumes. State 2 deselects it and
     * tags it 0, so the next tap pauses. Any other state leaves the button untouched.
     */
    private void updatePlayStateIcon(int playState) {
        if (playPauseButton != null) {
            switch (playState) {
                case 1:
                    DebugLog.i("PanelPortraitDlanPlayController", "show paused icon");
                    playPauseButton.setSelected(true);
                    playPauseButton.setTag(1);
                    playPauseButton.setVisibility(View.VISIBLE);

                    updatePlayPause("PanelPortraitDlanPlayController", "updatePlayState", true);

                    break;
                case 2:
                    DebugLog.i("PanelPortraitDlanPlayController", "show playing icon");
                    playPauseButton.setSelected(false);
                    playPauseButton.setTag(0);
                    playPauseButton.setVisibility(View.VISIBLE);

                    updatePlayPause("PanelPortraitDlanPlayController", "updatePlayState", false);

                    break;
                default:
            }
        }
    }

    /**
     * Re-syncs device controls, rate label, device name, hint and progress.
     * setControllerVisible(true) calls it each time the controls are shown.
     */
    private void refreshPanelState() {
        updateDeviceUi();
        updateRateText();
        updateDeviceName();
        setHintVisible(qimoData.getActive());
        updateProgress();
    }

    /**
     * Calls the inherited seekByStep with false (volumeUp passes true) and records a volume
     * pingback tagged with the current fullscreen state.
     */
    private void volumeDown() {
        try {
            if (player != null
                    && currentStatus != 3
                    && currentStatus != -1) {
                seekByStep(false);
                DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                        20, null,
                        CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control", null,
                        "cast_yl");
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

    }

    /**
     * Same guard and pingback as volumeDown, but steps with true.
     */
    private void volumeUp() {
        try {
            if (player != null
                    && currentStatus != 3
                    && currentStatus != -1) {
                seekByStep(true);
                DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                        20, null,
                        CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control", null,
                        "cast_yl");
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Asks CastUtils to put the activity into fullscreen. It also resets connectFailedShown so a
     * later service disconnect can report again.
     */
    private void switchToFullscreen() {
        try {
            if (player != null
                    && currentStatus != 3
                    && currentStatus != -1) {
                CastUtils.setFullScreen(getActivity(), true);
                connectFailedShown = false;
                DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                        20, null,
                        "cast_h_control", null,
                        "cast_h_fullscreen");
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Finds the shared views the base class relies on (bars, animations, cast panel, tip and hint
     * views) and creates the popup helper and the three menu panels. It must run after rootView is
     * inflated, because bindControlListeners later uses tipText, hintView and rateText.
     */
    private void bindPlayerViews() {
        try {
            View seekBarView = rootView.findViewById(ViewIds.seek_panel);
            seekHelper = new AbstractDlanController.SeekBarPanel(seekBarView);
            View volumeView = rootView.findViewById(ViewIds.volume_panel);
            this.volumeView = new AbstractDlanController.VolumeView(volumeView);
            initCastPanel((ViewGroup) rootView.findViewById(ViewIds.controller_container), eventListener);
            controlBar = rootView.findViewById(ViewIds.control_bar);
            loadingAnim = rootView.findViewById(ViewIds.loading_anim);
            idleAnim = rootView.findViewById(ViewIds.connecting_anim);
            startingAnim = rootView.findViewById(ViewIds.starting_anim);
            stoppingAnim = rootView.findViewById(ViewIds.stopping_anim);
            castPanel = rootView.findViewById(ViewIds.cast_panel);
            mvpView = rootView.findViewById(ViewIds.mvp_view);
            tipText = rootView.findViewById(ViewIds.tip_text);
            popup = new PopupHelper(getActivity(), rootView);
            // The device list panel's height comes from a dimension resource, in pixels.
            deviceListPanel = new SearchCastPanel(getActivity(), this, castMode,
                    getActivity().getResources().getDimensionPixelSize(DimenIds.device_panel_size));
            subPanel = new CastPanel(getActivity(), this, castMode);

            playlistPanel = new CastMenuPanel(getActivity(), this, castMode);
            topBar = rootView.findViewById(ViewIds.top_bar);
            bottomBar = rootView.findViewById(ViewIds.bottom_bar);
            hintView = rootView.findViewById(ViewIds.hint_view);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }


    /**
     * Looks up part of the same layout by id in rootView. It runs from inflatePanelViews before
     * bindPlayerViews.
     */
    private void bindBottomViews() {
        playingIconContainer = rootView.findViewById(ViewIds.playing_icon_container);
        rateText = rootView.findViewById(ViewIds.rate_text);
        switchDeviceLabel = rootView.findViewById(ViewIds.switch_device_label);
        exitButton = rootView.findViewById(ViewIds.exit_button);
    }

    /**
     * Companion lookup to bindBottomViews. Both must finish before bindControlListeners attaches
     * click listeners to these views.
     */
    private void bindTopViews() {
        pauseIconContainer = rootView.findViewById(ViewIds.pause_icon_container);
        switchDeviceButton = rootView.findViewById(ViewIds.switch_device_button);
        exitText = rootView.findViewById(ViewIds.exit_text);
    }

    /**
     * Only cast mode 0 inspects device selection. Without a selected device, the play button and
     * time labels are hidden while the seek bar stays invisible to keep its space; earphone mode
     * is switched on except in the loading case. With a selected device, the play button shows and
     * earphone mode is on. Any other cast mode turns earphone mode off.
     */
    private void updateDeviceUi() {
        if (player == null) {
            return;
        }
        DebugLog.i("PanelPortraitDlanPlayController", "oldDeviceHideUI # newtype = ",
                Boolean.valueOf(player.isDeviceSelected()));
        int oldDevice = qimoData.getCastMode();
        if (oldDevice == 0) {
            if (!player.isDeviceSelected()
                    && (player.isLoading() || player.isLoading())) {
                DebugLog.w("PanelPortraitDlanPlayController", "the device is old TV or BOX!!");
                playPauseButton.setVisibility(View.GONE);
                totalTimeText.setVisibility(View.GONE);
                currentTimeText.setVisibility(View.GONE);
                progressSeekBar.setVisibility(View.INVISIBLE);
            } else if (!player.isDeviceSelected()) {
                DebugLog.i("PanelPortraitDlanPlayController", "old device not tv or box!");

                playPauseButton.setVisibility(View.GONE);
                totalTimeText.setVisibility(View.GONE);
                currentTimeText.setVisibility(View.GONE);
                progressSeekBar.setVisibility(View.INVISIBLE);
                setEarphoneMode(true);
            } else if (player.isDeviceSelected()) {
                DebugLog.i("PanelPortraitDlanPlayController", "new device!");
                playPauseButton.setVisibility(View.VISIBLE);
                setEarphoneMode(true);
            } else {
                setEarphoneMode(false);
            }
        } else {
            setEarphoneMode(false);
        }
    }

    /**
     * Leaves everything unchanged in the same mode-0, no-device case that updateDeviceUi handles.
     * Otherwise the time and seek widgets are hidden and inputLocked is set when the duration is
     * not positive, or when the content type is "3" outside mode 0. In all other cases they are
     * shown and input is unlocked.
     */
    private void updateSeekVisibility() {
        if (qimoData.getCastMode() == 0 && !player.isDeviceSelected()) {
            return;
        }
        Qimo qimo = qimoData.getQimo();
        String ctype = qimo == null ? "" : qimo.getCtype();
        if (qimoData.getDuration() <= 0) {
            totalTimeText.setVisibility(View.INVISIBLE);
            currentTimeText.setVisibility(View.INVISIBLE);
            progressSeekBar.setVisibility(View.INVISIBLE);
            inputLocked = true;
            DebugLog.i("PanelPortraitDlanPlayController", "hide seek operate total time = ",
                    qimoData.getDuration(), "");
        } else if (ctype != null && ctype.equals("3")
                && qimoData.getCastMode() != 0) {
            totalTimeText.setVisibility(View.INVISIBLE);
            currentTimeText.setVisibility(View.INVISIBLE);
            progressSeekBar.setVisibility(View.INVISIBLE);
            inputLocked = true;
            DebugLog.i("PanelPortraitDlanPlayController", "hide seek operate ctype = 3");
        } else {
            totalTimeText.setVisibility(View.VISIBLE);
            currentTimeText.setVisibility(View.VISIBLE);
            progressSeekBar.setVisibility(View.VISIBLE);
            inputLocked = false;
            DebugLog.i("PanelPortraitDlanPlayController", "set seek operate visible");
        }
    }


    /**
     * 显示投屏“失败”页面。
     */
    @Override
    public void showCastFailed() {
        super.showCastFailed();
        // After the base class switches state, moreButton is re-evaluated and the pause container
        // is shown without animation.
        refreshFullscreenButton();
        switchPlayPauseView(false);
    }

    /**
     * Starts polling immediately (delay 0) rather than after a second. A pending poll is removed
     * first so only one loop runs.
     */
    public void restartSeekUpdate() {
        seekUpdateEnabled = true;
        if (uiHandler != null) {

            uiHandler.removeMessages(0);
            uiHandler.sendEmptyMessageDelayed(0, 0L);
            DebugLog.i("PanelPortraitDlanPlayController", "onRestartSeekUpdate");
        }
    }

    /**
     * 显示连接失败信息。
     */
    @Override
    public void showConnectFailed() {
        super.showConnectFailed();
        try {
            // Hides the bl and mv views with status 4 and turns earphone mode off before writing
            // the connect-failure text into errorText.
            setBlStatus(4, "connectFailed");
            setMvStatus(4, "connectFailed");

            setEarphoneMode(false);
            refreshFullscreenButton();
            updateDeviceName();

            showTip(getActivity().getString(StringRes.dlan_panel_title),
                    StringRes.dlan_connect_failed, null, true);
            switchPlayPauseView(false);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }


    /**
     * Tag returned to the base class for its logging.
     */
    @Override
    protected String createLogTag() {
        return "PanelPortraitDlanPlayController";
    }



    /**
     * 在错误提示文本上展示指定字符串资源的提示。
     *
     * @param title      标题文案（未使用）。
     * @param resId      提示文案的字符串资源 id。
     * @param defaultStr 默认文案（未使用）。
     * @param cancelable 是否可取消（未使用）。
     */
    public void showTip(String title, int resId, String defaultStr,
                        boolean cancelable) {
        // Only resId affects the result. The resource is formatted with one empty argument, then
        // rendered as HTML into errorText when a player and an activity exist.
        try {
            if (player != null && getActivity() != null) {
                String content = getActivity().getString(resId, "");
                DebugLog.i("PanelPortraitDlanPlayController", "show panel tips : ", content);
                if (errorText != null && resId != View.NO_ID) {
                    errorText.setText(Html.fromHtml(content));
                }
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

    }


    @Override
    protected void showBottomBar(boolean isSound) {
        if (earphoneGuideView != null && earphoneGuideView.getVisibility() == View.VISIBLE) {
            if (isSound) {
                ViewAnimator.hideWithAnimation(earphoneGuideView, 1, 0.83F, 1, 0f);
            } else {
                earphoneGuideView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onEarphoneModeEntered() {
        if (earphoneActive) {
            if (earphoneGuideStub != null && earphoneGuideStub.getParent() != null && earphoneGuideView == null) {
                earphoneGuideView = earphoneGuideStub.inflate().findViewById(ViewIds.earphone_guide_view);
                earphoneGuideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomBar(true);
                    }
                });
            }
            //检查是否适合显示引导条
            if (earphoneGuideView != null
                    && SharedPreferencesFactory.get(QyContext.getAppContext(), "isEarphoneGuided", true, "qiyi_video_sp")
                    && currentStatus == 2) {
                // Posted on the guide view itself, so releaseViews can cancel it with
                // removeCallbacks.
                earphoneGuideView.postDelayed(earphoneGuideRunnable, 1000);
            }
        }
    }

    /**
     * 投屏视频结果的回调。
     *
     * @param device  投屏的视频信息。
     * @param succ    是否成功。
     * @param errCode 如果失败，对应的错误码。
     */

    public void onPushResult(Qimo device, boolean succ, int errCode) {
        // Ignored when device is null or when errorText or the activity is missing. On failure, a
        // toast for errCode is shown, the failed screen appears, a failure pingback is sent, and
        // an extra short toast follows for a DRM error when the player is ready. Success only
        // logs.
        DebugLog.i("PanelPortraitDlanPlayController", "onVideoPushBack result= ", succ,
                " ; errorCode is ", errCode);
        if (device != null) {
            try {
                if (errorText != null && getActivity() != null) {
                    DebugLog.i("PanelPortraitDlanPlayController", "onVideoPushBack # ");
                    if ((!succ)) {
                        PlayErrorUtils.showErrorToast(getActivity(),
                                errCode);
                        showCastFailed();
                        DlanPingback.sendEventPingback(
                                CastChannel.CAST_ALT,
                                22, null,
                                CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control", null,
                                "cast_f_fail");
                        if (PlayErrorUtils.isDrmError(errCode)
                                && player != null && player.isReady()) {
                            Toast.makeText(QyContext.getAppContext(),
                                    "drm error", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        DebugLog.i("PanelPortraitDlanPlayController",
                                "push callback ok and refsh tips!");
                    }
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showFinished() {
        // After the base class, errorText shows the finished text, the bl and mv views are hidden,
        // and earphone mode is turned off.
        super.showFinished();
        try {
            showTip(getActivity().getString(StringRes.dlan_panel_title),
                    StringRes.dlan_finished, null, true);
            setBlStatus(4, "finished");
            setMvStatus(4, "finished");
            setEarphoneMode(false);
            refreshFullscreenButton();

            switchPlayPauseView(false);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * 播放或暂停时显示播放面板。
     *
     * @param bShowTips 是否显示操作提示。
     */
    @Override
    public void showPlayingOrPaused(boolean bShowTips) {
        super.showPlayingOrPaused(bShowTips);
        try {
            // updatePlayStateIcon reacts only to statuses 1 and 2. The icon containers below
            // switch to the playing one in both cases; what differs is the button selection and
            // tag.
            int status = qimoData.getPlayStatus();
            updatePlayStateIcon(status);
            setTipVisible(qimoData.getShowingTip());
            DebugLog.i("PanelPortraitDlanPlayController", "showPlayingOrPaused #");
            setBlStatus(0, "showPlayingOrPaused # right view gone");
            setMvStatus(0, "showPlayingOrPaused # right view gone");
            // Earphone mode is turned on before refreshFullscreenButton, so moreButton is shown
            // whenever earphoneActive is true afterwards.
            setEarphoneMode(true);
            refreshFullscreenButton();
            updateSeekVisibility();
            updateRateText();
            updateDeviceName();
            if (totalTimeText != null) {
                DebugLog.i("PanelPortraitDlanPlayController", "total play time is ",
                        Integer.valueOf(qimoData.getDuration()), "");
                // The total-time label is refreshed from qimoData on every playing or paused
                // screen.
                totalTimeText
                        .setText(StringUtils2.formatTime(qimoData.getDuration()));
            }
            switchPlayPauseView(true);
            // The sub panel's Dolby, speed and audio-track views are refreshed so an open menu
            // reflects the new state.
            if (subPanel != null) {
                subPanel.refreshDolby();
                subPanel.refreshSpeed();
                subPanel.refreshAudioTrackList();
            }
            if (bShowTips) {
                showTip(getActivity().getString(StringRes.dlan_panel_title),
                        StringRes.dlan_playing, null, true);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Showing inflates the stub the first time and reuses the inflated view afterwards; any touch
     * on the guide hides it. Hiding also reveals the tips the first time the
     * FIRST_USE_QIMO_KEY_VOLUME_GUID preference is true, then stores false so the tips are not
     * repeated.
     */
    public void showVolumeGuide(boolean bShow) {
        if (bShow) {
            if (volumeGuideStub != null && volumeGuideStub.getParent() != null
                    ) {
                volumeGuideView = volumeGuideStub.inflate();
            }
            if (volumeGuideView != null) {
                volumeGuideView.setClickable(true);
                volumeGuideView
                        .setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v,
                                                   MotionEvent event) {
                                showVolumeGuide(false);
                                return true;
                            }
                        });
                volumeGuideView.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.VISIBLE);
            }
        } else {
            if (volumeGuideView != null) {
                volumeGuideView.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
            }
            Context ctx = QyContext.getAppContext();
            if (SharedPreferencesFactory.get(ctx,
                    "FIRST_USE_QIMO_KEY_VOLUME_GUID", true)) {
                setTipsVisible(true);

                SharedPreferencesFactory.set(ctx,
                        "FIRST_USE_QIMO_KEY_VOLUME_GUID", false);
            }
        }
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        // Assigned after super, so 60000 replaces anything the base class sets.
        controlTimeout = 60000;
    }

    @Override
    protected void selectCodeRate() {
        // In portrait, a code-rate request opens the playlist panel.
        showPlaylistPanel();
    }

    protected void showPlaylistPanel() {
        if (popup != null && subPanel != null) {
            // The selection is refreshed right before showing, so it matches the state at the
            // moment the panel opens.
            playlistPanel.refreshSelection();
            popup.show(playlistPanel);
        }
    }

    /**
     * 显示投屏“正在启动”页面。
     */
    @Override
    public void showStarting() {
        // Recomputes seek visibility first, then hides the tip and the bl and mv views, shows the
        // pause container without animation, writes the starting text and resets the bar position.
        super.showStarting();
        try {
            updateSeekVisibility();
            setTipVisible(false);
            setBlStatus(4, "starting");
            setMvStatus(4, "starting");
            // 动画
            animatePlayPauseView(false, false);

            errorText.setText(getActivity().getString(StringRes.dlan_starting, ""));
            resetBarPosition();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    protected void bindSubPanel() {
        // Shows the sub panel through the shared popup helper. It needs both to exist, so it does
        // nothing if bindPlayerViews failed.
        if (popup != null && subPanel != null) {
            popup.show(subPanel);
        }
    }

    /**
     * 显示投屏“切换中”页面。
     */
    @Override
    public void showTransitioned() {
        super.showTransitioned();
        try {
            showTip(getActivity().getString(StringRes.dlan_panel_title),
                    StringRes.dlan_starting, null, true);
            setBlStatus(4, "transitioned");
            setMvStatus(4, "transitioned");
            setEarphoneMode(false);
            refreshFullscreenButton();

            // When the previous status was 0 or 1 the icons are left as they are. Any other
            // previous status switches to the pause container.
            if (previousStatus != 0
                    && previousStatus != 1) {
                switchPlayPauseView(false);
            }
            resetBarPosition();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示“未连接”页面。
     */
    @Override
    public void showUnConnected() {
        // After the base class, errorText shows the unconnected text, the bl and mv views are
        // hidden, earphone mode is off and the device name is refreshed.
        super.showUnConnected();
        try {
            showTip(getActivity().getString(StringRes.dlan_panel_title),
                    StringRes.dlan_unconnected, null, true);
            setBlStatus(4, "unconnected");
            setMvStatus(4, "unconnected");

            setEarphoneMode(false);
            refreshFullscreenButton();

            updateDeviceName();
            setTipVisible(false);
            switchPlayPauseView(false);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * 注销所有的语音指令。
     */
    public void unregisterVoiceCommands() {

        // Removes the actions that registerVoiceCommands adds, by the same names. Their handlers
        // capture this controller.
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
     * 根据投屏端回传的进度，同步进度条与时间文本。
     *
     * @param currentTime 当前进度。
     * @param totalTime   总时长。
     */
    public void updateSeekFromQimo(long currentTime, long totalTime) {
        // Updates only when the position is no greater than the duration and the duration is
        // non-zero. For example, 30000 of 120000 sets the bar to 25. Out-of-range input leaves the
        // bar and both labels untouched. The seekPanel callbacks also call this with the dragged
        // position.
        DebugLog.i("PanelPortraitDlanPlayController", "SeekBarUpdateFromQimo current time: ",
                currentTime, "  totaltime: ", totalTime);
        if (currentTime <= totalTime && totalTime != 0L) {
            long curpercent = (100 * currentTime / totalTime);
            if (progressSeekBar != null) {
                DebugLog.i("PanelPortraitDlanPlayController", "current progress is ", curpercent, "");
                progressSeekBar.setProgress((int) curpercent);
            }
            if (currentTimeText != null) {
                int curTime = (int) currentTime;
                DebugLog.i("PanelPortraitDlanPlayController", "current time is ",
                        StringUtils2.formatTime(curTime));
                currentTimeText.setText(StringUtils2.formatTime(curTime));
            }
            if (totalTimeText != null) {
                int totTime = (int) totalTime;
                DebugLog.i("PanelPortraitDlanPlayController", "total time is ",
                        StringUtils2.formatTime(totTime));
                totalTimeText.setText(StringUtils2.formatTime(totTime));
            }
        }
    }

    /**
     * 处理返回键。
     *
     * @return 是否已消费事件。
     */
    @Override
    public boolean handleBackPressed() {
        // Only logs, then defers to the base class for the consumed result.
        DebugLog.i("PanelPortraitDlanPlayController", "PanelPortraitDlanPlayController ket back!");
        return super.handleBackPressed();
    }

    /**
     * 在错误提示文本上显示下载提示。
     *
     * @param status 未使用。
     */
    @Override
    public void onPlayerStatus(int status) {
        // Whatever the status, errorText shows the downloading text, the same as showDownloadTip.
        String localErrorInfo = getActivity().getString(StringRes.dlan_downloading);
        DebugLog.i("PanelPortraitDlanPlayController", "donePercentUpdate ", localErrorInfo);
        errorText.setText(localErrorInfo);
    }


    @Override
    protected void updatePlayMode(int mode) {
        // Only mode 0 refreshes the earphone switch shown in the sub panel.
        if (mode == 0) {
            if (subPanel != null) {
                subPanel.refreshEarphone(earphoneActive);
            }
        }

    }

    /**
     * 注册所有语音动作。
     */
    public void registerVoiceCommands() {
        //切换设备
        VoiceActions.register("dlna_device_change", new IAIVoiceAction() {
            @Override
            public void execute(final String params) {
                // Voice actions call the same methods as the buttons but bypass
                // ControlClickListener's status check. The called methods keep their own guards
                // where they have them.
                returnToLocalPlayback();
            }
        });

        //退出
        VoiceActions.register("dlna_exit", new IAIVoiceAction() {
            @Override
            public void execute(final String params) {
                exitCastingWithAnimation();
            }
        });

        //音量增加
        VoiceActions.register("volume_up", new IAIVoiceAction() {
            @Override
            public void execute(final String params) {
                volumeUp();
            }
        });

        //音量减小
        VoiceActions.register("volume_down", new IAIVoiceAction() {
            @Override
            public void execute(final String params) {
                volumeDown();
            }
        });

        //全屏播放
        VoiceActions.register("fullscreen", new IAIVoiceAction() {
            @Override
            public void execute(final String params) {
                switchToFullscreen();
            }
        });

        //播放
        VoiceActions.register("play", new IAIVoiceAction() {
            @Override
            public void execute(final String params) {
                // Voice play and pause call resumePlayback or pausePlayback directly, without the
                // tag check in togglePlayPause. toggleVideoMode follows in both cases.
                resumePlayback();
                toggleVideoMode();
            }
        });

        //暂停
        VoiceActions.register("pause", new IAIVoiceAction() {
            @Override
            public void execute(final String params) {
                pausePlayback();
                toggleVideoMode();
            }
        });
    }


    public void returnToLocalPlayback() {
        try {
            // Casting is turned off via setCastActive(false), and connectFailedShown is reset so a
            // later disconnect pingback can fire again.
            setCastActive(false);
            connectFailedShown = false;
            DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                    20, null,
                    CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control", null,
                    "cast_h_switch_trigger");
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onStreamTypeChanged(int streamType) {
        // Adapter from the menu listener: a stream type choice is forwarded to the base handler as
        // an audio track selection.
        onAudioTrackSelected(streamType);
    }

    @Override
    public void updateDeviceListOnConnect() {
        super.updateDeviceListOnConnect();
    }

    @Override
    public void onResolutionPicked(Integer rate) {
        // Adapter from the menu listener to onRateSelected, which closes the popup and sends the
        // rate.
        onRateSelected(rate);
    }

    public void pausePlayback() {
        // No player call is made here. The button is selected and tagged 1 so the next tap
        // resumes, and a pingback is sent. togglePlayPause and the voice action follow this with
        // toggleVideoMode.
        try {
            if (player != null
                    && currentStatus != 3
                    && currentStatus != -1
                    && player.isCasting()) {
                playPauseButton.setSelected(true);
                playPauseButton.setTag(1);
                DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                        20, null,
                        CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control", null,
                        "cast_f_resume");
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onAutoSwitchChanged(boolean checked) {
        // Adapter from the auto-switch toggle to the base earphone handler.
        onEarphoneChanged(checked);
    }

    public void requestProgressUpdate() {
        // Called from every progress poll whose play status is not 100. It invokes
        // player.startPlayback.
        if (player != null) {
            player.startPlayback();
        }
    }

    public void resumePlayback() {
        // Counterpart of pausePlayback: the button is deselected and tagged 0 so the next tap
        // pauses, and a pingback is sent.
        try {
            if (player != null
                    && currentStatus != 3
                    && currentStatus != -1
                    && player.isCasting()) {
                playPauseButton.setSelected(false);
                playPauseButton.setTag(0);
                DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                        20, null,
                        CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control", null,
                        "cast_f_pause");
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public boolean canPlaySpeed() {
        // Returns false without a player rather than dereferencing null.
        if (player == null) {
            return false;
        }
        return player.canPlaySpeed();
    }

    @Override
    public boolean isMuted() {
        // The earphone mode flag is reported as the mute state.
        return earphoneActive;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a player exists but is not casting, every event except ACTION_UP is consumed here
        // and never reaches super.
        if (player != null && !player.isCasting() && event.getAction() != MotionEvent.ACTION_UP) {
            DebugLog.i("PanelPortraitDlanPlayController", "Ignorge touch portrait! state = ", qimoData.getPlayStatus(), "");
            return true;
        }
        // Double-tap detection on ACTION_UP. Ups at 1000 ms and 1400 ms are 400 ms apart, so video
        // mode toggles and lastTapTime resets to 0. A third up at 1700 ms then only records the
        // time and starts a new pair.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long nowTime = System.currentTimeMillis();
            if ((nowTime - lastTapTime < 500L)) {
                // 第二次点击
                DebugLog.i("PanelPortraitDlanPlayController", "onTouchEvent second click  then pause");
                toggleVideoMode();
                lastTapTime = 0;
            } else {
                lastTapTime = nowTime;
            }
        }
        return super.onTouchEvent(event);
    }

    public void exitCastingWithAnimation() {
        try {
            // Status 3, set below, makes repeated exit taps during the hide animation return here.
            if (player == null
                    || currentStatus == 3
                    || currentStatus == -1) {
                return;
            }
            DebugLog.i("PanelPortraitDlanPlayController", "click port exit qimo!");
            DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                    20, null,
                    CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control", null,
                    "cast_h_quit");
            // Sends abandon-start and status 3 first. Clearing the device, moving to status -1 and
            // sending abandon-end wait for hideBar's animation to finish.
            PlayerUtils.notifyAbandon(castMode, true);
            updateStatus(3);
            hideBar(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (player != null) {
                        player.clearDevice();
                    }
                    updateStatus(-1);
                    PlayerUtils.notifyAbandon(castMode, false);
                }
            });
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onCloseRequested() {
        // The popup is dismissed when a hosted panel asks to close.
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Same sequence as exitCastingWithAnimation without waiting for an animation: status goes from
     * 3 to -1 within one call and the device is not cleared. showAnimation is forwarded to
     * player.setPaused.
     */
    public void exitCasting(boolean showAnimation) {
        try {
            if (player == null || currentStatus == 3
                    || currentStatus == -1) {
                return;
            }
            DebugLog.i("PanelPortraitDlanPlayController", "click port exit qimo!");
            DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                    20, null,
                    CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control", null,
                    "cast_h_quit");
            PlayerUtils.notifyAbandon(castMode, true);
            updateStatus(3);

            if (player != null) {
                player.setPaused(showAnimation);
            }

            updateStatus(-1);
            PlayerUtils.notifyAbandon(castMode, false);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

    }

    @Override
    public void onPanelClosed() {
        super.onPanelClosed();

        if (uiHandler != null) {
            // Two seconds after a panel closes, a what 2 message hides the volume guide, which may
            // then trigger the first-time tips.
            uiHandler.sendEmptyMessageDelayed(2, 2000);
        }
    }

    @Override
    public void onEnterCast() {
        DebugLog.i("PanelPortraitDlanPlayController", "refreshControlPanelDueToDeviceChanged, portrait notify device has changed!");
        // Does nothing, not even the base handling, while the panel is not shown.
        if (isShown()) {
            updateDeviceUi();
            updateDeviceName();

            super.onEnterCast();
        }

    }

    @Override
    public void onRefresh() {
        // A refresh request is routed to the base player-event handler.
        onPlayerEvent();
    }


    public void onQimoUpdate2(Qimo currentDevice) {

    }

    /**
     * 加载全部视图组件并绑定到面板。
     */
    protected void inflatePanelViews() {
        // Inflates with the context returned by ContextUtils.getOriginalContext for the activity.
        // It then binds the top, bottom and shared views before any visibility setup.
        try {
            rootView = View.inflate(ContextUtils.getOriginalContext(getActivity()), LayoutIds.panel_portrait_dlan, null);
            deviceNameText = rootView.findViewById(ViewIds.device_name_text);

            errorText = rootView.findViewById(ViewIds.error_text);

            volumeGuideStub = rootView.findViewById(ViewIds.volume_guide_stub);

            backButton = rootView.findViewById(ViewIds.back_button);
            playPauseButton = rootView.findViewById(ViewIds.play_pause_button);
            totalTimeText = rootView.findViewById(ViewIds.total_time_text);
            currentTimeText = rootView.findViewById(ViewIds.current_time_text);
            progressSeekBar = rootView.findViewById(ViewIds.progress_seek_bar);
            fullscreenButton = rootView.findViewById(ViewIds.fullscreen_button);
            hintText = rootView.findViewById(ViewIds.hint_text);
            earphoneGuideStub = rootView.findViewById(ViewIds.earphone_guide_stub);
            volumeUpButton = rootView.findViewById(ViewIds.volume_up_button);
            volumeDownButton = rootView.findViewById(ViewIds.volume_down_button);
            tipsText = rootView.findViewById(ViewIds.tips_text);
            moreButton = rootView.findViewById(ViewIds.more_button);

            bindTopViews();
            bindBottomViews();
            bindPlayerViews();

            // The seek widgets start hidden and at zero until updateSeekVisibility reveals them
            // for a positive duration.
            totalTimeText.setVisibility(View.GONE);
            currentTimeText.setVisibility(View.GONE);
            progressSeekBar.setVisibility(View.INVISIBLE);
            totalTimeText.setText(StringUtils2.formatTime(0));
            currentTimeText.setText(StringUtils2.formatTime(0));
            progressSeekBar.setProgress(0);

            // rootView is attached only after all fields are bound.
            parentView.addView(rootView);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onSpeedSelected(int code) {
        onPlaySpeedSelected(code);
    }

    @Override
    public void releaseViews() {
        // The guide is hidden and its pending runnable cancelled before the base release. Polling
        // then stops, messages are cleared and uiHandler is nulled so later callbacks skip
        // posting. Finally the push and preparing flags in qimoData are reset.
        showBottomBar(false);
        if (earphoneGuideView != null) {
            earphoneGuideView.removeCallbacks(earphoneGuideRunnable);
        }
        super.releaseViews();
        DebugLog.w("PanelPortraitDlanPlayController", "PanelPortraitDlanPlayController  is release!!");
        stopSeekUpdate();
        clearSeekMessages();
        uiHandler = null;

        qimoData.setPushBusy(false);
        qimoData.setPreparing(false);
    }

    /**
     * 绑定所有UI控件的点击事件。
     */
    protected void bindControlListeners() {
        // Builds the seek overlay callbacks, the seek bar listener and the click and touch
        // listeners. It then syncs the play icon and margins and attaches the thumb animator.
        if (clickListener == null) {
            clickListener = new ControlClickListener();
        }
        // Driven by the seek bar listener: onSpeedChanged on drag start, onResolutionChanged on
        // each user move, and onPrepare or onRelease to hide the overlay.
        seekPanel = new PanelCallback() {

            @Override
            public void onPrepare() {
                if (seekHelper != null && seekHelper.isShowing()) {
                    seekHelper.hide();
                }
            }

            @Override
            public boolean isReady() {
                if (seekHelper == null) {
                    return false;
                }
                return seekHelper.isShowing();
            }


            @Override
            public void onSpeedChanged(int upDownStep, int totalTime, boolean slow) {
                if (seekHelper != null) {
                    seekHelper.show(upDownStep, totalTime, slow);
                }
                // The overlay and the time labels are both updated from the same dragged position.
                updateSeekFromQimo(upDownStep, totalTime);
            }

            @Override
            public void onRelease() {
                onPrepare();
            }

            @Override
            public void onResolutionChanged(int currentTime, int totalTime, boolean slow) {
                if (seekHelper != null) {
                    seekHelper.update(currentTime, totalTime, slow);
                }
                updateSeekFromQimo(currentTime, totalTime);
            }
        };
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Previous progress value. A user move below it sets the slow flag passed to the
            // overlay. It is updated for programmatic changes too.
            private int lastProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                if (fromUser) {
                    DebugLog.i("PanelPortraitDlanPlayController", "seekbar progress changed");
                    long total = qimoData.getDuration();
                    // Computed in long. For example, progress 75 with a duration of 200000 gives
                    // 150000. No seek is sent while dragging.
                    long seektotime = (long) progress * total / 100;
                    seekPanel.onResolutionChanged((int) seektotime,
                            (int) total, progress < lastProgress);
                    currentTimeText.setText(StringUtils2.formatTime((int) seektotime));
                }
                lastProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                long total = qimoData.getDuration();
                long seektotime = (long) seekBar.getProgress() * total / 100;
                // Drag start shows the overlay at the current position, closes any sub menu and
                // starts the grow animation from frame 1 after 60 ms.
                seekPanel.onSpeedChanged((int) seektotime, (int) total, false);
                dismissSubMenu();
                Message msg = new Message();
                msg.arg1 = 1;
                msg.what = 0;
                seekHandler.sendMessageDelayed(msg, 60);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    hideSeekPanel();
                    DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                            20, null,
                            CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control", null,
                            "cast_f_seek_bar");
                    // The actual seek is sent once, on release. Then the shrink animation starts
                    // from frame 4 after 60 ms.
                    seekToPercent(seekBar.getProgress());
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = 4;
                    seekHandler.sendMessageDelayed(msg, 60);
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            }
        });
        volumeUpButton.setOnClickListener(clickListener);
        volumeDownButton.setOnClickListener(clickListener);
        switchDeviceButton.setOnClickListener(clickListener);
        exitText.setOnClickListener(clickListener);
        switchDeviceLabel.setOnClickListener(clickListener);
        exitButton.setOnClickListener(clickListener);
        errorText.setOnClickListener(clickListener);
        // Forwards touches to onTouchEvent for double-tap detection. Returning false lets the
        // click listener on errorText still fire.
        errorText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(event);
                return false;
            }
        });
        backButton.setOnClickListener(clickListener);
        fullscreenButton.setOnClickListener(clickListener);
        playPauseButton.setOnClickListener(clickListener);
        rateText.setOnClickListener(clickListener);
        tipText.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        hintView.setOnClickListener(clickListener);
        // Initial button state comes from the current play status before any screen update runs.
        updatePlayStateIcon(qimoData.getPlayStatus());
        adjustLayoutMargins();
        // Attached last. Until now the thumb handler has no seek bar to draw on.
        seekHandler.attachSeekBar(progressSeekBar);
    }

    public void startProgressUpdates() {
        try {
            // Does nothing unless qimoData reports holding.
            if (!qimoData.getHolding()) {
                return;
            }
            // parentView is made visible only outside fullscreen. The first poll is then scheduled
            // one second out.
            if (parentView != null
                    && parentView.getVisibility() != View.VISIBLE && !CastUtils
                    .isFullScreen(getActivity())) {
                parentView.setVisibility(View.VISIBLE);
            }
            seekUpdateEnabled = true;
            if (uiHandler != null) {
                uiHandler.sendEmptyMessageDelayed(0, 1000);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void refreshSubPanel(boolean show) {
        if (subPanel != null) {
            // Refreshes the sub panel's audio track list when the panel exists.
            subPanel.refreshAudioTrackList();
        }
    }

    public void resetSubPanel(boolean show) {
        if (subPanel != null) {
            // Refreshes the sub panel's speed options when the panel exists.
            subPanel.refreshSpeed();
        }
    }

    public void onCastStateChanged(boolean connected) {
        // The connected state is passed to sendMuteCommand with false as the first argument. Dolby
        // is then refreshed, which refreshFullscreenButton reads.
        sendMuteCommand(false, connected);
        if (subPanel != null) {
            subPanel.refreshDolby();
        }
    }

    public void setHintVisible(boolean visible) {
        // The flag hides hintText when true and shows it when false. refreshPanelState passes
        // qimoData.getActive().
        if (hintText != null && getActivity() != null) {
            if (visible) {
                hintText.setVisibility(View.GONE);
            } else {
                hintText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onDeviceConnected(QimoDevicesDesc device, boolean result) {
        DebugLog.i("PanelPortraitDlanPlayController", "device connect result = ", result);
        // Only a failed result for a non-null device, with errorText bound, switches to the
        // connect-failed screen. Success only logs.
        if (device != null) {
            if (errorText != null && !result) {
                showConnectFailed();
            }
        }
    }

    public void onServiceDisconnected() {
        DebugLog.i("PanelPortraitDlanPlayController", "service disconnect and show connect failed !");
        // The failure pingback goes out once. The flag then stays true until switchToFullscreen,
        // returnToLocalPlayback or the back/hint click resets it.
        if (!connectFailedShown) {
            DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                    22, null,
                    CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control", null,
                    "cast_f_fail");
            connectFailedShown = !connectFailedShown;
        }
    }

    public void onInterrupted() {
        // An interruption just stops the progress poll. restartSeekUpdate or startProgressUpdates
        // resumes it.
        stopSeekUpdate();
    }

    public void stopSeekUpdate() {
        // Clearing the flag alone would let an already queued poll run once more. Removing what 0
        // makes the stop immediate.
        seekUpdateEnabled = false;
        if (uiHandler != null) {
            uiHandler.removeMessages(0);
            DebugLog.i("PanelPortraitDlanPlayController", "onInterruptSeekUpdate");
        }
    }

    /**
     * 用户选择了码率。
     *
     * @param rate 选中的码率。
     */
    @Override
    public void onRateSelected(int rate) {
        // The popup is closed before the rate is sent to the player, so the menu goes away even
        // without a player.
        if (popup != null) {
            popup.dismiss();
        }
        if (player != null) {
            player.selectRate(rate);
        }
        DebugLog.i("PanelPortraitDlanPlayController", "onRateItemSelected send rate to TV rate=",
                rate, "");
    }

    public void showRetryTip() {
        try {
            // Writes the playing text into errorText through showTip.
            showTip(getActivity().getString(StringRes.dlan_panel_title),
                    StringRes.dlan_playing, null, true);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void showErrorTip() {
        try {
            // Writes the same playing text into errorText through showTip.
            showTip(getActivity().getString(StringRes.dlan_panel_title),
                    StringRes.dlan_playing, null, true);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void showConnectTip() {
        try {
            // Writes the playing text into errorText through showTip as well.
            showTip(getActivity().getString(StringRes.dlan_panel_title),
                    StringRes.dlan_playing, null, true);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }

            e.printStackTrace();
        }
    }

    public void showDownloadTip() {
        // errorText shows the downloading text, the same as onPlayerStatus.
        String localErrorInfo = getActivity()
                .getString(StringRes.dlan_downloading);
        DebugLog.i("PanelPortraitDlanPlayController", "startDownload ", localErrorInfo);
        errorText.setText(localErrorInfo);
    }

    /**
     * 控制面板可见性变化。
     *
     * @param visible 目标可见性。
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Becoming visible restarts polling at once and shows the controls. Becoming hidden only
        // stops polling and does not call setControllerVisible(false).
        if (visible) {
            restartSeekUpdate();
            setControllerVisible(true);
        } else {
            stopSeekUpdate();
        }
    }

    /**
     * Ignores every click unless a player exists and the status is neither 3 nor -1, then
     * dispatches on the view id.
     */
    private class ControlClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            try {
                if (player != null
                        && currentStatus != 3
                        && currentStatus != -1) {
                    if (view.getId() == ViewIds.volume_up_button) {
                        volumeUp();
                    } else if (view.getId() == ViewIds.volume_down_button) {
                        volumeDown();
                    } else if (view.getId() == ViewIds.switch_device_button
                            || view.getId() == ViewIds.switch_device_label) {
                        returnToLocalPlayback();
                    } else if (view.getId() == ViewIds.back_button
                            || view.getId() == ViewIds.hint_view) {
                        // The back button and the hint view unmute the player, clear the push and
                        // preparing flags and reset connectFailedShown, without leaving the panel.
                        player.setMuted(false);
                        qimoData.setPushBusy(false);
                        qimoData.setPreparing(false);
                        connectFailedShown = false;
                    } else if (view.getId() == ViewIds.fullscreen_button) {
                        switchToFullscreen();
                    } else if (view.getId() == ViewIds.play_pause_button) {
                        togglePlayPause();
                    } else if (view.getId() == ViewIds.rate_text) {
                        // The rate menu opens only while casting.
                        if (player.isCasting()) {
                            selectCodeRate();
                            DlanPingback.sendEventPingback(CastChannel.CAST_ALT, 20, null,
                                    CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control", null,
                                    "cast_h_cc");
                        }
                    } else if (view.getId() == ViewIds.tip_text) {
                        // Tapping the tip text reports a purchase need and sends its pingback.
                        reportPurchaseNeed();
                        DlanPingback.sendEventPingback(CastChannel.CAST_ALT, 20, null,
                                CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control", null,
                                "cast_buy_vip");
                    } else if (view.getId() == ViewIds.exit_text
                            || view.getId() == ViewIds.exit_button) {
                        exitCastingWithAnimation();
                    } else if (view.getId() == ViewIds.more_button) {
                        openMoreMenu();
                        DlanPingback.sendEventPingback(CastChannel.CAST_ALT, 20, null,
                                CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control", null,
                                "cast_more");
                    }
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    }

}
