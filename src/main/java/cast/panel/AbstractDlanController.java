/*
 * Drives a control screen for playback cast to a remote device. It turns touch drags into seek and
 * volume commands and maps the cast and play states held in the shared DlanPlayDataCenter onto its
 * views. It also forwards device, rate, speed and audio-track choices to a CastPlayer. Subclasses
 * supply the log tag, the views and the play-mode and player-status hooks, while this class keeps
 * the shared touch, status and panel state. View work is mostly posted through postToUiThread,
 * which drops it once the activity reference is gone. Sub-panels opened through CastPanel report
 * back via PortraitRpcCallback, which routes each operation to the matching selection method.
 */
package cast.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import hessian.Qimo;

import java.lang.ref.WeakReference;
import java.util.List;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.cast.CastUtils;
import app.cast.DlanPingback;
import app.cast.DlanPingback.CastChannel;
import app.cast.PlayTypes;
import app.cast.PlayerUtils;
import com.velreren.baselib.utils.StringUtils2;
import app.device2.DeviceMatcher;
import app.dlna.CastPanel;
import app.dlna.CastPanel.PanelType;
import app.dlna.ValueListener;
import app.data.Invoker;
import ids.ViewIds;
import app.player2.DlanPlayDataCenter;
import dlan.module.DlanSessionHolder;
import app.dialog2.ToastHelper;
import voice.VoiceTtsController2;
import voice.VoiceActionRegistry;
import player.module.VolumeChangeObserver;

/**
 * Acts as a gesture listener, a device-list selection listener and a system volume listener at
 * once. The constructor registers the volume listener with a VolumeChangeObserver, and release or
 * releaseViews must be called to unregister it.
 */
public abstract class AbstractDlanController extends GestureDetector.SimpleOnGestureListener implements CastDevicesPanel.DeviceSelectListener, VolumeChangeObserver.VolumeListener {
    /**
     * Copied into controlTimeout by initDefaults during construction.
     */
    private static final int CONTROL_TIMEOUT = 60000;
    /**
     * Status codes that updateStatus stores in currentStatus. applyMainView and applyMvpView let
     * their views become visible only while the status is STATE_CAST_PLAYING.
     */
    private static final int STATE_CAST_START = 0;
    private static final int STATE_CAST_TRANSITIONED = 1;
    private static final int STATE_CAST_PLAYING = 2;
    private static final int STATE_CAST_FAILED = 4;
    private static final int STATE_CAST_DISCONNECT = 5;
    private static final int STATE_CAST_FINISHED = 6;
    /**
     * Static, so one value is shared by every controller. It is reloaded from preferences by
     * loadEarphoneSwitch (default true) and read by setEarphoneMode.
     */
    public static boolean earphoneSwitchOn = true;
    /**
     * Held weakly so the controller does not keep the activity alive. releaseViews sets it to
     * null, after which getActivity returns null and postToUiThread drops all work.
     */
    protected WeakReference<Activity> activityRef;
    protected PopupHelper popup;
    // 画面投射面板控制器
    private CastPanel castController;
    protected View castPanel, hintView, mvpView;
    protected int castMode;
    protected VolumeChangeObserver castConnector;
    // 投放错误信息
    protected TextView errorText, tipText, subtitleText;
    protected LottieAnimationView idleAnim, loadingAnim, startingAnim, stoppingAnim;
    /**
     * Set to true by reportPurchaseNeed after it raises the purchase event. setVisible and
     * releaseViews clear it.
     */
    protected boolean castActive = false;
    protected View controlBar;
    /**
     * While true, onHorizontalSeek ignores horizontal drags entirely.
     */
    protected boolean inputLocked = false;
    /**
     * Both start at -1 until the first updateStatus call. Each call shifts the current value into
     * previousStatus.
     */
    protected int currentStatus = -1, previousStatus = -1;
    /**
     * seekOffset sums horizontal movement scaled by velocityRatio, and volumeAccum sums upward
     * movement in raw pixels. Both are reset to 0 when the gesture ends.
     */
    protected int seekOffset = 0, volumeAccum = 0;
    protected final DlanPlayDataCenter qimoData;
    protected ViewGroup parentView;
    protected CastDevicesPanel deviceListPanel;
    protected View progressView, rootView;
    private boolean shown = false;
    protected View leftPanel, rightPanel;
    // 同一操作（亮度、音量、快进等）的状态持久
    protected TouchAction touchAction = TouchAction.ACTION_NONE;
    /**
     * Upward pixels dragged since the last volume step. It resets to 0 each time a step is sent,
     * so steps fire once per threshold of travel.
     */
    private int volumeDistance = 0;
    protected boolean earphoneActive = false;
    protected Invoker eventListener;
    protected View expandView;
    protected VolumeView volumeView;
    protected View topBar, bottomBar;
    private PortraitRpcCallback rpcCallback;
    protected EmptyResultListener resultListener;

    protected int controlTimeout = 0;

    protected PanelCallback seekPanel;

    /**
     * lastRaw* holds the previous event's screen position and is updated after every event.
     * downRaw* is the ACTION_DOWN position used to classify the gesture.
     */
    private float lastRawX = 0F, lastRawY = 0F;
    private float downRawX = 0F, downRawY = 0F;
    /**
     * System touch slop in pixels, read in initDefaults. A drag is not classified until it moves
     * farther than this from the down point.
     */
    private float touchSlop;

    // 音量调节参考间隔
    private float volumeRefDistance = -1f;

    // 用于区分左右半屏的参考宽度
    private float seekRefDistance = -1f;

    //子类重写此方法设置log标签
    protected abstract String createLogTag();

    public abstract void onPlayerStatus(int playerStatus);

    /**
     * True while runShowAnimation's animators run. It is cleared only when the final fade of
     * expandView ends.
     */
    protected boolean animating = false;
    private long animDuration = 500;
    /**
     * Initialized while the base constructor runs, before subclass field initializers. A
     * createLogTag override therefore must not depend on the subclass's own fields.
     */
    final String logTag = createLogTag();
    /**
     * Direction of the previous volume change. changeVolume compares against it so the icon is
     * re-selected only when the direction flips.
     */
    private boolean lastVerticalUp;
    /**
     * Obtained once per controller and reused across gestures. It is cleared on ACTION_DOWN and on
     * ACTION_UP/ACTION_CANCEL so velocity only reflects the current drag.
     */
    private final VelocityTracker velocityTracker;

    /**
     * Order matters: the fields used by callbacks are assigned first, then the volume observer is
     * registered with this as listener. Touch slop and timeout defaults come next, and the
     * earphone preference is read last.
     */
    public AbstractDlanController(Activity activity, ViewGroup parentView, CastPlayer qimoPlayer, Invoker invoker, int castMode) {
        this.activityRef = new WeakReference<>(activity);
        this.parentView = parentView;
        this.player = qimoPlayer;
        this.eventListener = invoker;
        this.castMode = castMode;
        this.resultListener = new EmptyResultListener();
        this.earphoneActive = false;
        this.qimoData = DlanPlayDataCenter.getInstance();
        this.velocityTracker = VelocityTracker.obtain();
        initConnector(activity);
        initDefaults();
        loadEarphoneSwitch();
    }

    /**
     * Rebinds the controller to a new activity without re-creating the volume observer or any
     * views.
     */
    public void attachActivity(Activity activity, int castMode) {
        this.activityRef = new WeakReference<>(activity);
        this.castMode = castMode;
    }

    /**
     * Converts horizontal velocity into a seek multiplier: |vx| * 2 / rootView width, clamped to
     * [0.9, 1.5]. With width 1080, vx = 600 px/s gives 1200 / 1080 ≈ 1.11. vx = 2000 gives 3.7,
     * clamped to 1.5. vx = 100 gives 0.19, raised to 0.9. A null tracker yields 0, which would
     * cancel the seek movement.
     */
    private float velocityRatio(VelocityTracker velocityTracker) {
        float ratio = 0F;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000); // px / sec
            float velocityX = velocityTracker.getXVelocity();
            ratio = Math.abs(velocityX) * 2 / rootView.getWidth();
            if (ratio > 1.5f) {
                ratio = 1.5f;
            } else if (ratio < 0.9f) {
                ratio = 0.9f;
            }
        }
        return ratio;
    }

    public Activity getActivity() {
        if (this.activityRef != null) {
            return this.activityRef.get();
        }
        return null;
    }

    /**
     * Changes the volume, not the playback position: +10 when isUp is true, -10 otherwise. Nothing
     * happens unless a player exists and is casting.
     */
    public void seekByStep(boolean isUp) {
        // Both a player and an active cast are required; otherwise neither the volume change nor
        // the delayed hide happens.
        if (this.player == null || !this.player.isCasting()) {
            return;
        }
        if (isUp) {
            changeVolume(10, true);
        } else {
            changeVolume(-10, true);
        }
        // Schedules hideControlsTask to hide the volume indicator one second later. When
        // seekByStep runs on the UI thread, changeVolume has already removed any earlier pending
        // hide, so only this one remains.
        if (this.rootView != null) {
            this.rootView.postDelayed(this.hideControlsTask, 1000L);
        }
    }

    /**
     * Consumes the back press in priority order: first an open popup, then a showing CastPanel,
     * which steps back itself. Returns false when neither is open, so the caller can handle back
     * normally.
     */
    public boolean handleBackPressed() {
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dismiss();
            return true;
        }
        if (this.castController != null && this.castController.isShowing()) {
            this.castController.goBack();
            return true;
        }
        return false;
    }

    public boolean isCastActive() {
        return this.castActive;
    }

    /**
     * Reports the seek panel's ready state rather than checking a view's visibility.
     */
    public boolean isSeekPanelShowing() {
        if (this.seekPanel != null) {
            return this.seekPanel.isReady();
        }
        return false;
    }

    public boolean isShown() {
        return this.shown;
    }

    /**
     * Reads the earphone switch from app preferences, defaulting to true when it was never stored.
     * The result updates the static flag for all controllers.
     */
    public void loadEarphoneSwitch() {
        earphoneSwitchOn = SharedPreferencesFactory.get(QyContext.getAppContext(), "sp_qimo_earphone_switch", true, "qiyi_video_sp");
    }


    /**
     * Refreshes the open device list and its empty view, then notifies the cast panel, all on the
     * UI thread. The list is only refreshed while it is showing.
     */
    public void onDeviceDisconnect() {
        DebugLog.i(this.logTag, "updateDLP onDC", this.deviceListPanel == null);
        postToUiThread(() -> {
            try {
                if (deviceListPanel != null && deviceListPanel.isShowing()) {
                    deviceListPanel.updateDevices(player.getDeviceList());
                    deviceListPanel.updateEmptyView();
                }
                if (castController != null) {
                    castController.dispatchEvent(0, 275, 4);
                }
            } catch (Exception e) {
                // Debug builds rethrow so failures surface during development; other builds only
                // print the stack trace and keep the UI running. The same pattern recurs
                // throughout this class.
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        });
    }


    /**
     * Switches casting to the chosen device on the UI thread. A device without a uuid is ignored.
     * The old connection is cleared and the shared data's switching flag reset. A copy of the
     * current media data is taken and pushed to the new device, and the device popup is closed.
     */
    @Override
    public void onDeviceSelected(QimoDevicesDesc qimoDevicesDesc) {
        postToUiThread(() -> {
            try {
                if (qimoDevicesDesc == null || qimoDevicesDesc.uuid == null) {
                    DebugLog.w(logTag, "onDevicesSelected # dev.uuid = null");
                    return;
                }
                // Only devices that DeviceMatcher reports as cloud types send this extra pingback,
                // with the seat chosen by full-screen state.
                if (DeviceMatcher.hasCloudType(qimoDevicesDesc)) {
                    DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                            20, null,
                            CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control",
                            null, "cast_device_cloud");
                }
                if (player != null) {
                    player.clearConnection();
                }
                qimoData.setSwitching(false);
                // A copy of the shared media data is pushed to the new device, so later changes to
                // the data center do not alter what connectDevice received.
                Qimo qimo = qimoData.copyQimo();
                DebugLog.i(logTag, "repush qimo data = ", qimo == null ? "" : qimo.toString());

                if (player != null) {
                    QimoDevicesDesc currDev = player.getCurrentDevice();
                    // 如果选中的设备和正在播放的设备不是同一个，则需停止当前播放
                    if (currDev != null && !TextUtils.equals(currDev.uuid, qimoDevicesDesc.uuid)) {
                        player.stopPlayback();
                        setTipVisible(false);
                    }
                }
                if (player != null) {
                    // Runs whether or not the previous device was stopped, so re-selecting the
                    // current device reconnects it without stopping playback first.
                    player.connectDevice(qimoDevicesDesc, qimo);
                }
                if (popup != null) {
                    popup.dismiss();
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * Forwards system volume changes to the remote player only while the controller is shown and a
     * DLAN session is active. Values outside 0..100 are dropped.
     */
    @Override
    public void onVolumeChanged(int volume) {
        if (isShown() && DlanSessionHolder.isDlanActive()) {
            if (player != null && volume >= 0 && volume <= 100) {
                this.player.setVolume(volume);
            }
        }
    }

    /**
     * Closing the panel advances the player to the next item.
     */
    @Override
    public void onPanelClosed() {
        postToUiThread(() -> {
            try {
                if (player != null) {
                    player.playNext();
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onCancel() {
        postToUiThread(() -> {
            try {
                if (popup != null) {
                    popup.dismiss();
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * Only logs; scroll handling is done by onTouchEvent instead.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        DebugLog.i(logTag, "onScroll AbstractDlanController");
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * Activity.runOnUiThread runs the action at once when already on the UI thread and posts it
     * otherwise. When the activity has been released or collected, the action is silently dropped.
     */
    protected void postToUiThread(Runnable action) {
        try {
            if (getActivity() != null && action != null) {
                getActivity().runOnUiThread(action);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * releaseViews already releases the volume observer and nulls it, so the observer steps after
     * it find nothing left to release.
     */
    public void release() {
        releaseViews();
        releaseConnector();
        if (this.castConnector != null) {
            this.castConnector.release();
            this.castConnector = null;
        }
    }

    public void releaseConnector() {
        if (this.castConnector != null) {
            this.castConnector.setListener(null);
            this.castConnector.unregister();
        }
    }

    /**
     * Tears down in order: volume observer, activity reference, parent views, popup, device list,
     * the pending hide task, cast flag and cast panel. After this, postToUiThread drops all posted
     * work because getActivity returns null.
     */
    public void releaseViews() {
        releaseConnector();
        if (this.castConnector != null) {
            this.castConnector.release();
            this.castConnector = null;
        }
        this.activityRef = null;
        if (this.parentView != null) {
            this.parentView.removeAllViews();
            this.parentView = null;
        }
        if (this.popup != null) {
            this.popup.destroy();
            this.popup = null;
        }
        if (this.deviceListPanel != null) {
            this.deviceListPanel.release();
            this.deviceListPanel = null;
        }
        if (this.rootView != null) {
            this.rootView.removeCallbacks(this.hideControlsTask);
        }
        this.rootView = null;
        this.castActive = false;
        if (this.castController != null) {
            this.castController.release();
            this.castController = null;
        }
        this.rpcCallback = null;
    }



    /**
     * Opens the requested CastPanel sub-panel and swaps the cast panel for the progress view until
     * switchToPlayingView restores it.
     */
    protected void sendCastCommand(PanelType panelType) {
        if (this.castController != null) {
            this.castController.showPanel(panelType);
            showCastPanel();
        }
    }

    public void setCastActive(boolean castActive) {
        this.castActive = castActive;
    }

    /**
     * Returns early without posting when tipText was never bound.
     */
    protected void setTipVisible(boolean tipVisible) {
        if (this.tipText == null) {
            return;
        }
        postToUiThread(() -> {
            if (tipVisible) {
                tipText.setVisibility(View.VISIBLE);
            } else {
                tipText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The player receives the current autoPlay value inverted, and then autoPlay itself is
     * flipped. For example, autoPlay true sends setVideoMode(false) and leaves autoPlay false.
     */
    protected void toggleVideoMode() {
        if (this.player != null) {
            this.player.setVideoMode(!DlanPlayDataCenter.getInstance().getAutoPlay());
            DlanPlayDataCenter.getInstance().setAutoPlay(!DlanPlayDataCenter.getInstance().getAutoPlay());
        }
    }

    protected void selectAudioTrack() {
        sendCastCommand(PanelType.CAST_AUDIOTRACK);
    }

    protected void selectPlaySpeed() {
        sendCastCommand(PanelType.CAST_PLAYSPEED);
    }

    protected void selectCodeRate() {
        sendCastCommand(PanelType.CAST_CODERATE);
    }

    public void setVolumeRefDistance(float volumeRefDistance) {
        this.volumeRefDistance = volumeRefDistance;
    }

    public void setSeekRefDistance(float seekRefDistance) {
        this.seekRefDistance = seekRefDistance;
    }

    /**
     * The parent's visibility change is posted, but shown and castActive change immediately, so
     * isShown reflects the new value before the view updates. Hiding also closes any open
     * CastPanel sub-panel.
     */
    public void setVisible(boolean bShow) {
        final boolean visible = bShow;
        DebugLog.i(this.logTag, "Abs Dlan Controller show bShow=", bShow, " mParent is null : ", this.parentView == null);
        postToUiThread(() -> {
            if (parentView != null) {
                parentView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        this.shown = bShow;
        this.castActive = false;
        if (!bShow) {
            dismissSubMenu();
        }
    }

    /**
     * Asks the player to refresh its information. PortraitRpcCallback calls this for operation 3.
     */
    protected void onPlayerEvent() {
        if (this.player != null) {
            this.player.refreshInfo();
        }
    }

    /**
     * Closes the open sub-panel, then sends the chosen audio track to the player. The log line
     * runs before the posted work does.
     */
    protected void onAudioTrackSelected(int audioTrack){
        postToUiThread(() -> {
            try {
                if (castController != null) {
                    castController.hidePanel(2);
                }
                if (player != null) {
                    player.selectAudioTrack(audioTrack);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        });
        DebugLog.i(logTag, "onAudioTrackItemSelected send to TV, audioTrack=", audioTrack, "");
    }

    protected void onRateSelected(int rate){
        postToUiThread(() -> {
            try {
                if (castController != null) {
                    castController.hidePanel(2);
                }
                if (player != null) {
                    player.selectRate(rate);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        });
        DebugLog.i(logTag, "onRateItemSelected send rate to TV rate=", rate, "");
    }

    /**
     * Only acts when the popup exists, and then it needs deviceListPanel and player as well. Voice
     * actions are reset before the list is shown and the device voice action is registered after,
     * so only that action stays active while the list is open.
     */
    protected void updateDeviceList(boolean playing) {
        DebugLog.i(this.logTag, "updateDLP onSDLP", deviceListPanel == null);
        postToUiThread(() -> {
            if (popup != null) {
                VoiceActionRegistry.reset();
                deviceListPanel.setItemsEnabled(playing);
                deviceListPanel.updateDevices(player.getDeviceList());
                popup.show(deviceListPanel);
                registerVoiceAction();
            }
        });
    }

    protected void onPlaySpeedSelected(int speed){
        postToUiThread(() -> {
            try {
                if (castController != null) {
                    castController.hidePanel(2);
                }
                if (player != null) {
                    player.selectPlaySpeedItem(speed);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        });
        DebugLog.i(logTag, "onPlaySpeedItemSelected send speed to TV speed=", speed, "");
    }

    /**
     * Only records the auto-play flag in the shared data center and logs the transition; no
     * command is sent to the player here.
     */
    protected final void updatePlayPause(String log, String action, boolean play) {
        DebugLog.i(log, "updatePlayPause # from ", action, " to ", play);
        DlanPlayDataCenter.getInstance().setAutoPlay(play);
    }

    public void onQimoUpdate(Qimo qimo) {
    }

    public void onDeviceChanged(QimoDevicesDesc desc) {
    }

    /** Called when the cast target changed while the panel shows; subclasses refresh their views. */
    public void onEnterCast() {
    }

    public void onStart() {

    }


    public void onStop() {
    }

    public void onResume() {
    }

    /**
     * No-op result listener. onEarphoneChanged adds it to the player when an earphone connects and
     * removes it when one disconnects.
     */
    protected class EmptyResultListener implements IQimoResultListener {
        @Override
        public void onQimoResult(QimoActionBaseResult qimoActionBaseResult) {
        }
    }

    /**
     * Records the failed status right away, then on the UI thread hides both main views and leaves
     * earphone mode. It then shows, speaks and toasts the failure text taken from the shared
     * data's session id.
     */
    public void showCastFailed() {
        DebugLog.i(this.logTag, "showCastFailed ...");
        updateStatus(STATE_CAST_FAILED);
        postToUiThread(() -> {
            try {
                setBlStatus(View.INVISIBLE, "castFailed");
                setMvStatus(View.INVISIBLE, "castFailed");
                setEarphoneMode(false);
                if (errorText != null && qimoData != null) {
                    // The text view gets the raw session id, while the spoken and toasted message
                    // may be rewritten below.
                    errorText.setText(qimoData.getSessionId());
                    String msg = qimoData.getSessionId();
                    if(msg != null){
                        // A session id containing "ST_512" is replaced by a fixed unlock notice.
                        // Otherwise text from the first "(" onward is dropped. For example,
                        // "Network error(E12)" becomes "Network error".
                        if(msg.contains("ST_512")){
                            msg = "该剧集需要先解锁才能播放!";
                        }else if(msg.contains("(") && msg.contains(")")){
                            msg = msg.substring(0,msg.indexOf("("));
                        }
                    }
                    if(null != msg){
                        VoiceTtsController2.getInstance().speak(msg,null);
                        ToastHelper.showTextToast(QyContext.getAppContext(),msg);
                    }
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        });
    }


    public void showConnectFailed() {
        DebugLog.i(this.logTag, "showConnectFailed ...");
        updateStatus(STATE_CAST_DISCONNECT);
    }

    public void showFinished() {
        DebugLog.i(this.logTag, "showFinished ...");
        updateStatus(STATE_CAST_FINISHED);
    }

    /**
     * Records STATE_CAST_PLAYING whether z is true or false.
     */
    public void showPlayingOrPaused(boolean z) {
        DebugLog.i(this.logTag, "showPlayingOrPaused ...");
        updateStatus(STATE_CAST_PLAYING);
    }

    /**
     * Besides recording the start status, hides both the starting and stopping animations.
     */
    public void showStarting() {
        DebugLog.i(this.logTag, "showStarting ...");
        updateStatus(STATE_CAST_START);
        postToUiThread(() -> {
            try {
                if (startingAnim != null) {
                    startingAnim.setVisibility(View.GONE);
                }
                if (stoppingAnim != null) {
                    stoppingAnim.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * Treated the same as finishing: records STATE_CAST_FINISHED.
     */
    public void showStopped() {
        DebugLog.i(this.logTag, "showStopped ...");
        showFinished();
    }

    public void showTransitioned() {
        DebugLog.i(this.logTag, "showTransitioned ...");
        updateStatus(STATE_CAST_TRANSITIONED);
    }

    public void showUnConnected() {
        DebugLog.i(this.logTag, "showUnConnected ...");
        updateStatus(STATE_CAST_DISCONNECT);
    }


    /**
     * Returns true when a CastPanel sub-panel was open and got hidden, so callers can tell whether
     * anything was closed.
     */
    protected boolean dismissSubMenu() {
        if (this.castController != null && this.castController.isShowing()) {
            this.castController.hidePanel(1);
            return true;
        }
        return false;
    }

    /**
     * Registers the "dlna_list" voice command, which picks a device by its spoken position in the
     * current device list.
     */
    private void registerVoiceAction() {
        VoiceActionRegistry.register("dlna_list",
                arg -> {
                    if (player == null) {
                        return;
                    }
                    List<QimoDevicesDesc> devices = player.getDeviceList();
                    int index;
                    try {
                        // Non-numeric input is logged and ignored.
                        index = Integer.valueOf(arg);
                    } catch (Exception ex) {
                        DebugLog.e("VoiceUtil", ex.toString());
                        return;
                    }
                    // 语音序号从1开始
                    if (!StringUtils2.isEmpty(devices) && index > 0 && index <= devices.size()) {
                        onDeviceSelected(devices.get(index - 1));
                    }
                });
    }

    /**
     * Shifts the top and bottom bars by the notch height so they are not covered by a display
     * cutout.
     */
    protected void adjustLayoutMargins() {
        try {
            int notchHeight = CastUtils.getNotchHeight(getActivity());
            CastUtils.applyMargin(this.topBar, notchHeight, 0);
            CastUtils.applyMargin(this.bottomBar, notchHeight, 0);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Slides the control bar back to its resting position over 300 ms. It also clears any listener
     * that hideBar may have attached to the same animator.
     */
    protected void resetBarPosition() {
        postToUiThread(() -> {
            try {
                if (controlBar != null) {
                    controlBar.animate().translationY(0f).setDuration(300L).setListener(null);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * All visibility changes for the main views go through VisibilityRunnable on the UI thread,
     * with an optional 300 ms fade.
     */
    protected void animateViewVisibility(View view, int visibility, boolean animate, String name) {
        postToUiThread(new VisibilityRunnable(this, view, animate, visibility, name));
    }


    /**
     * Hiding is always applied. Showing happens only when no CastPanel sub-panel is open and the
     * status is STATE_CAST_PLAYING, so the view cannot appear over an open sub-panel or before
     * playback.
     */
    protected void applyMainView(int visibility, boolean animate) {
        try {
            if (visibility != View.VISIBLE || (isControllerIdle() && currentStatus == STATE_CAST_PLAYING)) {
                animateViewVisibility(castPanel, visibility, animate, "BA");
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    protected void setBlStatus(int visibility, String reason) {
        setBlStatusInternal(visibility, reason, false);
    }

    /**
     * The reason string is only logged; it has no effect on the result.
     */
    protected void setBlStatusInternal(int visibility, String reason, boolean animate) {
        DebugLog.i(logTag, "set BL ", visibility, " ", reason);
        applyMainView(visibility, animate);
    }

    protected void applyMvpView(int visibility, boolean animate) {
        try {
            if (visibility != View.VISIBLE || (isControllerIdle() && currentStatus == STATE_CAST_PLAYING)) {
                animateViewVisibility(mvpView, visibility, animate, "MVP");
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    protected void setMvStatus(int visibility, String reason) {
        setMvStatusInternal(visibility, reason, false);
    }

    protected void setMvStatusInternal(int visibility, String reason, boolean animate) {
        DebugLog.i(logTag, "set MV ", visibility, " ", reason);
        applyMvpView(visibility, animate);
    }

    /**
     * While sharing, both side panels are hidden. Otherwise they return to their starting look:
     * left panel opaque, right panel visible but fully transparent.
     */
    protected void setPanelLayout(boolean sharing) {
        postToUiThread(() -> {
            try {
                if (sharing) {
                    leftPanel.setVisibility(View.INVISIBLE);
                    rightPanel.setVisibility(View.INVISIBLE);
                } else {
                    leftPanel.setAlpha(1f);
                    leftPanel.setVisibility(View.VISIBLE);
                    rightPanel.setAlpha(0f);
                    rightPanel.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * Shows the progress view and hides the cast panel while a sub-panel loads;
     * switchToPlayingView undoes this.
     */
    private void showCastPanel() {
        postToUiThread(() -> {
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
            if (castPanel != null) {
                castPanel.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Called when PortraitRpcCallback receives action 256. It unregisters voice actions and brings
     * the cast panel back in place of the progress view.
     */
    protected void switchToPlayingView() {
        VoiceActionRegistry.unregister();
        postToUiThread(() -> {
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (castPanel != null) {
                castPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same refresh as onDeviceDisconnect, except the empty view of the device list is not updated.
     */
    public void updateDeviceListOnConnect() {
        DebugLog.i(this.logTag, "updateDLP onSCC", this.deviceListPanel == null);
        postToUiThread(() -> {
            try {
                if (deviceListPanel != null && deviceListPanel.isShowing()) {
                    deviceListPanel.updateDevices(player.getDeviceList());
                }
                if (castController != null) {
                    castController.dispatchEvent(0, 275, 4);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * Resets the layout that runShowAnimation starts from: left panel opaque, right panel
     * transparent, MVP and cast views hidden, control bar back at rest. These views must already
     * be bound.
     */
    protected void showCastingViews() {
        postToUiThread(() -> {
            leftPanel.setAlpha(1f);
            leftPanel.setVisibility(View.VISIBLE);
            rightPanel.setAlpha(0);
            rightPanel.setVisibility(View.VISIBLE);
            mvpView.setVisibility(View.INVISIBLE);
            castPanel.setVisibility(View.INVISIBLE);
            resetBarPosition();
        });
    }

    /**
     * Always notifies PlayerUtils of the close for the current cast mode. Only when pushing is
     * enabled and an event listener exists does it raise the purchase event with the current album
     * id and mark the cast active.
     */
    public void reportPurchaseNeed() {
        postToUiThread(() -> {
            PlayerUtils.notifyClose(castMode);
            if (qimoData.getPushEnabled() && eventListener != null) {
                eventListener.invoke(24578, DlanPlayDataCenter.getInstance().getQimo().getAlbum_id());
                castActive = true;
            }
            DebugLog.i(logTag, "AbstractDlanController  isNeedPurchase = ", qimoData.getPushEnabled());
        });
    }


    /**
     * Maps the shared cast and play state onto the views. Cast state 3 means failure regardless of
     * play state. Otherwise each play state calls its matching show method, and most of them also
     * reveal the control bar. Unknown play states change nothing.
     */
    protected final void syncPlayerState() {
        final int pushStatus = qimoData.getCastState();
        final int playState = qimoData.getPlayStatus();
        if (pushStatus == 3) {
            showControlBar();
            showCastFailed();
        } else {
            switch (playState) {
                case 0:
                    showStarting();
                    break;
                case 1:
                case 2:
                    showControlBar();
                    // Push index 1 means paused. In that case the subclass first receives the data
                    // center's fake rate through onPlayerStatus.
                    boolean playing = qimoData.getPushIndex() != 1;
                    if (!playing) {
                        onPlayerStatus(qimoData.getFakeRate());
                    }
                    showPlayingOrPaused(playing);
                    break;
                case 3:
                    showControlBar();
                    showFinished();
                    break;
                case 4:
                    showControlBar();
                    showStopped();
                    break;
                case 5:
                    showTransitioned();
                    break;
                case 100:
                    showControlBar();
                    showUnConnected();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps one step of history: after statuses A then B, previousStatus is A and currentStatus is
     * B.
     */
    protected void updateStatus(int qimoStatus) {
        this.previousStatus = this.currentStatus;
        this.currentStatus = qimoStatus;
    }

    /**
     * Idle means no CastPanel exists or it is not showing a sub-panel.
     */
    protected boolean isControllerIdle() {
        return this.castController == null || !this.castController.isShowing();
    }

    protected void postShowAnimation() {
        postToUiThread(new Runnable() {
            @Override
            public void run() {
                runShowAnimation();
            }
        });
    }

    /**
     * Runs two animations started together. An AnimatorSet fades the left panel out while both
     * side panels drop by offsetY, the right panel fades in, the MVP view slides in from its right
     * edge, and the cast panel rises from below while fading in. At the same time expandLeftVA
     * grows the left panel to expandView's size. The views must be laid out, because all sizes are
     * read once before starting. If any view is null nothing runs and animating is left unchanged.
     */
    protected void runShowAnimation() {
        try {
            long duration = animDuration;
            View left = leftPanel, right = rightPanel, expand = expandView, mvp = mvpView, cast = castPanel;
            if (left == null || right == null || expand == null || mvp == null || cast == null) {
                return;
            }
            animating = true;
            // 左侧变大
            float offsetY = expand.getBottom() - left.getBottom();
            // Size differences captured up front; each animation frame adds a fraction of them to
            // the default size.
            int widthOffset = expand.getWidth() - left.getWidth();
            int heightOffset = expand.getHeight() - left.getHeight();
            View leftPanel = left, rightPanel = right;
            int defWidth = leftPanel.getWidth(), defHeight = leftPanel.getHeight();
            // 展开的全屏区域
            ObjectAnimator expandAnimator = ObjectAnimator.ofFloat(expand, "alpha", 0f, 1f);
            // 左侧放大动画
            ValueAnimator expandLeftVA = new ValueAnimator();
            expandLeftVA.setIntValues(0, 100);
            expandLeftVA.setDuration(duration);
            expandLeftVA.addUpdateListener((ValueAnimator valueAnimator) -> {
                try {
                    // The fraction goes from 0 to 1 over the 500 ms duration. At 0.5 with a 200 px
                    // width difference, the left panel is defWidth + 100 wide, and the right
                    // panel's alpha is also 0.5.
                    float animatedValue = valueAnimator.getAnimatedFraction();
                    int wDiff = (int) (animatedValue * widthOffset);
                    int hDiff = (int) (animatedValue * heightOffset);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) leftPanel.getLayoutParams();
                    params.height = defHeight + hDiff;
                    params.width = defWidth + wDiff;
                    leftPanel.requestLayout();
                    rightPanel.setAlpha(animatedValue);
                } catch (Exception e) {
                    if (DebugLog.isDebug()) {
                        throw e;
                    }
                    e.printStackTrace();
                }
            });
            expandLeftVA.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // expandView fades in only after the growth finishes, so the two phases run
                    // one after the other.
                    expandAnimator.start();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    leftPanel.setAlpha(1f);
                    rightPanel.setAlpha(0);
                    leftPanel.setVisibility(View.VISIBLE);
                    rightPanel.setVisibility(View.VISIBLE);
                }
            });
            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // Once expandView is fully shown, both side panels are hidden and restored
                        // to their original size, translation and alpha. This way the next run
                        // starts from the same state, and animating is cleared.
                        leftPanel.setVisibility(View.INVISIBLE);
                        leftPanel.setAlpha(1f);
                        leftPanel.setTranslationY(0f);
                        leftPanel.getLayoutParams().height = defHeight;
                        leftPanel.getLayoutParams().width = defWidth;
                        leftPanel.requestLayout();
                        rightPanel.setVisibility(View.INVISIBLE);
                        rightPanel.setTranslationY(0f);
                        rightPanel.setAlpha(0f);
                        rightPanel.requestLayout();
                        animating = false;
                    } catch (Exception e) {
                        if (DebugLog.isDebug()) {
                            throw e;
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    expand.setVisibility(View.VISIBLE);
                }
            });
            // 区域元素渐显
            ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(rightPanel, "alpha", 0f, 1f);

            ObjectAnimator mvpAnimator = ObjectAnimator.ofFloat(mvp, "alpha", 0f, 1f);
            ObjectAnimator castAnimator = ObjectAnimator.ofFloat(cast, "alpha", 0f, 1f);

            ObjectAnimator expandGone = ObjectAnimator.ofFloat(leftPanel, "alpha", 1f, 0f);
            ObjectAnimator expandDown = ObjectAnimator.ofFloat(leftPanel, "translationY", 0f, offsetY);
            ObjectAnimator expandDown2 = ObjectAnimator.ofFloat(rightPanel, "translationY", 0f, offsetY);

            // 横移与上移
            ObjectAnimator mvpLeft = ObjectAnimator.ofFloat(mvp, "translationX",
                    mvp.getWidth() + ((ViewGroup.MarginLayoutParams) mvp.getLayoutParams()).rightMargin, 0f);
            // The cast panel starts one full height below its resting place.
            ObjectAnimator castUp = ObjectAnimator.ofFloat(cast, "translationY", cast.getHeight(), 0f);
            AnimatorSet set = new AnimatorSet();
            set.play(expandGone).with(expandDown).with(expandDown2)
                    .with(rightAnimator).with(mvpAnimator).with(mvpLeft).with(castAnimator)
                    .with(castUp);
            set.setDuration(duration);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    try {
                        mvpView.setAlpha(0f);
                        castPanel.setAlpha(0f);
                        mvpView.setVisibility(View.VISIBLE);
                        castPanel.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        if (DebugLog.isDebug()) {
                            throw e;
                        }
                        e.printStackTrace();
                    }
                }
            });
            // Both animations start together; the set's start listener first makes the MVP and
            // cast views visible at alpha 0 so their fades are seen.
            set.start();
            expandLeftVA.start();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Receives results from CastPanel. Action 256 restores the playing view. Action 4103 carries
     * an operation code in values[0] and its argument in values[1]. Operations with an argument of
     * the wrong type are ignored.
     */
    private class PortraitRpcCallback implements ValueListener {
        @Override
        public void onValue(int action, Object... values) {
            switch (action) {
                case 256:
                    switchToPlayingView();
                    break;
                case 4103:
                    if (values != null && values.length > 0) {
                        Object value = values[0];
                        if (value instanceof Integer) {
                            int operation = (Integer) value;
                            DebugLog.i(logTag, "Portrait RPC cb : ", operation, "");
                            switch (operation) {
                                case 1:
                                    if (values.length > 1) {
                                        value = values[1];
                                        if (value instanceof Integer) {
                                            onRateSelected((Integer) value);
                                        }
                                    }
                                    break;
                                case 2:
                                    if (values.length > 1) {
                                        value = values[1];
                                        if (value instanceof Boolean) {
                                            onEarphoneChanged((Boolean) value);
                                        }
                                    }
                                    break;
                                case 3:
                                    onPlayerEvent();
                                    break;
                                case 4:
                                    // Operation 4 passes values[1] straight to onDeviceSelected as
                                    // the chosen device.
                                    onDeviceSelected((QimoDevicesDesc) values[1]);
                                    break;
                                case 5:
                                    if (values.length > 1) {
                                        value = values[1];
                                        if (value instanceof Integer) {
                                            onPlaySpeedSelected((Integer) value);
                                        }
                                    }
                                    break;
                                case 6:
                                    if (values.length > 1) {
                                        value = values[1];
                                        if (value instanceof Integer) {
                                            onAudioTrackSelected((Integer) value);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wraps the seek readout view: progress bar, direction thumb and formatted current and total
     * times.
     */
    public class SeekBarPanel {
        private View view;
        private ProgressBar progressBar;
        private ImageView thumb;
        private TextView currentTime, totalTime;

        public SeekBarPanel(View view) {
            this.view = view;
            thumb = view.findViewById(ViewIds.seekIcon);
            progressBar = view.findViewById(ViewIds.seekProgress);
            currentTime = view.findViewById(ViewIds.seekCurrentTime);
            totalTime = view.findViewById(ViewIds.seekTotalTime);
        }

        public void hide() {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        public boolean isShowing() {
            return view != null && view.getVisibility() == View.VISIBLE;
        }

        /**
         * Updates the values before making the view visible, so it never shows stale numbers.
         */
        public void show(int current, int total, boolean forward) {
            update(current, total, forward);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The maximum is set before the progress, so the progress is not cut off by an older,
         * smaller maximum. The thumb's selected state marks the seek direction.
         */
        public void update(int current, int total, boolean forward) {
            try {
                progressBar.setMax(total);
                progressBar.setProgress(current);
                String passed = StringUtils2.formatTime(current);
                currentTime.setText(passed);
                String duration = StringUtils2.formatTime(total);
                totalTime.setText(duration);
                thumb.setSelected(forward);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
    }

    public interface ValueReadyListener {
        void onValueReady(Integer value);
    }

    public interface ItemSelectListener {
        void onItemSelected(int which);
    }

    public interface ValueSelectListener {
        void onValueSelected(Integer value);
    }

    /**
     * Wraps the volume indicator view; the icon's selected state shows the direction of the last
     * change.
     */
    public class VolumeView {
        private View view;
        private ImageView icon;

        public VolumeView(View view) {
            this.view = view;
            this.icon = view.findViewById(ViewIds.volumeIcon);
        }

        public void hide() {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        public boolean isShowing() {
            return view != null && view.getVisibility() == View.VISIBLE;
        }

        /**
         * Sets the direction before showing, so the icon appears already in the right state.
         */
        public void show(boolean down) {
            setSelected(down);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        public void setSelected(boolean down) {
            if (icon != null) {
                icon.setSelected(down);
            }
        }
    }

    public interface CastPlayer {

        void addResultListener(IQimoResultListener iQimoResultListener);

        void connectDevice(QimoDevicesDesc dev, Qimo qimo);

        boolean canPlaySpeed();

        void clearConnection();

        void clearDevice();

        void disconnect();

        List<QimoDevicesDesc> getDeviceList();

        boolean isLoading();

        boolean isPaused();

        void setPaused(boolean pause);

        boolean isConnected();

        boolean isCastReady();

        boolean isEarphoneConnected();

        void refreshDevices();

        boolean isCasting();

        boolean isReady();

        boolean isVolumeAvailable();

        void playNext();

        void refreshInfo();

        void removeResultListener(IQimoResultListener iQimoResultListener);

        void resume();

        void seekTo(int som);

        void selectPlaySpeedItem(int speeditem);

        void selectAudioTrack(int audiotrackitem);

        void selectRate(int rateitem);

        void setCastMode(boolean isCasting);

        void setMuted(boolean isMuted);

        void setMuteState(boolean isMuteState);

        void setVideoMode(boolean isAudio);

        void setVolume(int volume);

        boolean isSeekable();

        void stopPlayback();

        void startPlayback();

        boolean isDeviceSelected();

        QimoDevicesDesc getCurrentDevice();

        void pause();

    }

    public enum TouchAction {
        ACTION_NONE,
        FAST_TOWARD,//快进
        FAST_BACKWARD,//快退
        VOLUM_UP,
        VOLUM_DOWN,
        LEFT_UP,
        LEFT_DOWN;
    }

    /**
     * Set by the constructor. Most callers check it for null before use.
     */
    protected CastPlayer player;

    /**
     * Hides the volume indicator. seekByStep schedules it; changeVolume and releaseViews remove
     * it.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideVolumeView();
        }
    };

    /**
     * Classifies each drag once, on the first move past touchSlop. Vertical drags on the right of
     * seekRefDistance / 2 adjust volume, other vertical drags become LEFT_UP or LEFT_DOWN, which
     * have no move handling here, and horizontal drags seek. Later moves work on the change since
     * the previous event. Lifting the finger or cancelling commits the seek, sends a pingback and
     * resets all gesture state. Always returns true, so the whole gesture stream keeps coming
     * here.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (null == event) return true;
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new gesture starts unclassified, with any visible volume indicator
                    // hidden and the velocity history cleared.
                    touchAction = TouchAction.ACTION_NONE;
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    hideVolumeView();
                    velocityTracker.clear(); // 需要手动清除
                    break;
                case MotionEvent.ACTION_MOVE:
                    velocityTracker.addMovement(event);
                    // 根据滑动方向确定操作类型
                    if (touchAction == TouchAction.ACTION_NONE) {
                        float disX = event.getRawX() - downRawX;
                        float absDisX = Math.abs(disX);
                        float disY = event.getRawY() - downRawY;
                        float absDisY = Math.abs(disY);

                        if (absDisX > touchSlop || absDisY > touchSlop) {
                            // A drag that is exactly diagonal counts as horizontal. For example,
                            // 30 px right and 10 px up with a slop of 16 becomes FAST_TOWARD.
                            if (absDisY > absDisX) {
                                if (downRawX > seekRefDistance / 2) {
                                    touchAction = disY > 0 ? TouchAction.VOLUM_DOWN : TouchAction.VOLUM_UP;
                                } else {
                                    touchAction = disY > 0 ? TouchAction.LEFT_DOWN : TouchAction.LEFT_UP;
                                }
                            } else {
                                touchAction = disX < 0 ? TouchAction.FAST_BACKWARD : TouchAction.FAST_TOWARD;
                            }
                        }
                    } else {
                        // Movement since the previous event, not since the down point, because
                        // lastRawX and lastRawY are refreshed after every event.
                        float distanceX = event.getRawX() - lastRawX;
                        float distanceY = event.getRawY() - lastRawY;
                        float absY = Math.abs(distanceY);
                        DebugLog.i(logTag, "volum distance detaY = ", absY, "reference distance = ", volumeRefDistance / 100);
                        DebugLog.i(logTag, "mCurrentTouchAction = ", touchAction);
                        switch (touchAction) {
                            case FAST_BACKWARD://快退
                            case FAST_TOWARD://快进
                                if (distanceX != 0f) {
                                    float ratio = velocityRatio(velocityTracker);
                                    // Faster swipes move farther: a 20 px move at ratio 1.5 adds
                                    // 30 to seekOffset. The seek panel is updated live, but seekTo
                                    // is sent only when the finger lifts.
                                    seekOffset += (distanceX * ratio);
                                    DebugLog.i(logTag, "onHorizontalTouch move disX=", distanceX, ",velocityRatio=", ratio);
                                    onHorizontalSeek(seekOffset, distanceX >= 0, false);
                                }
                                break;
                            case VOLUM_UP://音量
                            case VOLUM_DOWN:
                                // Negated so an upward drag, which has negative screen distance,
                                // counts as positive.
                                volumeAccum += (-distanceY);
                                volumeDistance += (-distanceY);
                                DebugLog.i(logTag, "touch volum mChangeVolumVerticalDis = ", volumeDistance, " dis = " + volumeRefDistance * 2 / 100);
                                // The step threshold is 2% of volumeRefDistance. With 1000 px that
                                // is 20 px, so a 45 px upward drag sends two steps of about 20 px
                                // each and keeps the rest.
                                if (Math.abs(volumeDistance) >= volumeRefDistance * 2 / 100) {
                                    changeVolume(volumeDistance, true);
                                    DebugLog.i(logTag, "Change volumn mChangeVolumVerticalDis = ", -volumeDistance, "", " distanceY = ", -distanceY);
                                    volumeDistance = 0;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    velocityTracker.addMovement(event);
                    if (touchAction == TouchAction.FAST_TOWARD || touchAction == TouchAction.FAST_BACKWARD) {
                        // 移动
                        float disX = event.getRawX() - lastRawX;
                        // The final call passes endTouch = true, which makes onHorizontalSeek send
                        // seekTo with the accumulated offset.
                        onHorizontalSeek(seekOffset, disX >= 0, true);
                        DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                                20, null,
                                CastUtils.isFullScreen(getActivity()) ? PlayTypes.fullPly : PlayTypes.fenbeNo,
                                "", CastUtils.isFullScreen(getActivity()) ? "cast_f_seek_swipe" : "cast_h_seek_swipe");
                    } else if (touchAction == TouchAction.VOLUM_UP || touchAction == TouchAction.VOLUM_DOWN) {
                        DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                                20, null,
                                CastUtils.isFullScreen(getActivity()) ? PlayTypes.fullPly : PlayTypes.fenbeNo,
                                "", CastUtils.isFullScreen(getActivity()) ? "cast_f_volume_swipe" : "cast_h_volume_swipe");
                    }
                    if (seekPanel != null) {
                        seekPanel.onRelease();
                    }
                    hideVolumeView();
                    velocityTracker.clear();
                    // 清理所有操作状态
                    touchAction = TouchAction.ACTION_NONE;
                    seekOffset = 0;
                    volumeAccum = 0;
                    volumeDistance = 0;
                    break;
            }
            // Updated for every event type, including DOWN, so the first MOVE after a DOWN
            // measures from the down point.
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Shows or updates the volume indicator on the UI thread and hides the seek readout. It
     * cancels any pending delayed hide so the indicator stays up while changes continue. With
     * enabled and a player, it also sets the player's mute state to the opposite of up.
     */
    protected void changeVolume(int distance, boolean enabled) {
        postToUiThread(() -> {
            try {
                if (rootView != null) {
                    rootView.removeCallbacks(hideControlsTask);
                }
                hideSeekPanel();
                if (volumeView != null) {
                    // Only the sign of distance matters: a negative value counts as up. The upward
                    // drags from onTouchEvent and seekByStep(true) both pass positive values, so
                    // they arrive here with up = false.
                    boolean up = distance < 0;
                    if (volumeView.isShowing()) {
                        // XOR is true only when the direction differs from the previous change, so
                        // the icon is re-selected only when the direction flips.
                        if (up ^ lastVerticalUp) {
                            volumeView.setSelected(up);
                        }
                    } else {
                        volumeView.show(up);
                    }
                    if (enabled && player != null) {
                        player.setMuteState(!up);
                        DebugLog.i(logTag, "onVerticalTouch  dis = " + distance);
                    }
                    lastVerticalUp = up;
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        });
    }

    protected void sendCommand(int type, int action, Object... args) {
        if (this.castController != null) {
            this.castController.dispatchEvent(type, action, args);
        }
    }

    protected void sendVolumeCommand(boolean volumeUp) {
        if (this.castController != null) {
            this.castController.dispatchEvent(1, 275, 5, volumeUp);
        }
    }

    protected void sendMuteCommand(boolean mute, boolean enable) {
        if (this.castController != null) {
            this.castController.dispatchEvent(1, 275, 3, mute, enable);
        }
    }

    private void hideVolumeView() {
        if (volumeView != null) {
            volumeView.hide();
        }
    }

    /**
     * Runs the seek panel's onPrepare on the UI thread. changeVolume and onHorizontalSeek call it.
     */
    protected void hideSeekPanel() {
        postToUiThread(() -> {
            if (seekPanel != null) {
                seekPanel.onPrepare();
            }
        });
    }

    /**
     * A null title becomes empty. Titles of up to 20 characters are kept as they are. Longer ones
     * keep their first 21 characters plus "...". For example, a 25-character title becomes 24
     * characters.
     */
    protected String truncateTitle(String title) {
        if (title == null) {
            title = "";
        }
        int titleLength = 20;
        if (title.length() > titleLength) {
            title = title.substring(0, titleLength + 1) + "...";
        }
        return title;
    }

    /**
     * Resets any slide from hideBar before showing, so the bar appears in place.
     */
    private void showControlBar() {
        postToUiThread(() -> {
            try {
                if (controlBar != null) {
                    controlBar.setTranslationY(0f);
                    controlBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * Slides the control bar up by its own height over 300 ms. The caller's listener is attached
     * to the bar's shared animator, so resetBarPosition clears it again.
     */
    protected void hideBar(Animator.AnimatorListener listener) {
        postToUiThread(() -> {
            try {
                if (controlBar != null) {
                    controlBar.animate().setDuration(300).translationY(-controlBar.getHeight()).setListener(listener);
                }
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
                e.printStackTrace();
            }
        });
    }

    /**
     * 水平滑动调整播放进度
     *
     * @param disX     水平方向累计位移
     * @param forward  是否向前滑动
     * @param endTouch 是否为touch结束后的最终回调
     */
    protected void onHorizontalSeek(final int disX, final boolean forward, boolean endTouch) {
        // Converts the accumulated drag into a target play time, updates the seek panel, and sends
        // seekTo only when endTouch is set. It does nothing without a seek panel, while input is
        // locked, or while the player has no current device.
        try {
            hideVolumeView();
            if (seekPanel == null || inputLocked) {
                return;
            }
            if (this.player != null && this.player.getCurrentDevice() == null) {
                return;
            }
            int totalTime = qimoData.getDuration();        // 视频总时长
            int playTime = qimoData.getCurrentPlayTime();    // 当前播放时间

            // One full screen width of drag moves a quarter of the total duration. With total
            // 3600, width 1080 and disX 540: 3600 / 4 / 1080 * 540 = 450, so from play time 1000
            // the target is 1450. The float result is truncated to an int.
            int detaSec = (int) (totalTime / 4.0f / rootView.getWidth() * disX);    // 计算出偏移时间

            int showSec = detaSec + playTime; // 展示的时间
            DebugLog.i(logTag, "onHorizontalTouch isForward=", forward, ",dis=", disX, ",detaSec=", detaSec,
                    ",showSec=", showSec, ",endTouch=", endTouch);

            // 显示值校验
            if (showSec > totalTime && totalTime > 0) {
                showSec = totalTime;
            }
            if (showSec < 0) {
                showSec = 0;
            }
            // The direction flag is passed inverted. A ready panel receives onResolutionChanged;
            // otherwise onSpeedChanged is called, and in full screen a direction pingback is sent.
            if (seekPanel.isReady()) {
                seekPanel.onResolutionChanged(showSec, totalTime, !forward);
            } else {
                seekPanel.onSpeedChanged(showSec, totalTime, !forward);
                if (CastUtils.isFullScreen(getActivity())) {
                    DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                            20, "",
                            "cast_f_control", "",
                            forward ? "cast_full_pmwqhd" : "cast_full_pmwhhd");
                }
            }
            if (player != null && player.isSeekable()) {
                hideSeekPanel();
            }
            if (endTouch) {
                if (player != null) {
                    player.seekTo(showSec);
                }
            }
            DebugLog.i(logTag, "onHorizontalTouch  totaltime: ", qimoData.getDuration() + "  current time:" + qimoData.getCurrentPlayTime());
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Must run before any sub-panel, back handling or dispatch method can act, since they all need
     * castController. If construction fails, castController stays null and those methods do
     * nothing.
     */
    protected void initCastPanel(ViewGroup group, Invoker invoker) {
        try {
            rpcCallback = new PortraitRpcCallback();
            castController = new CastPanel(getActivity(), rpcCallback, group, invoker, castMode);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Registers the volume observer and only then sets this as its listener. releaseConnector
     * undoes both steps.
     */
    public void initConnector(Activity activity) {
        try {
            castConnector = new VolumeChangeObserver(activity);
            castConnector.register();
            castConnector.setListener(this);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * touchSlop is read from the app context's ViewConfiguration, so it is scaled to the display
     * density.
     */
    protected void initDefaults() {
        controlTimeout = CONTROL_TIMEOUT;
        touchSlop = android.view.ViewConfiguration.get(QyContext.getAppContext()).getScaledTouchSlop();
    }

    /**
     * Clears volume, play time and duration in the shared data before resuming, so progress
     * readouts start from zero for the next episode. With duration 0, onHorizontalSeek computes a
     * zero offset until new values arrive.
     */
    protected void playNextEpisode() {
        if (player != null && player.isCasting()) {
            if (null != qimoData) {
                qimoData.setVolume(0);
                qimoData.setCurrentPlayTime(0);
                qimoData.setDuration(0);
            }
            player.resume();
            reportControlEvent("", "cast_f_next_ep");
            DebugLog.i(logTag, "click next qimo video");
        }
    }

    /**
     * Same pingback as reportControlEvent except for the event type, 21 instead of 20. The block
     * is chosen by full-screen state.
     */
    protected void reportLockEvent(String card, String rseat) {
        try {
            DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                    21, "",
                    CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control",
                    card, rseat);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    protected void reportControlEvent(String card, String rseat) {
        try {
            DlanPingback.sendEventPingback(CastChannel.CAST_ALT,
                    20, "",
                    CastUtils.isFullScreen(getActivity()) ? "cast_f_control" : "cast_h_control",
                    card, rseat);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    /**
     * Earphone mode needs all four: the caller's request, the global switch, a player, and an
     * earphone connected to it. When active the subclass hook runs; otherwise the bottom bar is
     * hidden. Either way, updatePlayMode(0) follows.
     */
    protected void setEarphoneMode(boolean enable) {
        earphoneActive = enable && earphoneSwitchOn && player != null && player.isEarphoneConnected();
        if (earphoneActive) {
            onEarphoneModeEntered();
        } else {
            showBottomBar(false);
        }
        updatePlayMode(0);
    }

    protected void onEarphoneModeEntered() {
    }

    /**
     * Connecting passes 1 to updatePlayMode and registers the result listener; disconnecting
     * passes 2 and removes it.
     */
    protected void onEarphoneChanged(boolean connected) {
        if (player == null) {
            return;
        }
        if (connected) {
            DebugLog.i(logTag, "wangfang onStartEarphone");
            updatePlayMode(1);
            this.player.addResultListener(this.resultListener);
        } else {
            updatePlayMode(2);
            this.player.removeResultListener(this.resultListener);
        }
    }

    /**
     * Receives 0 from setEarphoneMode, 1 on earphone connect and 2 on earphone disconnect.
     */
    protected abstract void updatePlayMode(int type);

    protected void showBottomBar(boolean animated) {

    }

}
