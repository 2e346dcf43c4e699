/*
 * Base controller for the cast playback screen: it turns raw touch events into seek and volume
 * gestures, records the current and previous cast state, and shows, hides and animates the status,
 * control, MV and bottom-action views that subclasses look up. Commands go out through
 * IDlanControllerListener, and playback data comes from the DlanPlayDataCenter singleton. The
 * right settings panel is a PanelLandDlanRightController created in initRightController, and its
 * callbacks return through CastRightPanelCallbackDlan to the same selection handlers. Device picks
 * from the list panel reach onDevicesSelected, which may stop the current device before pushing a
 * copy of the video data.
 */
package org.teldetix.video.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.qidlan.R;

import landario.utils.CastPbConstants;
import landario.utils.DlanPingbackUtils;
import landario.utils.DlanPlayerUtils;
import landario.utils.DlanScreenCompat;

import hessian.Qimo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.teldetix.video.ui.portrait.IPanelNewDlanUiCallback;
import org.teldetix.video.ui.portrait.PanelLandDlanRightController;
import org.teldetix.video.utils.DlnaListVoiceUtil;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.dlanmodule.IDlanCallBack;
import org.velreren.video.module.action.aivoice.IAIVoiceAction;

/**
 * Extends SimpleOnGestureListener only to log onScroll; gesture recognition happens in
 * onTouchEvent, which the host calls with each event. Subclasses supply the log tag, the view
 * lookup and the abstract result and offline callbacks.
 */
public abstract class AbstractDlanController extends GestureDetector.SimpleOnGestureListener
        implements CastDevicesListPanel.IListener {
    /**
     * Cast UI states kept in castState and previousCastState through updateCastState; the show
     * methods record 0, 1, 2, 4, 5 and 6, and -1 is the starting value.
     */
    public static final int CAST_EXITING = 3;
    public static final int CAST_FAILED = 4;
    public static final int CAST_FINISHED = 6;
    public static final int CAST_NO_CAST = -1;
    public static final int CAST_PLAYING_OR_PAUSE = 2;
    public static final int CAST_STARTING = 0;
    public static final int CAST_TRANSMITTING = 1;
    public static final int CAST_UNCONNECTED = 5;
    private static final int DEVICE_NAME_MAX_LENGTH = 20;
    /**
     * Turning statuses passed to onEarphoneTurningStatus: toggleEarphone reports 1 or 2 before its
     * request, and updateEarphoneState resets to 0.
     */
    public static final int EARPHONE_TURNING_STATUS_NONE = 0;
    public static final int EARPHONE_TURNING_STATUS_TO_OFF = 2;
    public static final int EARPHONE_TURNING_STATUS_TO_ON = 1;
    private static final int FADE_IN_ANIM_DURATION = 300;
    private static final int FADE_OUT_ANIM_DURATION = 300;
    /**
     * Message indexes carried in params[0] of right-panel callback code 4108;
     * CastRightPanelCallbackDlan also treats index 4 as a device selection.
     */
    public static final int MSG_INDEX_FORCE_EARPHONE_SYNC = 3;
    public static final int MSG_INDEX_SELECT_A_AUDIO_TRACK = 6;
    public static final int MSG_INDEX_SELECT_A_CODERATE = 1;
    public static final int MSG_INDEX_SELECT_A_PLAY_SPEED = 5;
    public static final int MSG_INDEX_TURN_EARPHONE_SWITCH = 2;
    /**
     * Preference key for the earphone switch; initEarphoneSwitch reads the same literal with true
     * as default.
     */
    public static final String SP_QIMO_EARPHONE_SWITCH_ENABLE = "sp_qimo_earphone_switch";
    /**
     * Indexes passed as the third argument of the right controller's update: updateEarPhoneSwitch
     * sends 2, updateDolbyAnim 3, and the device-list refreshes 4.
     */
    public static final int UPDATE_MSG_INDEX_EARPHONE_ENABLE = 1;
    public static final int UPDATE_MSG_INDEX_EARPHONE_SWITCH = 2;
    public static final int UPDATE_MSG_INDEX_UPDATE_AUDIO_TRACK = 6;
    public static final int UPDATE_MSG_INDEX_UPDATE_DEVICE_SELECT = 4;
    public static final int UPDATE_MSG_INDEX_UPDATE_DOLBY_ANIM = 3;
    public static final int UPDATE_MSG_INDEX_UPDATE_PLAY_SPEED = 5;
    public static final int UPDATE_MSG_LAND_CAST_DEVICE_LIST_PANEL = 4;
    /**
     * Unit for computeCurrentVelocity, so velocities come out in pixels per second.
     */
    private static final int VELOCITY_UNIT = 1000;
    private static final int VOLUME_POP_UP_DISMISS_DELAY = 1000;
    /**
     * Static, so one value is shared by every controller; each constructor reloads it from
     * preferences, and updateEarphoneState requires it to be true.
     */
    public static boolean earphoneEnable;
    /**
     * Evaluated during field initialization, before any subclass constructor body runs, so
     * getLogTag must not rely on subclass fields.
     */
    private final String TAG = getLogTag();
    private boolean mIsShow = false;
    /**
     * Gesture fixed on the first move past the touch slop; reset to ACTION_NONE on down, up and
     * cancel.
     */
    protected DlanTouchActionEnum touchAction = DlanTouchActionEnum.ACTION_NONE;
    /**
     * Net upward drag in pixels since the gesture began; upward moves raise it, and it is cleared
     * when the gesture ends.
     */
    protected int volumeDeltaAccum = 0;
    /**
     * Horizontal drag scaled by the velocity ratio and truncated to int on each move;
     * onHorizontalSeek turns it into a time offset.
     */
    protected int seekDeltaAccum = 0;
    /**
     * Upward drag since the last volume step; reset after each step, so one step fires per
     * threshold crossed.
     */
    private int mChangeVolumVerticalDis = 0;
    /**
     * Set to 60000 by initTouchConfig.
     */
    protected int autoHideDelay = 0;
    /**
     * When true, onHorizontalSeek ignores drags entirely.
     */
    protected boolean seekDisabled = false;
    /**
     * Duration shared by both animation chains in playTransitionAnimation.
     */
    private long mAnimationDuration = 500;
    /**
     * True from the start of playTransitionAnimation until its final fade-in of the transition
     * view ends.
     */
    protected boolean transitionRunning = false;
    protected boolean buyVipPanelShowing = false;
    private float mLastTouchX = 0.0f;
    private float mLastTouchY = 0.0f;
    /**
     * Raw screen coordinates of ACTION_DOWN; the gesture kind is judged against them, while
     * per-move deltas use mLastTouchX and mLastTouchY.
     */
    private float mFirstDownX = 0.0f;
    private float mFirstDownY = 0.0f;
    /**
     * Both stay -1 until setmHight and setmWidth are called. With mWidth at -1 every vertical drag
     * counts as right half; with mHight at -1 the volume threshold is negative, so each move fires
     * a volume step.
     */
    private float mHight = -1.0f;
    private float mWidth = -1.0f;
    /**
     * Result of updateEarphoneState: connected, switch enabled and supported by the host.
     */
    protected boolean earphoneAvailable = false;
    protected IDlanCallBack mDlanCallback;
    protected EarphoneResultListener earphoneResultListener;
    /**
     * Singleton shared with other components; supplies durations, play time, cast and video
     * states, and the video data pushed to devices.
     */
    protected final DlanPlayDataCenter mDataCenter = DlanPlayDataCenter.getInstance();
    /**
     * Obtained once per controller and cleared at the start and end of each gesture.
     */
    private final VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    /**
     * Scaled touch slop in pixels, set by initTouchConfig; a drag must exceed it on either axis
     * before a gesture is chosen.
     */
    private float mTouchSlop;

    @Nullable
    protected TextView castStatusText;
    @Nullable
    protected View topStatusBarView;
    @Nullable
    protected View bottomStatusBarView;
    @Nullable
    protected View controlPanelView;
    protected LottieAnimationView transmittingAnimation;
    protected LottieAnimationView startingAnimation;
    protected LottieAnimationView playingAnimation;
    protected LottieAnimationView loadingAnimation;
    protected TextView statusText;
    protected View primaryStateView;
    protected View secondaryStateView;
    protected View transitionTargetView;
    @Nullable
    protected View bottomActionView;
    protected View rightPanelContainer;
    @Nullable
    protected View mvpPanelView;
    protected View rightPanelView;
    protected TextView mBuyVipText;
    protected CastDevicesListPanel devicesListPanel;
    protected GestureVolumePopWindow volumePopWindow;
    /**
     * Created by initRightController and nulled by release; each right-panel method checks it
     * before use.
     */
    private PanelLandDlanRightController mRightController;
    private CastRightPanelCallbackDlan mRightPanelCallback;
    protected SeekPopWindowProxy seekPopWindow;
    protected Activity mActivity;
    protected ViewGroup mParent;
    protected View mView;
    protected PanelInOutController panelInOutController;
    protected IDlanControllerListener controllerListener;
    /**
     * Forwarded to the right controller and to DlanPlayerUtils.updateAlbumInfoAndVideoInfo.
     */
    protected int hashCode = 0;
    /**
     * Both start at CAST_NO_CAST; updateCastState moves the current value into previousCastState.
     */
    protected int previousCastState = -1;
    protected int castState = -1;

    /**
     * Direction of the last volume step, so the pop-up icon is only redrawn when the direction
     * flips.
     */
    private boolean mLastChangeVolumeDown;

    /**
     * Receives right-panel callbacks: code 256 restores the bottom controls, code 4108 carries a
     * message index in params[0] and its value in params[1]; other codes and params that fail the
     * checks are ignored.
     */
    private class CastRightPanelCallbackDlan implements IPanelNewDlanUiCallback {

        @Override
        public void callbackBusiness(int code, Object... params) {
            switch (code) {
                case 256:
                    restoreControlViews();
                    return;
                case 4108:
                    // Checks params[0] before unboxing, so a missing or non-Integer index is
                    // dropped instead of throwing.
                    if (params != null && params.length > 0 && (params[0] instanceof Integer)) {
                        int msg = ((Integer) params[0]).intValue();
                        DebugLog.d(AbstractDlanController.this.TAG, "Portrait RPC cb : ", Integer.valueOf(msg), "");
                        switch (msg) {
                            case 1:
                                if (params.length > 1 && (params[1] instanceof Integer)) {
                                    doChooseACodeRate(((Integer) params[1]).intValue());
                                    return;
                                }
                                return;
                            case 2:
                                if (params.length > 1 && (params[1] instanceof Boolean)) {
                                    toggleEarphone(((Boolean) params[1]).booleanValue());
                                    return;
                                }
                                return;
                            case 3:
                                onSyncEarphoneRequest();
                                return;
                            // Index 4 hands params[1] to the same handler the device-list panel
                            // uses.
                            case 4:
                                onDevicesSelected((QimoDevicesDesc) params[1]);
                                return;
                            case 5:
                                if (params.length > 1 && (params[1] instanceof Integer)) {
                                    onPlaySpeedSelected(((Integer) params[1]).intValue());
                                    return;
                                }
                                return;
                            case 6:
                                if (params.length > 1 && (params[1] instanceof Integer)) {
                                    onAudioTrackSelected(((Integer) params[1]).intValue());
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Wraps the volume gesture pop-up; the icon's selected state marks a volume-down step.
     */
    public class GestureVolumePopWindow {
        private View mPopWindow;
        private ImageView mVolumeIcon;

        public GestureVolumePopWindow(@NonNull View popWindow) {
            this.mPopWindow = popWindow;
            this.mVolumeIcon = (ImageView) this.mPopWindow.findViewById(R.id.player_cast_pop_volume_icon);
        }

        /**
         * Sets the icon before making the view visible, so it doesn't first appear with the
         * previous direction.
         */
        public void show(boolean isVolumeDown) {
            update(isVolumeDown);
            this.mPopWindow.setVisibility(View.VISIBLE);
        }

        public void update(boolean isVolumeDown) {
            this.mVolumeIcon.setSelected(isVolumeDown);
        }

        public void hide() {
            this.mPopWindow.setVisibility(View.GONE);
        }

        public boolean isShown() {
            return this.mPopWindow != null && this.mPopWindow.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * Wraps a seek pop-up made of an icon, a progress bar and current and total time labels.
     */
    public class GestureSeekPopWindow {
        private ImageView mGestureSeekTipsIcon;
        private ProgressBar mGestureSeekProgress;
        private TextView mGestureSeekCurrentTime;
        private TextView mGestureSeekTotalTime;
        private View mPopWindow;

        public GestureSeekPopWindow(@NonNull View popWindow) {
            this.mPopWindow = popWindow;
            this.mGestureSeekTipsIcon = (ImageView) this.mPopWindow.findViewById(R.id.player_cast_pop_seek_icon);
            this.mGestureSeekProgress = (ProgressBar) this.mPopWindow.findViewById(R.id.player_cast_pop_seek_progress);
            this.mGestureSeekCurrentTime = (TextView) this.mPopWindow.findViewById(R.id.player_cast_pop_seek_current_time);
            this.mGestureSeekTotalTime = (TextView) this.mPopWindow.findViewById(R.id.player_cast_pop_seek_total_time);
        }

        public void show(int currentTime, int totalTime, boolean isForward) {
            update(currentTime, totalTime, isForward);
            this.mPopWindow.setVisibility(View.VISIBLE);
        }

        /**
         * Sets the bar's max before its progress so the new position is clamped against the new
         * total, not an old one. Example: current 30, total 120 puts the bar at a quarter.
         */
        public void update(int currentTime, int totalTime, boolean isForward) {
            this.mGestureSeekProgress.setMax(totalTime);
            this.mGestureSeekProgress.setProgress(currentTime);
            this.mGestureSeekCurrentTime.setText(StringUtils.stringForTime(currentTime));
            this.mGestureSeekTotalTime.setText(StringUtils.stringForTime(totalTime));
            this.mGestureSeekTipsIcon.setSelected(isForward);
        }

        public void hide() {
            this.mPopWindow.setVisibility(View.GONE);
        }

        public boolean isShown() {
            return this.mPopWindow != null && this.mPopWindow.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * No-op result listener handed to onStartEarphone and onStopEarphone; subclasses can override
     * onQimoResult to react to the outcome.
     */
    protected class EarphoneResultListener implements IQimoResultListener {
        protected EarphoneResultListener() {
        }

        @Override
        public void onQimoResult(QimoActionBaseResult qimoResult) {
        }
    }

    /**
     * Source-retention marker, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CastUIState {
    }

    /**
     * Vertical drags on the right half adjust volume, those on the left half become LEFT_UP or
     * LEFT_DOWN, which the move handling here leaves unhandled, and horizontal drags seek.
     */
    public enum DlanTouchActionEnum {
        ACTION_NONE,
        FAST_TOWARD,
        FAST_BACKWARD,
        VOLUM_UP,
        VOLUM_DOWN,
        LEFT_UP,
        LEFT_DOWN
    }

    /**
     * Called during field initialization to build TAG.
     */
    protected abstract String getLogTag();

    /**
     * Neither view method is invoked in this class, so views stay null until a subclass calls
     * them.
     */
    protected abstract void initView();

    protected abstract void findView();

    /**
     * Posted by adjustVolumeAndShowTips and removed by onVerticalVolumeChange and release, so
     * repeated key presses push the dismissal back.
     */
    private Runnable mHideVolumePopup = new Runnable() {
        @Override
        public void run() {
            AbstractDlanController.this.hideVolumePopuWindow();
        }
    };

    public interface IDlanAudioTrackListListener {
        void onAudioTrackItemSelected(int audioTrack);
    }

    /**
     * Host side of the controller: playback commands, device queries and pushes leave through it,
     * and most callers here check it for null first.
     */
    public interface IDlanControllerListener {
        void actionPause(boolean pause);

        void actionUpOrDownVolumn(boolean up);

        boolean canEarphone();

        boolean canPlaySpeed();

        boolean canTurnSkipHeadTail();

        void closeOrOpenDanmaku(boolean open);

        void dlanStopPlay();

        void getCastVideoPosition();

        QimoDevicesDesc getConnectedDev();

        List<QimoDevicesDesc> getDeviceList();

        boolean getSkipHeadTailSwitch();

        float getYunosApkUploadPercent();

        boolean iSNeedUpdateStateUI();

        void initProtocalUsed();

        boolean isBox();

        boolean isNewDevice();

        boolean isOldDevice();

        boolean isOperateDevice();

        boolean isQimoServiceNull();

        boolean isRateListNotEmpty();

        boolean isTV();

        boolean isYunosDevice();

        void onBack(boolean exit);

        void onChangeAudioTrack(int audioTrack);

        void onChangePlaySpeed(int playSpeed);

        void onChangeRate(int rate);

        void onDeviceChanged();

        void onDeviceSelected();

        void onDevicesListDismiss();

        void onExitDlan();

        void onPlayNextVideotoQimo();

        void onRePush(Qimo qimo);

        void onStartEarphone(IQimoResultListener iQimoResultListener);

        void onStopEarphone(IQimoResultListener iQimoResultListener);

        void onSyncEarphone();

        void onUpdateStateUI();

        void onUpdateVideo();

        void pushQimoToDevice(QimoDevicesDesc qimoDevicesDesc, Qimo qimo);

        void readJsonFromUrl(IQimoResultListener iQimoResultListener);

        void seekAccurate_V2(int seekTime);

        void setNeedUpdateStateUI(boolean needUpdate);

        void stopUploadApkToYunos(String filepath, IQimoResultListener iQimoResultListener);

        void uploadApkToYunos(String filepath, IQimoResultListener iQimoResultListener);
    }

    public interface IDlanPlaySpeedListListener {
        void onPlaySpeedItemSelected(Integer playSpeed);
    }

    public interface IDlanRateListListener {
        void onRateItemSelected(Integer rate);
    }

    static {
        // Starting value of the shared switch before any controller loads the preference.
        earphoneEnable = true;
    }

    /**
     * Reads mActivity and hashCode, so it must run after the constructor; until it runs, every
     * right-panel method here does nothing.
     */
    protected void initRightController(ViewGroup cacheRootView, IDlanCallBack dlanCallback) {
        this.mRightPanelCallback = new CastRightPanelCallbackDlan();
        this.mRightController = new PanelLandDlanRightController(this.mActivity, this.mRightPanelCallback, cacheRootView, dlanCallback, this.hashCode);
    }

    /**
     * Back handling order: the device panel first, then the right area; returns true only when one
     * of them consumed the key.
     */
    public boolean onKeyBackEvent() {
        if (this.panelInOutController != null && this.panelInOutController.isPanelShowing()) {
            this.panelInOutController.hidePanel();
            return true;
        } else if (this.mRightController == null || !this.mRightController.isRightAreaShowing()) {
            return false;
        } else {
            this.mRightController.onBackPressed();
            return true;
        }
    }

    /**
     * Drops the activity, empties and forgets the parent, releases both panels and cancels the
     * pending volume-hide task; removeCallbacks must run before mView is cleared. Afterwards the
     * null-guarded methods do nothing.
     */
    public void release() {
        this.mActivity = null;
        if (this.mParent != null) {
            this.mParent.removeAllViews();
            this.mParent = null;
        }
        if (this.panelInOutController != null) {
            this.panelInOutController.release();
            this.panelInOutController = null;
        }
        if (this.devicesListPanel != null) {
            this.devicesListPanel.release();
            this.devicesListPanel = null;
        }
        if (this.mView != null) {
            this.mView.removeCallbacks(this.mHideVolumePopup);
        }
        this.mView = null;
        this.buyVipPanelShowing = false;
        this.mRightController = null;
        this.mRightPanelCallback = null;
    }

    /**
     * Expects mBuyVipText to have been found by the subclass.
     */
    protected void setBuyVipVisible(boolean isShow) {
        TextView textView = this.mBuyVipText;
        int i = isShow ? View.VISIBLE : View.GONE;
        textView.setVisibility(i);
    }

    /**
     * Plays the Lottie animation, first wrapping the optional listener; the wrapper forwards each
     * callback, and its one-argument end callback removes the wrapper from the view.
     */
    private void actualStartAnim(final LottieAnimationView animationView, @Nullable final Animator.AnimatorListener listener) {
        if (listener != null) {
            animationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    listener.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(animation);
                    animationView.removeAnimatorListener(this);
                }

                @Override
                @RequiresApi(api = 26)
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    listener.onAnimationEnd(animation, isReverse);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    listener.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                @RequiresApi(api = 26)
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    listener.onAnimationStart(animation, isReverse);
                }
            });
        }
        animationView.playAnimation();
    }

    /**
     * Maps an accumulated horizontal drag to a target time, shows it in the seek pop-up and asks
     * the device to seek only when the touch ends. Skipped when there is no pop-up, seeking is
     * disabled, or a listener exists without a connected device.
     */
    protected void onHorizontalSeek(int deltaX, boolean isForward, boolean isTouchEnd) {
        hideVolumePopuWindow();
        if (this.seekPopWindow != null && !this.seekDisabled && (this.controllerListener == null || this.controllerListener.getConnectedDev() != null)) {
            // A drag across the whole view width moves a quarter of the total duration. Example:
            // total 4000, width 1000, deltaX 200 gives 4000 / 4 / 1000 * 200 = 200. Needs mView to
            // be set.
            int TIME_STEP = (int) (this.mDataCenter.getShowTotalDuration() / 4.0f / this.mView.getWidth() * deltaX);
            int realSeekTime = this.mDataCenter.getCurrentPlayTime() + TIME_STEP;
            int totalDuration = this.mDataCenter.getShowTotalDuration();
            DebugLog.d(this.TAG, "onHorizontalTouch isForward=", Boolean.valueOf(isForward), ",dis=", Integer.valueOf(deltaX), ",detaSec=", Integer.valueOf(TIME_STEP), ",showSec=", Integer.valueOf(realSeekTime), ",endTouch=", Boolean.valueOf(isTouchEnd));
            // Clamped to the range 0 to total, with the upper limit applied only when the total is
            // positive. Example: current 3900 plus 200 becomes 4000.
            if (realSeekTime > totalDuration && totalDuration > 0) {
                realSeekTime = totalDuration;
            }
            if (realSeekTime < 0) {
                realSeekTime = 0;
            }
            if (this.seekPopWindow.isShown()) {
                // The icon's selected state receives the negation of isForward.
                this.seekPopWindow.update(realSeekTime, totalDuration, !isForward);
            } else {
                this.seekPopWindow.show(realSeekTime, totalDuration, !isForward);
                // The pingback goes out only when the pop-up first appears in landscape, not on
                // each update.
                if (DlanScreenCompat.isLandScape(this.mActivity)) {
                    DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, "", "cast_f_control", "", isForward ? "cast_full_pmwqhd" : "cast_full_pmwhhd");
                }
            }
            // For old devices the pop-up is hidden right after being shown, so only the final seek
            // shows an effect.
            if (this.controllerListener != null && this.controllerListener.isOldDevice()) {
                hideSeekPopWindow();
            }
            // One seek request per gesture, at touch end, with the clamped time.
            if (isTouchEnd && this.controllerListener != null) {
                this.controllerListener.seekAccurate_V2(realSeekTime);
            }
            DebugLog.d(this.TAG, "onHorizontalTouch  totaltime: " + this.mDataCenter.getShowTotalDuration() + "  current time:" + this.mDataCenter.getCurrentPlayTime());
        }
    }

    /**
     * Returns the absolute x velocity times 2 divided by the view width, clamped to 0.9 to 1.5, or
     * 0 for a null tracker. Example with width 1000: 600 px/s gives 1.2, 100 px/s gives 0.2 raised
     * to 0.9, 2000 px/s gives 4 capped at 1.5.
     */
    private float getLimitedVelocityRatio(VelocityTracker velocityTracker) {
        float velocityRatio = 0;
        if (velocityTracker == null) {
            return velocityRatio;
        }
        float ratio;
        // pixels per second
        velocityTracker.computeCurrentVelocity(VELOCITY_UNIT);
        ratio = Math.abs(velocityTracker.getXVelocity()) * 2.0f / mView.getWidth();
        if (ratio > 1.5f) {
            ratio = 1.5f;
        } else if (ratio < 0.9f) {
            ratio = 0.9f;
        }
        return ratio;
    }

    private void hideVolumePopuWindow() {
        if (this.volumePopWindow != null) {
            this.volumePopWindow.hide();
        }
    }

    protected void hideSeekPopWindow() {
        if (this.seekPopWindow != null) {
            this.seekPopWindow.hide();
        }
    }

    /**
     * Key-driven volume step, only when the host reports an operable device; the 10 only sets
     * direction. Each step cancels the pending hide first, so the pop-up closes 1000 ms after the
     * last press.
     */
    public void adjustVolumeAndShowTips(boolean volumeUp) {
        if (this.controllerListener != null && this.controllerListener.isOperateDevice()) {
            onVerticalVolumeChange(volumeUp ? 10 : -10, true);
            if (this.mView != null) {
                this.mView.postDelayed(this.mHideVolumePopup, 1000L);
            }
        }
    }

    /**
     * The sign of deltaY picks the direction, negative meaning volume down. Cancels a pending
     * dismissal and hides the seek pop-up so only one pop-up shows; without a volume pop-up
     * nothing happens, including the device command.
     */
    protected void onVerticalVolumeChange(int deltaY, boolean changeFlag) {
        if (this.mView != null) {
            this.mView.removeCallbacks(this.mHideVolumePopup);
        }
        hideSeekPopWindow();
        if (this.volumePopWindow != null) {
            boolean volumeDown;
            if (deltaY < 0) {
                volumeDown = true;
            } else {
                volumeDown = false;
            }
            if (this.volumePopWindow.isShown()) {
                // XOR is true only when the direction differs from the previous step.
                if (this.mLastChangeVolumeDown ^ volumeDown) {
                    this.volumePopWindow.update(volumeDown);
                }
            } else {
                this.volumePopWindow.show(volumeDown);
            }
            // With changeFlag false only the pop-up changes; with true the step is also sent to
            // the device, volume up being the negation of volumeDown.
            if (changeFlag && this.controllerListener != null) {
                this.controllerListener.actionUpOrDownVolumn(!volumeDown);
                DebugLog.d(this.TAG, "onVerticalTouch  dis = " + deltaY);
            }
            this.mLastChangeVolumeDown = volumeDown;
        }
    }

    /**
     * Reverses onShowRightPanel and calls the counterpart of the bindInstance call made in
     * showDeviceListPanel.
     */
    protected void restoreControlViews() {
        DlnaListVoiceUtil.unBindInstance();
        if (this.rightPanelView != null) {
            this.rightPanelView.setVisibility(View.GONE);
        }
        if (this.bottomActionView != null) {
            this.bottomActionView.setVisibility(View.VISIBLE);
        }
    }

    protected void onSyncEarphoneRequest() {
        if (this.controllerListener != null) {
            this.controllerListener.onSyncEarphone();
        }
    }

    /**
     * Forwards a category, action and params update to the right controller; ignored before
     * initRightController or after release.
     */
    protected void updateRightPanel(int category, int action, Object... params) {
        if (this.mRightController != null) {
            this.mRightController.update(category, action, params);
        }
    }

    /**
     * Hides the right panel with argument 2, as the speed and audio-track handlers do, then sends
     * the rate to the host.
     */
    protected void doChooseACodeRate(int rate) {
        if (this.mRightController != null) {
            this.mRightController.hide(2);
        }
        if (this.controllerListener != null) {
            this.controllerListener.onChangeRate(rate);
        }
        DebugLog.d(this.TAG, "onRateItemSelected send rate to TV rate=", Integer.valueOf(rate), "");
    }

    /**
     * Returns true only when it hid a visible right area.
     */
    protected boolean hideRightAreaIfShowing() {
        if (this.mRightController == null || !this.mRightController.isRightAreaShowing()) {
            return false;
        }
        this.mRightController.hide(1);
        return true;
    }

    protected boolean isRightAreaHidden() {
        return this.mRightController == null || !this.mRightController.isRightAreaShowing();
    }

    private boolean canTurnSkipHeadTail() {
        if (this.controllerListener == null || !this.controllerListener.canTurnSkipHeadTail()) {
            return false;
        }
        return true;
    }

    private boolean getSkipHeadTailSwitch() {
        // Parsed as listener is null OR (switch AND canTurnSkipHeadTail()), so a missing listener
        // yields true.
        return this.controllerListener == null || this.controllerListener.getSkipHeadTailSwitch() && canTurnSkipHeadTail();
    }

    /**
     * type is a View visibility constant; synchronously is forwarded as fadeViewVisibility's
     * animated flag, so the Brief variants below switch without fading.
     */
    protected void showMvTip(int type, String reason, boolean synchronously) {
        DebugLog.d(this.TAG, "set MV ", Integer.valueOf(type), " ", reason);
        showMvPanel(type, synchronously);
    }

    protected void showBrightnessTip(int type, String reason, boolean synchronously) {
        DebugLog.d(this.TAG, "set BL ", Integer.valueOf(type), " ", reason);
        showBottomActionPanel(type, synchronously);
    }

    protected void showMvTipBrief(int type, String reason) {
        showMvTip(type, reason, false);
    }

    protected void showBrightnessTipBrief(int type, String reason) {
        showBrightnessTip(type, reason, false);
    }

    protected void showDanmaku(boolean open) {
    }

    /**
     * Makes the bottom actions INVISIBLE rather than GONE, so they keep their layout space while
     * the right panel shows.
     */
    private void onShowRightPanel() {
        if (this.rightPanelView != null) {
            this.rightPanelView.setVisibility(View.VISIBLE);
        }
        if (this.bottomActionView != null) {
            this.bottomActionView.setVisibility(View.INVISIBLE);
        }
    }

    protected void onPlaySpeedSelected(int playSpeed) {
        if (this.mRightController != null) {
            this.mRightController.hide(2);
        }
        if (this.controllerListener != null) {
            this.controllerListener.onChangePlaySpeed(playSpeed);
        }
        DebugLog.i(this.TAG, "onPlaySpeedItemSelected send speed to TV speed=", Integer.valueOf(playSpeed), "");
    }

    protected void onAudioTrackSelected(int audioTrack) {
        if (this.mRightController != null) {
            this.mRightController.hide(2);
        }
        if (this.controllerListener != null) {
            this.controllerListener.onChangeAudioTrack(audioTrack);
        }
        DebugLog.i(this.TAG, "onAudioTrackItemSelected send to TV, audioTrack=", Integer.valueOf(audioTrack), "");
    }

    protected void showCodeRatePanel() {
        showRightPanel(PanelLandDlanRightController.UiItemType.CAST_CODERATE);
    }

    protected void showPlaySpeedPanel() {
        showRightPanel(PanelLandDlanRightController.UiItemType.CAST_PLAYSPEED);
    }

    protected void showAudioTrackPanel() {
        showRightPanel(PanelLandDlanRightController.UiItemType.CAST_AUDIOTRACK);
    }

    protected void showEpisodeView() {
        showRightPanel(PanelLandDlanRightController.UiItemType.EPISODE);
    }

    /**
     * Skipped entirely before initRightController, so the bottom actions are not hidden without a
     * panel to show.
     */
    protected void showRightPanel(PanelLandDlanRightController.UiItemType currentItemType) {
        if (this.mRightController != null) {
            this.mRightController.show(currentItemType);
            onShowRightPanel();
        }
    }

    protected void onEarphoneTurningStatus(int status) {
    }

    protected void onEarphoneStateUpdated(boolean earphoneOpen) {
    }

    public void initEarphoneSwitch() {
        earphoneEnable = SharedPreferencesFactory.get(QyContext.sAppContext, "sp_qimo_earphone_switch", true, "qiyi_video_sp");
    }

    /**
     * Available only when connected, the switch is on and the host supports the earphone.
     * Available calls onEarphoneEnabled, otherwise onEarphoneStateUpdated(false); the turning
     * status is reset to NONE in both cases.
     */
    protected void updateEarphoneState(boolean earphoneConnected) {
        boolean available;
        if (earphoneConnected && earphoneEnable && this.controllerListener != null && this.controllerListener.canEarphone()) {
            available = true;
        } else {
            available = false;
        }
        this.earphoneAvailable = available;
        if (this.earphoneAvailable) {
            onEarphoneEnabled();
        } else {
            onEarphoneStateUpdated(false);
        }
        onEarphoneTurningStatus(0);
    }

    protected void onEarphoneEnabled() {
    }

    public void updateEarPhoneSwitch(boolean on) {
        if (this.mRightController != null) {
            this.mRightController.update(1, 277, 2, Boolean.valueOf(on));
        }
    }

    /**
     * Both flags follow index 3 in the params passed to the right controller.
     */
    protected void updateDolbyAnim(boolean isDolbyEnabled, boolean isDolbyOpen) {
        if (this.mRightController != null) {
            this.mRightController.update(1, 277, 3, Boolean.valueOf(isDolbyEnabled), Boolean.valueOf(isDolbyOpen));
        }
    }

    protected void closeOrOpenDanmaku(boolean open) {
        if (this.controllerListener != null) {
            this.controllerListener.closeOrOpenDanmaku(open);
        }
    }

    protected void updateDanmakuState(boolean open) {
        if (this.mRightController != null) {
            this.mRightController.update(1, 277, 5, Boolean.valueOf(open));
        }
    }

    /**
     * Reports TO_ON or TO_OFF before asking the host, passing earphoneResultListener for the
     * outcome; does nothing without a listener.
     */
    protected void toggleEarphone(boolean open) {
        if (this.controllerListener != null) {
            if (open) {
                DebugLog.d(this.TAG, "devuser onStartEarphone");
                onEarphoneTurningStatus(1);
                this.controllerListener.onStartEarphone(this.earphoneResultListener);
                return;
            }
            onEarphoneTurningStatus(2);
            this.controllerListener.onStopEarphone(this.earphoneResultListener);
        }
    }

    /**
     * Null becomes empty. Titles longer than 20 characters keep their first 21 characters plus
     * three dots: a 25-character title comes back as 24 characters, while a 20-character title is
     * returned unchanged.
     */
    protected String truncateTitle(@Nullable String originTitle) {
        String title;
        if (originTitle == null) {
            title = "";
        } else {
            title = originTitle;
        }
        if (title.length() > 20) {
            return title.substring(0, 21) + "...";
        }
        return title;
    }

    /**
     * Passes the status bar height to DlanScreenCompat for both the top and bottom status bar
     * views.
     */
    protected void adjustTranslucentStatusBarUI() {
        int statusBarHeight = DlanScreenCompat.getStatusBarHeight(this.mActivity);
        DlanScreenCompat.adjustTranslucentStatusBarUI(this.topStatusBarView, statusBarHeight, 0);
        DlanScreenCompat.adjustTranslucentStatusBarUI(this.bottomStatusBarView, statusBarHeight, 0);
    }

    /**
     * Registers the dlna_list voice command, treating the spoken address as a 1-based position.
     * Example: "3" with five devices selects dlist.get(2); "0", "6" or an empty list are ignored,
     * and a non-number is logged and dropped.
     */
    private void bindVoiceListListener() {
        DlnaListVoiceUtil.bindCommandByAction("dlna_list", new IAIVoiceAction() {
            @Override
            public void execute(String address) {
                int position;
                if (AbstractDlanController.this.controllerListener != null) {
                    List<QimoDevicesDesc> dlist = AbstractDlanController.this.controllerListener.getDeviceList();
                    try {
                        position = Integer.valueOf(address).intValue();
                    } catch (Exception e) {
                        DebugLog.e("VoiceUtil", e.toString());
                        return;
                    }
                    // the spoken position is 1-based
                    if (!StringUtils.isEmpty(dlist) && position > 0 && position <= dlist.size()) {
                        AbstractDlanController.this.onDevicesSelected(dlist.get(position - 1));
                    }
                }
            }
        });
    }

    /**
     * Binds the voice instance, loads the current device list into the panel, shows it, then binds
     * the command listener. Expects devicesListPanel and controllerListener to be set whenever
     * panelInOutController is.
     */
    protected void showDeviceListPanel(boolean enableVipDevice) {
        DebugLog.d(this.TAG, "updateDLP onSDLP", Boolean.valueOf(this.devicesListPanel == null));
        if (this.panelInOutController != null) {
            DlnaListVoiceUtil.bindInstance();
            this.devicesListPanel.setOnlyEnableVipDevices(enableVipDevice);
            this.devicesListPanel.setDevices(this.controllerListener.getDeviceList());
            this.panelInOutController.showPanel(this.devicesListPanel);
            bindVoiceListListener();
        }
    }

    /**
     * Sets the parent's visibility, resets the buy-VIP flag and, when hiding, closes any right
     * area. mIsShow is updated even without a parent.
     */
    public void show(boolean bShow) {
        int i;
        DebugLog.d(this.TAG, "Abs Dlan Controller show bShow=", Boolean.valueOf(bShow), " mParent is null : ", Boolean.valueOf(this.mParent == null));
        if (this.mParent != null) {
            ViewGroup viewGroup = this.mParent;
            if (bShow) {
                i = View.VISIBLE;
            } else {
                i = View.GONE;
            }
            viewGroup.setVisibility(i);
        }
        this.mIsShow = bShow;
        this.buyVipPanelShowing = false;
        if (!bShow) {
            hideRightAreaIfShowing();
        }
    }

    public boolean isShow() {
        return this.mIsShow;
    }

    public View getView() {
        return this.mView;
    }

    public boolean isBuyVipPanelIsShow() {
        return this.buyVipPanelShowing;
    }

    public boolean isSeekPopWindowShown() {
        return this.seekPopWindow != null ? this.seekPopWindow.isShown() : false;
    }

    /**
     * Screen height used for the volume threshold; see the field for the unset case.
     */
    public void setmHight(float mHight) {
        this.mHight = mHight;
    }

    public void setmWidth(float mWidth) {
        this.mWidth = mWidth;
    }

    /**
     * Runs from the base constructor, before subclass fields are initialized; the slop comes from
     * the application context's ViewConfiguration.
     */
    protected void initTouchConfig() {
        this.autoHideDelay = 60000;
        this.mTouchSlop = (float) ViewConfiguration.get(QyContext.sAppContext).getScaledTouchSlop();
    }

    /**
     * Stores collaborators and loads touch and earphone settings only; views are not created here
     * and the right controller still needs initRightController.
     */
    public AbstractDlanController(Activity activity, ViewGroup parent, IDlanControllerListener controllerListener, IDlanCallBack dlanCallback, int hashCode) {
        this.mActivity = activity;
        this.mParent = parent;
        this.controllerListener = controllerListener;
        this.mDlanCallback = dlanCallback;
        this.hashCode = hashCode;
        this.earphoneResultListener = new EarphoneResultListener();
        this.earphoneAvailable = false;
        initTouchConfig();
        initEarphoneSwitch();
    }

    /**
     * Refreshes the device list only while its panel is showing, then asks the right controller to
     * refresh with index 4.
     */
    public void onServiceConnectSucc() {
        DebugLog.d(this.TAG, "updateDLP onSCC", Boolean.valueOf(this.devicesListPanel == null));
        if (this.devicesListPanel != null && this.devicesListPanel.isShow()) {
            this.devicesListPanel.setDevices(this.controllerListener.getDeviceList());
        }
        if (this.mRightController != null) {
            this.mRightController.update(0, 277, 4);
        }
    }

    /**
     * Same as onServiceConnectSucc, but also redraws the device panel UI.
     */
    public void refreshDeviceListPanel() {
        DebugLog.d(this.TAG, "updateDLP onDC", Boolean.valueOf(this.devicesListPanel == null));
        if (this.devicesListPanel != null && this.devicesListPanel.isShow()) {
            this.devicesListPanel.setDevices(this.controllerListener.getDeviceList());
            this.devicesListPanel.updateDeviceListPanelUi();
        }
        if (this.mRightController != null) {
            this.mRightController.update(0, 277, 4);
        }
    }

    public void onPrepareVideoPush(Qimo qimo) {
    }

    public void onVideoPushBack(Qimo qimo, boolean success, int errorCode) {
    }

    public void onPlayVideoChanged(Qimo qimo) {
    }

    public void refreshControlPanelDueToDeviceChanged() {
    }

    /**
     * Pushes the current video to the chosen device; null devices or uuids are rejected. If a
     * different device, compared by uuid, is connected, its playback is stopped and the buy-VIP
     * text hidden first; choosing the same device repushes without stopping. The panel is hidden
     * last.
     */
    @Override
    public void onDevicesSelected(QimoDevicesDesc dev) {
        if (dev == null || dev.uuid == null) {
            DebugLog.w(this.TAG, "onDevicesSelected # dev.uuid = null");
            return;
        }
        if (dev.isCloudDevice()) {
            DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null, DlanScreenCompat.isLandScape(this.mActivity) ? "cast_f_control" : "cast_h_control", null, "cast_device_cloud");
        }
        if (this.controllerListener != null) {
            this.controllerListener.onDeviceSelected();
        }
        this.mDataCenter.setmIsFromDlanButton(false);
        Qimo qimo = this.mDataCenter.copyNewQimo();
        DebugLog.d(this.TAG, "repush qimo data = ", qimo == null ? "" : qimo.toString());
        if (this.controllerListener != null) {
            QimoDevicesDesc connectedDev = this.controllerListener.getConnectedDev();
            if (connectedDev != null && !TextUtils.equals(connectedDev.uuid, dev.uuid)) {
                this.controllerListener.dlanStopPlay();
                setBuyVipVisible(false);
            }
        }
        if (this.controllerListener != null) {
            this.controllerListener.pushQimoToDevice(dev, qimo);
        }
        if (this.panelInOutController != null) {
            this.panelInOutController.hidePanel();
        }
    }

    public abstract void onChangeAudioTrackResult(boolean isSuccess);

    public abstract void onChangePlaySpeedResult(boolean isSuccess);

    public abstract void onChangeReslutionResult(boolean isSuccess);

    /**
     * actionPause receives the negation of the stored play flag, then the flag is flipped, so two
     * calls restore the original state.
     */
    protected void onPause() {
        if (this.controllerListener != null) {
            this.controllerListener.actionPause(!DlanPlayDataCenter.getInstance().isPlayOrPause());
            DlanPlayDataCenter.getInstance().setPlayOrPause(!DlanPlayDataCenter.getInstance().isPlayOrPause());
        }
    }

    /**
     * Keeps one step of history: after 0 then 2, previousCastState is 0 and castState 2.
     */
    protected void updateCastState(int castState) {
        this.previousCastState = this.castState;
        this.castState = castState;
    }

    /**
     * Records CAST_STARTING and hides the playing and loading animations.
     */
    public void showStarting() {
        DebugLog.d(this.TAG, "showStarting ...");
        updateCastState(0);
        if (this.playingAnimation != null) {
            this.playingAnimation.setVisibility(View.GONE);
        }
        if (this.loadingAnimation != null) {
            this.loadingAnimation.setVisibility(View.GONE);
        }
    }

    public void showPlayingOrPaused(boolean isNowPlay) {
        DebugLog.d(this.TAG, "showPlayingOrPaused ...");
        updateCastState(2);
    }

    /**
     * Stopped and finished both record CAST_FINISHED.
     */
    public void showStopped() {
        DebugLog.d(this.TAG, "showStopped ...");
        showFinished();
    }

    public void showFinished() {
        DebugLog.d(this.TAG, "showFinished ...");
        updateCastState(6);
    }

    public void showTransitioned() {
        DebugLog.d(this.TAG, "showTransitioned ...");
        updateCastState(1);
    }

    /**
     * Connect failure and showUnConnected both record CAST_UNCONNECTED.
     */
    public void showConnectFailed() {
        DebugLog.d(this.TAG, "showConnectFailed ...");
        updateCastState(5);
    }

    /**
     * Records CAST_FAILED, hides the MV and bottom panels without fading (4 is View.INVISIBLE),
     * marks the earphone unavailable and shows the failure reason; castStatusText must be set by
     * the subclass.
     */
    public void showCastFailed() {
        DebugLog.d(this.TAG, "showCastFailed ...");
        updateCastState(4);
        showBrightnessTipBrief(4, "castFailed");
        showMvTipBrief(4, "castFailed");
        updateEarphoneState(false);
        this.castStatusText.setText(this.mDataCenter.getFailedReason());
    }

    public void showUnConnected() {
        DebugLog.d(this.TAG, "showUnConnected ...");
        updateCastState(5);
    }

    /**
     * Refreshes album and video info, then asks the callback for purchase only when it is needed;
     * buyVipPanelShowing is set only then and cleared by show and release.
     */
    public void onBuyVipPanel() {
        DlanPlayerUtils.updateAlbumInfoAndVideoInfo(this.hashCode);
        if (this.mDataCenter.isNeedPurchase() && this.mDlanCallback != null) {
            this.mDlanCallback.onDlanCallback(24578, DlanPlayDataCenter.getInstance().getCurrentDlanVideo().getAlbum_id());
            this.buyVipPanelShowing = true;
        }
        DebugLog.d(this.TAG, "AbstractDlanController  isNeedPurchase = ", Boolean.valueOf(this.mDataCenter.isNeedPurchase()));
    }

    /**
     * Undoes slideControlPanelUp so the control panel is in place and visible before a state is
     * shown.
     */
    private void ensureStableBackground() {
        if (this.controlPanelView != null) {
            this.controlPanelView.setTranslationY(0.0f);
            this.controlPanelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Data-center cast state 3 overrides the video state and shows failure. Otherwise video state
     * 0 is starting, 1 or 2 playing or paused, 3 finished, 4 stopped, 5 transitioned and 100
     * unconnected; other values change nothing. Starting and transitioned leave the control panel
     * where it is.
     */
    protected final void refreshCastUiState() {
        int currentUIState = this.mDataCenter.getCastState();
        int status = this.mDataCenter.getmCurrentVideoState();
        if (currentUIState == 3) {
            ensureStableBackground();
            showCastFailed();
            return;
        }
        switch (status) {
            case 0:
                showStarting();
                return;
            case 1:
            case 2:
                boolean isPlaying;
                ensureStableBackground();
                // Offline state 1 counts as not playing and first pushes the current offline
                // percentage.
                if (this.mDataCenter.getCurrentOfflineState() == 1) {
                    isPlaying = false;
                } else {
                    isPlaying = true;
                }
                if (!isPlaying) {
                    onOfflineDonePercentUpdate(this.mDataCenter.getCurrentOfflinePercent());
                }
                showPlayingOrPaused(isPlaying);
                return;
            case 3:
                ensureStableBackground();
                showFinished();
                return;
            case 4:
                ensureStableBackground();
                showStopped();
                return;
            case 5:
                showTransitioned();
                return;
            case 100:
                ensureStableBackground();
                showUnConnected();
                return;
            default:
                return;
        }
    }

    public abstract void onOfflineStartDownload();

    public abstract void onOfflineDownloadReset();

    public abstract void onOfflineFailDownload();

    public abstract void onOfflineFinishDownload();

    public abstract void onOfflineDonePercentUpdate(int percent);

    public void onDeviceConnecting(final QimoDevicesDesc device) {
    }

    public void onDeviceConnected(QimoDevicesDesc device, boolean result) {
    }

    /**
     * The TAG parameter shadows the field, so the caller chooses the log tag.
     */
    protected final void updatePlayPauseState(String TAG, String from, boolean isPlaying) {
        DebugLog.d(TAG, "updatePlayPause # from ", from, " to ", Boolean.valueOf(isPlaying));
        DlanPlayDataCenter.getInstance().setPlayOrPause(isPlaying);
    }

    /**
     * Restores the layout that playTransitionAnimation starts from and slides the control panel
     * back; all five views must be set.
     */
    protected void resetPlayingViews() {
        this.primaryStateView.setAlpha(1.0f);
        this.primaryStateView.setVisibility(View.VISIBLE);
        this.secondaryStateView.setAlpha(0.0f);
        this.secondaryStateView.setVisibility(View.VISIBLE);
        this.mvpPanelView.setVisibility(View.INVISIBLE);
        this.bottomActionView.setVisibility(View.INVISIBLE);
        slideControlPanelDown();
    }

    /**
     * Runs two parallel chains of the same duration: an AnimatorSet fades the primary view out,
     * moves primary and secondary down by yGap and brings in the MV and bottom panels, while
     * transformAnim resizes the primary view toward the transition view. When transformAnim ends
     * the transition view fades in, and that fade's end resets both state views to their start
     * size, hidden. Does nothing if any view is missing.
     */
    protected void playTransitionAnimation() {
        final long duration = this.mAnimationDuration;
        final View primaryView = this.primaryStateView;
        final View secondaryView = this.secondaryStateView;
        final View transitionView = this.transitionTargetView;
        final View mvpView = this.mvpPanelView;
        final View bottomView = this.bottomActionView;
        if (primaryView != null && secondaryView != null && transitionView != null && mvpView != null && bottomView != null) {
            this.transitionRunning = true;
            // yGap lines up the primary view's bottom with the transition view's bottom.
            final float yGap = (float) (transitionView.getBottom() - primaryView.getBottom());
            final int widthGap = transitionView.getWidth() - primaryView.getWidth();
            final int heightGap = transitionView.getHeight() - primaryView.getHeight();
            final int startWidth = primaryView.getWidth();
            final int startHeight = primaryView.getHeight();
            final ObjectAnimator introAlphaAnim = ObjectAnimator.ofFloat(transitionView, "alpha", new float[]{0.0f, 1.0f});
            ValueAnimator transformAnim = new ValueAnimator();
            transformAnim.setIntValues(new int[]{0, 100});
            transformAnim.setDuration(duration);
            transformAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator v) {
                    // Example: primary 200x100 and target 300x150; at fraction 0.5 the primary
                    // becomes 250x125. The layout params must be MarginLayoutParams.
                    float ratio = v.getAnimatedFraction();
                    int deltaWidth = (int) (((float) widthGap) * ratio);
                    int deltaHeight = (int) (((float) heightGap) * ratio);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) primaryView.getLayoutParams();
                    lp.height = startHeight + deltaHeight;
                    lp.width = startWidth + deltaWidth;
                    primaryView.requestLayout();
                    secondaryView.setAlpha(ratio);
                }
            });
            transformAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    primaryView.setAlpha(1.0f);
                    secondaryView.setAlpha(0.0f);
                    primaryView.setVisibility(View.VISIBLE);
                    secondaryView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    introAlphaAnim.start();
                }
            });
            introAlphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    transitionView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restores original size and offsets so a later run or resetPlayingViews
                    // starts from the same state; both views end INVISIBLE.
                    primaryView.setVisibility(View.INVISIBLE);
                    primaryView.setAlpha(1.0f);
                    primaryView.setTranslationY(0.0f);
                    primaryView.getLayoutParams().height = startHeight;
                    primaryView.getLayoutParams().width = startWidth;
                    primaryView.requestLayout();
                    secondaryView.setVisibility(View.INVISIBLE);
                    secondaryView.setTranslationY(0.0f);
                    secondaryView.setAlpha(0.0f);
                    secondaryView.requestLayout();
                    transitionRunning = false;
                }
            });
            ObjectAnimator secondaryAnim = ObjectAnimator.ofFloat(secondaryView, "alpha", new float[]{0.0f, 1.0f});
            ObjectAnimator mvpAnim = ObjectAnimator.ofFloat(mvpView, "alpha", new float[]{0.0f, 1.0f});
            ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomView, "alpha", new float[]{0.0f, 1.0f});
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(primaryView, "alpha", new float[]{1.0f, 0.0f});
            ObjectAnimator primaryTransAnim = ObjectAnimator.ofFloat(primaryView, "translationY", new float[]{0.0f, yGap});
            ObjectAnimator secondaryTransAnim = ObjectAnimator.ofFloat(secondaryView, "translationY", new float[]{0.0f, yGap});
            // The MV panel starts off to the right by its width plus right margin, the bottom
            // panel below by its height, and both end at 0.
            ObjectAnimator mvpTransAnim = ObjectAnimator.ofFloat(mvpView, "translationX", new float[]{(float) (mvpView.getWidth() + ((ViewGroup.MarginLayoutParams) mvpView.getLayoutParams()).rightMargin), 0.0f});
            ObjectAnimator bottomTransAnim = ObjectAnimator.ofFloat(bottomView, "translationY", new float[]{(float) bottomView.getHeight(), 0.0f});
            AnimatorSet setAnim = new AnimatorSet();
            setAnim.play(alphaAnim).with(primaryTransAnim).with(secondaryTransAnim).with(secondaryAnim).with(mvpAnim).with(mvpTransAnim).with(bottomAnim).with(bottomTransAnim);
            setAnim.setDuration(duration);
            setAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Alpha is zeroed before making them visible so they don't flash at full
                    // opacity before fading in.
                    mvpPanelView.setAlpha(0.0f);
                    bottomActionView.setAlpha(0.0f);
                    mvpPanelView.setVisibility(View.VISIBLE);
                    bottomActionView.setVisibility(View.VISIBLE);
                }
            });
            setAnim.start();
            transformAnim.start();
        }
    }

    /**
     * Hiding, any non-zero type, is always applied; showing, type 0, only when the right area is
     * hidden and the cast is playing or paused.
     */
    protected void showMvPanel(int type, boolean synchronously) {
        if (type != 0 || (isRightAreaHidden() && this.castState == 2)) {
            fadeViewVisibility(this.mvpPanelView, type, synchronously, "MVP");
        }
    }

    protected void showBottomActionPanel(int type, boolean synchronously) {
        if (type != 0 || (isRightAreaHidden() && this.castState == 2)) {
            fadeViewVisibility(this.bottomActionView, type, synchronously, "BA");
        }
    }

    /**
     * Animated fade-in starts from alpha 0; animated fade-out applies the visibility only when the
     * 300 ms fade ends and leaves alpha at 0; without animation it sets visibility and restores
     * alpha 1. A null view is only logged.
     */
    protected void fadeViewVisibility(final View view, final int visibility, boolean animated, String name) {
        boolean isFadeIn = true;
        if (view != null) {
            if (animated) {
                if (visibility != 0) {
                    isFadeIn = false;
                }
                if (isFadeIn) {
                    view.setAlpha(0.0f);
                    view.setVisibility(visibility);
                    // setListener(null) drops a fade-out listener left on the view's animator,
                    // which would otherwise apply the hidden visibility at the end of this
                    // fade-in.
                    view.animate().alpha(1.0f).setDuration(300).setListener(null);
                    return;
                }
                view.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(visibility);
                    }
                });
                return;
            }
            view.setVisibility(visibility);
            view.setAlpha(1.0f);
            return;
        }
        DebugLog.d(this.TAG, "set ", name, " null view");
    }

    /**
     * Moves the panel up by its own height over 300 ms; ensureStableBackground and
     * slideControlPanelDown bring it back.
     */
    protected void slideControlPanelUp(@Nullable Animator.AnimatorListener animatorListener) {
        if (this.controlPanelView != null) {
            this.controlPanelView.animate().setDuration(300).translationY((float) (-this.controlPanelView.getHeight())).setListener(animatorListener);
        }
    }

    protected void slideControlPanelDown() {
        if (this.controlPanelView != null) {
            // Clears the listener so one attached by slideControlPanelUp doesn't fire again on
            // this slide.
            this.controlPanelView.animate().translationY(0.0f).setDuration(300).setListener(null);
        }
    }

    /**
     * justTransitional hides both state views; otherwise sets the starting look of
     * playTransitionAnimation, primary opaque and secondary visible but transparent.
     */
    protected void setPrimaryStateVisible(boolean justTransitional) {
        int secondaryVisibility;
        if (justTransitional) {
            this.primaryStateView.setVisibility(View.INVISIBLE);
            secondaryVisibility = View.INVISIBLE;
        } else {
            this.primaryStateView.setAlpha(1.0f);
            this.primaryStateView.setVisibility(View.VISIBLE);
            this.secondaryStateView.setAlpha(0.0f);
            secondaryVisibility = View.VISIBLE;
        }
        this.secondaryStateView.setVisibility(secondaryVisibility);
    }

    /**
     * Always consumes the event. Down resets the gesture; the first move past the slop picks the
     * gesture by dominant axis and side; later moves seek or change volume; up or cancel finishes
     * the seek, sends a pingback and resets all accumulators.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.touchAction = DlanTouchActionEnum.ACTION_NONE;
                    this.mFirstDownX = event.getRawX();
                    this.mFirstDownY = event.getRawY();
                    hideVolumePopuWindow();
                    this.mVelocityTracker.clear();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.mVelocityTracker.addMovement(event);
                    // The seek direction comes from the last move alone, while the amount is the
                    // whole accumulated drag.
                    if (this.touchAction == DlanTouchActionEnum.FAST_TOWARD || this.touchAction == DlanTouchActionEnum.FAST_BACKWARD) {
                        float deltaX = event.getRawX() - this.mLastTouchX;
                        onHorizontalSeek(this.seekDeltaAccum, deltaX >= 0.0f, true);
                        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
                                DlanScreenCompat.isLandScape(this.mActivity) ? CastPbConstants.VALUE_RPAGE_FULL_PLAY : CastPbConstants.VALUE_RPAGE_HALF_PLAY, "",
                                DlanScreenCompat.isLandScape(this.mActivity) ? "cast_f_seek_swipe" : "cast_h_seek_swipe");
                    } else if (this.touchAction == DlanTouchActionEnum.VOLUM_UP || this.touchAction == DlanTouchActionEnum.VOLUM_DOWN) {
                        DlanPingbackUtils.sendPingback(DlanPingbackUtils.PingbackUrlType.CAST_ALT, 20, null,
                                DlanScreenCompat.isLandScape(this.mActivity) ? CastPbConstants.VALUE_RPAGE_FULL_PLAY : CastPbConstants.VALUE_RPAGE_HALF_PLAY, "",
                                DlanScreenCompat.isLandScape(this.mActivity) ? "cast_f_volume_swipe" : "cast_h_volume_swipe");
                    }
                    if (this.seekPopWindow != null) {
                        this.seekPopWindow.showStopPreviewAnimationAndDismiss();
                    }
                    hideVolumePopuWindow();
                    this.mVelocityTracker.clear();
                    this.touchAction = DlanTouchActionEnum.ACTION_NONE;
                    this.seekDeltaAccum = 0;
                    this.volumeDeltaAccum = 0;
                    this.mChangeVolumVerticalDis = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.mVelocityTracker.addMovement(event);
                    // While no gesture is chosen, moves only classify; no seek or volume change
                    // happens on that move.
                    if (this.touchAction == DlanTouchActionEnum.ACTION_NONE) {
                        float deltaXAll = event.getRawX() - this.mFirstDownX;
                        float absXAll = Math.abs(deltaXAll);
                        float deltaYAll = event.getRawY() - this.mFirstDownY;
                        float absYAll = Math.abs(deltaYAll);
                        if (absXAll > this.mTouchSlop || absYAll > this.mTouchSlop) {
                            // Equal distances count as horizontal. A vertical drag that began
                            // right of the middle is volume, downward meaning volume down; on the
                            // left half it becomes LEFT_UP or LEFT_DOWN.
                            if (absYAll > absXAll) {
                                if (this.mFirstDownX > this.mWidth / 2.0f) {
                                    if (deltaYAll > 0.0f) {
                                        this.touchAction = DlanTouchActionEnum.VOLUM_DOWN;
                                    } else {
                                        this.touchAction = DlanTouchActionEnum.VOLUM_UP;
                                    }
                                } else if (deltaYAll > 0.0f) {
                                    this.touchAction = DlanTouchActionEnum.LEFT_DOWN;
                                } else {
                                    this.touchAction = DlanTouchActionEnum.LEFT_UP;
                                }
                            } else if (deltaXAll < 0.0f) {
                                this.touchAction = DlanTouchActionEnum.FAST_BACKWARD;
                            } else {
                                this.touchAction = DlanTouchActionEnum.FAST_TOWARD;
                            }
                        }
                        break;
                    }
                    float moveX = event.getRawX() - this.mLastTouchX;
                    float distanceY = event.getRawY() - this.mLastTouchY;
                    // Only logged; the threshold used is rawRateY, 2% of the height, so a height
                    // of 1000 needs 20 px of drag per volume step.
                    float rawRefereceRateY = this.mHight / 100.0f;
                    // we have two times gap
                    float rawRateY = 2.0f * this.mHight / 100.0f;

                    DebugLog.d(this.TAG, "volum distance detaY = ", Float.valueOf(Math.abs(distanceY)), "reference distance = ", Float.valueOf(rawRefereceRateY));
                    DebugLog.d(this.TAG, "mCurrentTouchAction = ", this.touchAction);
                    switch (this.touchAction) {
                        case FAST_BACKWARD:
                        case FAST_TOWARD:
                            if (moveX != 0.0f) {
                                float velocityRatio = getLimitedVelocityRatio(this.mVelocityTracker);
                                // Example: moveX 5 at ratio 1.2 adds 6, and the sum is truncated
                                // to int after each move.
                                this.seekDeltaAccum = (int) (((float) this.seekDeltaAccum) + (moveX * velocityRatio));
                                DebugLog.d(this.TAG, "onHorizontalTouch move disX=", Float.valueOf(moveX), ",velocityRatio=", Float.valueOf(velocityRatio));
                                onHorizontalSeek(this.seekDeltaAccum, moveX >= 0.0f, false);
                                break;
                            }
                            break;
                        case VOLUM_UP:
                        case VOLUM_DOWN:
                            // distanceY is positive downward, so subtracting makes upward drags
                            // positive; with a 20 px threshold a step fires on the move that
                            // reaches 20 and the count restarts from 0.
                            this.volumeDeltaAccum = (int) (((float) this.volumeDeltaAccum) - distanceY);
                            this.mChangeVolumVerticalDis = (int) (((float) this.mChangeVolumVerticalDis) - distanceY);
                            DebugLog.d(this.TAG, "touch volum mChangeVolumVerticalDis = ", Integer.valueOf(this.mChangeVolumVerticalDis), " dis = " + rawRateY);
                            if (Math.abs((float) this.mChangeVolumVerticalDis) >= rawRateY) {
                                onVerticalVolumeChange(this.mChangeVolumVerticalDis, true);
                                DebugLog.d(this.TAG, "Change volumn mChangeVolumVerticalDis = ", Integer.valueOf(-this.mChangeVolumVerticalDis), "", " distanceY = ", Float.valueOf(-distanceY));
                                this.mChangeVolumVerticalDis = 0;
                                break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Recorded for every event, including down, so the first move's delta is measured from
            // the down point.
            this.mLastTouchX = event.getRawX();
            this.mLastTouchY = event.getRawY();
        }
        return true;
    }

    /**
     * Only logs and returns the default result.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        DebugLog.d(this.TAG, "onScroll AbstractDlanController");
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * Cancelling the device panel just hides it.
     */
    @Override
    public void onCancel() {
        if (this.panelInOutController != null) {
            this.panelInOutController.hidePanel();
        }
    }

    @Override
    public void onDevicesPanelDismiss() {
        if (this.controllerListener != null) {
            this.controllerListener.onDevicesListDismiss();
        }
    }
}
