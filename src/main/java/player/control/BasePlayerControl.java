/*
 * Base for a player control panel that turns touch gestures into brightness, volume and seek
 * changes, play/pause toggling and show/hide of the controls. Touches reach dispatchTouchEvent,
 * pass through a GestureDetector and PanelGestureListener, and come back as direction-coded calls
 * on PanelGestureHandler. That handler checks this panel's abstract is...Allowed methods before
 * calling into it. The same handler runs delayed main-thread messages: 99 hides the controls five
 * seconds after scheduleHideControl, and 1 closes popups a second after a scroll ends. Subclasses
 * supply the seek overlay, the permission checks and the empty hooks; release has to come last,
 * since it drops the player, activity and detector.
 */
package player.control;

import android.app.Activity;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.player.VideoViewConfig;
import com.iqiyi.videoview.player.VideoViewListener;
import com.iqiyi.videoview.util.RequestParamFactory;

import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;

import app.deadline.AutoTips;
import app.pingback2.SpeakerPingback;
import player.core.PlayerModel;
import player.gesture.GestureGateProvider;
import player.panel.BrightnessPopup;
import player.panel.OverlayView;
import player.panel.VolumePopup;

/**
 * 播放器控制面板基类
 *
 * 提供手势控制（亮度、音量、快进/快退）、双击播放暂停、
 * 单击显示/隐藏控制面板、控制面板自动隐藏倒计时等通用功能
 */
public abstract class BasePlayerControl implements ControlPanelView {

    protected RelativeLayout container;
    protected Activity activity;
    protected PlayerModel player;
    private VideoViewListener viewListener;
    private PanelGestureListener gestureListener;
    private GestureDetector gestureDetector;

    /**
     * Also serves as the listener's operator, and every delayed message of this panel goes through
     * it, so removing its messages stops any pending hide.
     */
    protected PanelGestureHandler messageHandler;

    private BrightnessPopup brightnessPanel;
    private VolumePopup volumePanel;
    /**
     * Replaced by createSeekPanel() on every seek step and in setSeekProgress, so visibility
     * checks see whatever instance the subclass returns.
     */
    protected OverlayView seekPanel;

    //手势快进/快退的目标位置，-1表示当前没有拖动
    private int pendingSeekPosition = -1;
    /**
     * Read by setSeekProgress to choose the arrow direction; this class itself only reads it,
     * starting from 0.
     */
    protected int lastProgress = 0;
    /**
     * Set true by onStartMovie and cleared by showControl; this class never reads it.
     */
    protected boolean movieStarted;
    /**
     * When false, onSeekScroll and onSeekScrollEnd both return at once, so neither the overlay nor
     * the seek happens.
     */
    protected boolean seekEnabled = true;

    /**
     * The parent is cast to RelativeLayout, so passing any other ViewGroup throws
     * ClassCastException here.
     */
    public BasePlayerControl(Activity activity, ViewGroup parent, PlayerModel playerModel) {
        this.activity = activity;
        container = (RelativeLayout) parent;
        this.player = playerModel;

        // The handler must exist before initGestureDetector, which installs it as the listener's
        // operator.
        messageHandler = new PanelGestureHandler(this);
        initGestureDetector();
    }


    /**
     * 计算快进/快退的目标位置：以正在拖动的位置（没有则为当前播放位置）为基础，
     * 按滑动距离占容器宽度的比例加上最多四分之一时长的偏移，结果限制在[0, 时长]之间
     *
     * @param distance >0 快进 <0 快退
     * @return 目标位置
     */
    private int calcSeekTarget(int distance) {
        int duration = (int) player.getDuration();
        // Starting from the pending target makes successive scroll steps of one gesture add up
        // instead of restarting from the playback position.
        int position = pendingSeekPosition == -1 ? (int) player.getCurrentPosition() : pendingSeekPosition;
        // The jump is a quarter of the duration scaled by distance over container width, with int
        // arithmetic from left to right; a zero width gives no jump. Example: duration 400000,
        // width 1000, distance 50 gives 100000 * 50 / 1000 = 5000, so position 20000 becomes
        // 25000. A negative sum is raised to 0 and a sum past the end is cut to the duration.
        int maxJump = container.getWidth() > 0 ? duration / 4 * distance / container.getWidth() : 0;
        return Math.min(Math.max(0, position + maxJump), duration);

    }

    private void initGestureDetector() {
        gestureListener = new PanelGestureListener(activity, container);
        gestureListener.setOperator(messageHandler);
        gestureDetector = new GestureDetector(activity, gestureListener);
    }

    //5秒后自动隐藏控制面板
    private void scheduleHideControl() {
        if (messageHandler != null) {
            // Dropping any earlier 99 first makes each call restart the five-second countdown
            // rather than queue a second hide.
            messageHandler.removeMessages(99);
            Message msg = Message.obtain();
            msg.what = 99;
            // The obj is the token that cancelHideControl removes by; both use the same string
            // literal, which Java interns, so the reference match holds.
            msg.obj = "hide control";
            messageHandler.sendMessageDelayed(msg, 5000L);
        }
    }


    public void onTapFeedback() {
    }

    /**
     * These defaults leave onSingleTap toggling the controls; subclasses override them to send
     * taps to onLockedTap or onTapFeedback instead.
     */
    protected boolean isLocked() {
        return false;
    }

    public boolean isTapBlocked() {
        return false;
    }

    public void onBrightnessScroll(int direction, float distance) {
        if (player != null) {
            VideoViewConfig config = player.getVideoViewConfig();
            // Short-video players and a missing config get no brightness popup; otherwise the
            // popup is created once and then reused.
            if (config == null || config.isShortVideoPlayer()) return;

            if (brightnessPanel == null) {
                brightnessPanel = new BrightnessPopup(activity, container);
            }
            if (!brightnessPanel.isShowing()) {
                brightnessPanel.show();
            }
            brightnessPanel.updateBrightness(distance);
        }
    }

    public PlayerInfo getPlayerInfo() {
        if (player != null) {
            return player.getCurrentPlayerInfo();
        } else {
            return null;
        }
    }

    public void togglePlayPause() {
        if (player != null) {

            // The rseat is read before toggling, so it records the action taken: pause when
            // playing, resume otherwise.
            SpeakerPingback.sendShowPingback(new SpeakerPB2Statics()
                    .rpage("full_ply")
                    .block("bottom")
                    .rseat(player.isPlaying() ? "pause"
                            : "resume")
                    .setOpType("2"), false);

            // While playing, canStart is called with a user request and the auto-hide is cancelled
            // so the controls stay up; otherwise playback starts and the countdown restarts.
            if (player.isPlaying()) {
                player.canStart(RequestParamFactory.userRequestParam());
                cancelHideControl();
            } else {
                player.start(RequestParamFactory.userRequestParam());
                //恢复播放后重新开始自动隐藏计时
                scheduleHideControl();
            }
        }
    }

    /**
     * 手势左右滑动快进/快退：显示进度浮层，并记录拖动的目标位置
     *
     * @param direction 21 快进，22 快退
     * @param distance  滑动距离
     */
    void onSeekScroll(int direction, int distance) {
        if (!seekEnabled) {
            return;
        }

        seekPanel = createSeekPanel();

        if (!seekPanel.isVisible()) {
            seekPanel.setValue((int) player.getDuration()); //只要需要显示 seekbar就要重新设置
            seekPanel.show();

        }

        int position = calcSeekTarget(distance);

        // Kept for onSeekScrollEnd, which seeks to it, and for the next step's calcSeekTarget.
        pendingSeekPosition = position;

        // Only 21 draws the forward arrow; any other direction, including 22, draws backward.
        boolean isIncrement = direction == 21;
        seekPanel.setValueAndArrow(position, isIncrement);

        onSeekProgress(direction, distance, position);
    }

    protected void onSeekProgress(int direction, int distance, int position) {
    }

    public void onSingleTap() {
        // A tap goes to the first matching case: locked, then blocked, then toggling the controls.
        if (isLocked()) {
            onLockedTap();
            return;
        }
        if (isTapBlocked()) {
            onTapFeedback();
            return;
        }
        if (isShowing()) {
            hideControl();
        } else {
            showControl();
        }

    }

    public void onVolumeScroll(int direction, float distance) {
        if (player != null) {
            VideoViewConfig config = player.getVideoViewConfig();
            if (config == null || config.isShortVideoPlayer()) return;

            if (volumePanel == null) {
                volumePanel = new VolumePopup(activity, container);
            }
            if (!volumePanel.isShowing()) {
                volumePanel.show();
            }
            volumePanel.adjustVolume(distance);
        }

    }

    protected void onPanelDismissed() {
    }

    /**
     * Runs one second after each scroll ends through message 1, and from release; only closing the
     * seek overlay calls onPanelDismissed.
     */
    public void hidePopups() {
        if (volumePanel != null && volumePanel.isShowing()) {
            volumePanel.dismiss();
        }

        if (brightnessPanel != null && brightnessPanel.isShowing()) {
            brightnessPanel.dismiss();
        }

        if (seekPanel != null && seekPanel.isVisible()) {
            seekPanel.hide();
            onPanelDismissed();
        }

    }

    public void onLongPressStart() {
    }

    public void hideExtBtn() {
    }

    public void hideControl() {
        if (viewListener != null) {
            viewListener.onPlayerUIShow(false);
        }
        // Cancelling here means a hide from any source also removes a pending auto-hide, so a
        // later 99 cannot repeat it.
        cancelHideControl();
    }

    public void onLongPressEnd() {

    }

    public boolean isAdShowing() {
        if (player != null) {
            return player.isAdShowing();
        }
        return false;
    }

    public void onBrightnessScrollEnd(int direction, float distance) {
        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics()
                .rpage("full_ply")
                .block("central")
                .rseat(direction == 11 ? "brightness_up"
                        : "brightness_down"), false);
    }

    //手势结束后跳转到目标位置并提示
    void onSeekScrollEnd(int direction, int distance) {
        if (!seekEnabled) {
            return;
        }

        int position = pendingSeekPosition;
        player.seekTo(position);
        // A paused player is started after the seek, so a finished seek gesture leaves playback
        // running.
        if (!player.isPlaying()) {
            player.start();
        }
        // Resetting to -1 makes the next gesture start from the playback position again.
        pendingSeekPosition = -1;
        onSeekEnd(direction, distance, position);

        // activity is null after release, so the tip is skipped in that case.
        if (activity != null) {
            String quickFSilverMsg = direction == 21 ? "快进30秒" : "快退30秒";
            AutoTips.showAt(activity, quickFSilverMsg, true, null);
        }

        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics()
                .rpage("full_ply")
                .block("central")
                .rseat(direction == 21 ? "seek_f"
                        : "seek_b"), false);

    }

    protected void onSeekEnd(int direction, int distance, int position) {
    }

    public void onVolumeScrollEnd(int direction, float distance) {
        SpeakerPingback.sendShowPingback(new SpeakerPB2Statics()
                .rpage("full_ply")
                .block("central")
                .rseat(direction == 1 ? "volumn_up"
                        : "volumn_down"), false);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector == null) {
            //release后gestureDetector为空
            return false;
        } else {
            // The detector runs first, so onDown resets gesture state and onScroll sets
            // lastDirection before handleTouch reports a scroll end on UP or CANCEL. The
            // listener's handleTouch result is returned, and it is true for every action.
            boolean dispatchResult = gestureDetector.onTouchEvent(ev);
            return gestureListener != null ? gestureListener.handleTouch(ev) : dispatchResult;
        }

    }

    public void release() {
        activity = null;
        player = null;
        gestureDetector = null;

        // A null token removes every pending message, so neither a queued hide nor a popup close
        // runs against the released panel.
        messageHandler.removeCallbacksAndMessages(null);

        // Popups are closed before their references are dropped; the seek overlay is only hidden
        // and its reference kept.
        hidePopups();
        brightnessPanel = null;
        volumePanel = null;
    }

    public void onStartMovie() {
        movieStarted = true;
    }

    public void cancelHideControl() {
        if (messageHandler != null) {
            // Only messages whose obj is the hide token are removed; message 1, sent with no obj,
            // stays queued.
            messageHandler.removeCallbacksAndMessages("hide control");
        }
    }

    /**
     * 重新开始自动隐藏计时
     */
    public void keepControlVisible() {
        scheduleHideControl();
    }

    public void registerCustomGestureListener(GestureGateProvider gate) {
        if (gestureListener != null) {
            gestureListener.setGestureGate(gate);
        }
    }

    protected void onLockedTap() {
    }

    public void setVideoViewListener(VideoViewListener videoViewListener) {
        viewListener = videoViewListener;
    }

    public void showControl() {
        movieStarted = false;

        // Showing restarts the five-second auto-hide before the listener is told the UI is
        // visible.
        scheduleHideControl();

        if (viewListener != null) {
            viewListener.onPlayerUIShow(true);
        }
    }

    /**
     * Shows the seek overlay for a position that comes from outside the swipe path; the arrow
     * points forward only when position exceeds lastProgress, so an equal value draws backward.
     */
    protected void setSeekProgress(int position) {
        seekPanel = createSeekPanel();
        if (!seekPanel.isVisible()) {
            seekPanel.setValue((int) player.getDuration()); //只要需要显示 seekbar就要重新设置
            seekPanel.show();
        }
        boolean isIncrement = position > lastProgress;
        seekPanel.setValueAndArrow(position, isIncrement);

    }

    public void unRegisterCustomGestureListener() {
        if (gestureListener != null) {
            gestureListener.clearGestureGate();
        }
    }

    /**
     * PanelGestureHandler checks these before each gesture callback; returning false drops that
     * gesture, including its end callback and the delayed popup close.
     */
    public abstract boolean isBrightnessScrollAllowed();

    public abstract boolean isDoubleTapAllowed();

    public abstract boolean isSingleTapAllowed();

    public abstract boolean isVolumeScrollAllowed();

    public abstract void onScreenModeChanged(boolean isFullMode);

    /**
     * The result is used at once on every seek step and in setSeekProgress, so a null return would
     * throw.
     */
    protected abstract OverlayView createSeekPanel();

    public abstract boolean isSeekScrollAllowed();

}
