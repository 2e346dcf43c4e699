/*
 * Base presenter for a player control panel that turns touch gestures on the anchor view into
 * player actions. Touches go through an Android GestureDetector and a
 * ScreenGestureDetectorListener, whose panel operator is the PlayerControlPanelHandler built
 * around this presenter. The seek, volume, brightness, tap and VR methods here drive the
 * IVideoPlayerModel and lazily created popups. Panel visibility depends on a delayed hide message:
 * showPanel and resuming playback schedule it, while hidePanel and pausing cancel it. Subclasses
 * supply the seek view and the gesture enable flags, and release tears the presenter down.
 */
package com.iqiyi.videoview.playerpresenter;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.videoview.module.danmaku.BaseDanmakuPresenter;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.VideoViewListener;
import com.iqiyi.videoview.playerpresenter.gesture.BasePlayerSeekView;
import com.iqiyi.videoview.playerpresenter.gesture.PlayerBrightnessPopupWindow;
import com.iqiyi.videoview.playerpresenter.gesture.PlayerVolumePopupWindow;
import com.iqiyi.videoview.util.RequestParamFactory;
import com.iqiyi.videoview.viewcomponent.ICustomGestureListener;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public abstract class AbsCommonControlPresenter implements ICommonPanelPresenter {

    protected Activity mActivity;
    protected IVideoPlayerModel mVideoModel;
    protected RelativeLayout mAnchorView;
    protected PlayerControlPanelHandler controlPanelHandler;
    private PlayerBrightnessPopupWindow mBrightnessPopWindow;
    private PlayerVolumePopupWindow mVolumePopWindow;
    private GestureDetector mGestureDetector;
    private ScreenGestureDetectorListener mGestureDetectorListener;
    private VideoViewListener mVideoViewListener;
    private BaseDanmakuPresenter mDanmakuPresenter;
    /**
     * -1 means no seek gesture is in progress; otherwise it holds the last target computed in the
     * current scroll, so each scroll step starts from that target instead of the live position.
     */
    private int mLastSeekScrollPosition = -1;

    public static final int CONTROL_HIDE_ACTION = 99;
    /**
     * Delay before the panel hides itself, passed to sendMessageDelayed in milliseconds: 5000.
     */
    private static final int CONTROL_HIDE_TIME = 5 * 1000;

    protected BasePlayerSeekView seekView;
    protected int lastProgress = 0;
    protected boolean movieStarted;
    /**
     * When false, both seek-scroll callbacks return at once and leave the position and the seek
     * view alone.
     */
    protected boolean mEnableSeek = true;

    /**
     * The anchor must be a RelativeLayout or the cast throws. The handler is created before
     * initGestureDetector because the gesture listener takes it as its panel operator.
     */
    public AbsCommonControlPresenter(Activity activity, ViewGroup anchor, IVideoPlayerModel videoPlayerModel) {
        mActivity = activity;
        mAnchorView = (RelativeLayout) anchor;
        mVideoModel = videoPlayerModel;
        controlPanelHandler = new PlayerControlPanelHandler(this);
        initGestureDetector();
    }

    private void initGestureDetector() {
        mGestureDetectorListener = new ScreenGestureDetectorListener(mActivity, mAnchorView,
                new ScreenGestureDetectorListener.IVideoStatsProxy() {
                    @Override
                    public boolean isVRSource() {
                        return mVideoModel != null && mVideoModel.isVRSource();
                    }

                    // Touches are not offered to the danmaku layer while orientation is locked;
                    // otherwise the danmaku presenter decides, and a missing presenter counts as
                    // not handled.
                    @Override
                    public boolean onDanmakuClick(MotionEvent event) {
                        if (isLockedOrientation()) {
                            return false;
                        }

                        return mDanmakuPresenter != null && mDanmakuPresenter.onTouchEvent(event);
                    }
                });
        mGestureDetectorListener.setPanelGestureOperator(controlPanelHandler);
        mGestureDetector = new GestureDetector(mActivity, mGestureDetectorListener);
    }

    /**
     * Both locks default to false for subclasses to override: a locked screen diverts single taps
     * to the lock panel, and a locked orientation blocks danmaku taps.
     */
    protected boolean isScreenLocked() {
        return false;
    }

    protected boolean isLockedOrientation() {
        return false;
    }

    @Override
    public PlayerInfo getNullablePlayerInfo() {
        if (mVideoModel != null) {
            return mVideoModel.getCurrentPlayerInfo();
        }
        return null;
    }

    protected abstract BasePlayerSeekView createSeekView();

    /**
     * A scroll across the full anchor width moves a quarter of the duration. Example: duration
     * 120000, width 1080 and scroll 540 give 30000*540/1080 = 15000, so from 60000 the target is
     * 75000. The sum is clamped to 0..duration, and an anchor of width 0 gives no movement.
     */
    private int calculateTargetPosition(int seekScrollDirection) {

        int duration = (int) mVideoModel.getDuration();
        int progressMs = mLastSeekScrollPosition == -1 ?
                (int) mVideoModel.getCurrentPosition() : mLastSeekScrollPosition;
        int seekLen = duration / 4;
        int pivot = mAnchorView.getWidth();
        seekLen = pivot > 0 ? seekLen * seekScrollDirection / pivot : 0;
        return Math.min(Math.max(0, progressMs + seekLen), duration);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once release has nulled the detector, touches are reported as not handled.
        if (mGestureDetector == null) {
            return false;
        }

        // The detector and the listener's onTouch both see every event; when the listener exists,
        // its result replaces the detector's.
        boolean result = mGestureDetector.onTouchEvent(event);
        result = mGestureDetectorListener != null ?
                mGestureDetectorListener.onTouch(event) : result;
        return result;
    }

    @Override
    public void setVideoViewListener(VideoViewListener videoViewListener) {
        mVideoViewListener = videoViewListener;
    }

    @Override
    public void setDanmakuPresenter(BaseDanmakuPresenter danmakuPresenter) {
        mDanmakuPresenter = danmakuPresenter;
    }

    @Override
    public void registerCustomGestureListener(ICustomGestureListener listener) {
        if (mGestureDetectorListener != null) {
            mGestureDetectorListener.registerCustomGestureListener(listener);
        }
    }

    @Override
    public void unRegisterCustomGestureListener() {
        if (mGestureDetectorListener != null) {
            mGestureDetectorListener.unRegisterCustomGestureListener();
        }
    }

    /**
     * The popup is created on first use against the anchor and shown once; later scroll events
     * only update its level.
     */
    public void onGestureBrightnessScroll(int seekScrollDirection, float percent) {
        if (mBrightnessPopWindow == null) {
            mBrightnessPopWindow = new PlayerBrightnessPopupWindow(mActivity, mAnchorView);
        }
        if (!mBrightnessPopWindow.isShowing()) {
            mBrightnessPopWindow.show();
        }
        mBrightnessPopWindow.updateBrightness(percent);
    }

    /**
     * Empty hook for subclasses; in this class only hiddenGestureView dismisses the popup.
     */
    public void onStopBrightnessScroll(int seekScrollDirection, float percent) {

    }

    /**
     * Same create-once-then-update pattern as brightness, using the volume popup.
     */
    public void onGestureVolumeScroll(int seekScrollDirection, float percent) {
        if (mVolumePopWindow == null) {
            mVolumePopWindow = new PlayerVolumePopupWindow(mActivity, mAnchorView);
        }
        if (!mVolumePopWindow.isShowing()) {
            mVolumePopWindow.show();
        }
        mVolumePopWindow.updateVolume(percent);
    }

    public void onStopVolumeScroll(int seekScrollDirection, float percent) {

    }

    @Override
    public boolean isGyroEnable() {
        // Gyro needs both a VR source and a gyroscope sensor; the sensor lookup uses
        // PlayerGlobalStatus.playerGlobalContext, not mActivity.
        boolean ret = mVideoModel != null && mVideoModel.isVRSource();
        SensorManager sensorManager = ((SensorManager) PlayerGlobalStatus.playerGlobalContext
                .getSystemService(Context.SENSOR_SERVICE));
        if (sensorManager == null
                ||
                //判断是否支持陀螺仪
                sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null) {
            ret = false;
        }

        return ret;
    }

    public void onStartMovie() {
        movieStarted = true;
    }

    public void updateAudioModeUI(boolean isAudio) {

    }

    void onGestureSeekScroll(int keyCode, int count) {
        if (!mEnableSeek) {
            return;
        }
        // The seek view is requested from the subclass on every step; its duration is set and it
        // is shown only when it is not already showing.
        seekView = createSeekView();
        if (!seekView.isShowing()) {
            seekView.setDuration((int) mVideoModel.getDuration());
            seekView.show();
        }

        int position = calculateTargetPosition(count);
        // Stored so that the next scroll step and onStopSeekScroll use this target.
        mLastSeekScrollPosition = position;

        // forward is true only when keyCode equals 21.
        boolean forward = keyCode == 21;
        seekView.updatePosition(position, forward);
        onSeekScrolled(keyCode, count, position);
    }

    /**
     * Commits the target stored by the preceding onGestureSeekScroll and resumes playback if
     * paused. It then resets the target to -1 so the next gesture starts from the live position.
     */
    void onStopSeekScroll(int keyCode, int count) {
        if (!mEnableSeek) {
            return;
        }
        int targetPostion = mLastSeekScrollPosition;
        mVideoModel.seekTo(targetPostion);
        if (!mVideoModel.isPlaying()) {
            mVideoModel.start();
        }
        mLastSeekScrollPosition = -1;
        onSeekStopped(keyCode, count, targetPostion);
    }

    protected void onSeekScrolled(int keyCode, int count, int target) {

    }

    protected void onSeekStopped(int keyCode, int count, int target) {

    }

    protected void onSeekViewHidden() {

    }

    /**
     * Direction is found by comparing against lastProgress, which this method does not update.
     */
    protected void updateSeekProgress(int progress) {
        seekView = createSeekView();
        if (!seekView.isShowing()) {
            seekView.setDuration((int) mVideoModel.getDuration());
            seekView.show();
        }
        boolean forward = progress > lastProgress;
        seekView.updatePosition(progress, forward);
    }

    protected void showOrHideLockedScreenOrientationPanel() {

    }

    public boolean isShowingRightPanel() {
        return false;
    }

    public void hideRightPanel() {

    }

    /**
     * Order of checks: a locked screen only toggles the lock panel, an open right panel is closed,
     * and only then does the main panel toggle.
     */
    public void onGestureSingleTap() {
        if (isScreenLocked()) {
            showOrHideLockedScreenOrientationPanel();
            return;
        }

        if (isShowingRightPanel()) {
            hideRightPanel();
            return;
        }

        if (isShowing()) {
            hidePanel();
        } else {
            showPanel();
        }
    }

    /**
     * Pausing cancels the pending hide so the panel stays up while paused; resuming schedules it
     * again.
     */
    public void onGestureDoubleTap() {
        if (mVideoModel == null) {
            return;
        }
        if (mVideoModel.isPlaying()) {
            mVideoModel.pause(RequestParamFactory.userRequestParam());
            removeControlMessages();
        } else {
            mVideoModel.start(RequestParamFactory.userRequestParam());

            sendHideControlMessage();
        }
    }

    @Override
    public void showPanel() {
        // Clears the flag that onStartMovie sets, then schedules the 5-second hide before
        // notifying the listener.
        movieStarted = false;
        sendHideControlMessage();
        if (mVideoViewListener != null) {
            mVideoViewListener.onPlayerUIShow(true);
        }
    }

    @Override
    public void removeControlMessages() {
        if (controlPanelHandler != null) {
            // Matches messages by their obj. sendHideControlMessage uses the same string literal,
            // and Java interns literals, so Handler's identity check finds the message.
            controlPanelHandler.removeCallbacksAndMessages("hide control");
        }
    }

    @Override
    public void hidePanel() {
        if (mVideoViewListener != null) {
            mVideoViewListener.onPlayerUIShow(false);
        }
        removeControlMessages();
    }

    /**
     * Dismisses only what is showing; hiding the seek view also calls onSeekViewHidden so
     * subclasses can react.
     */
    public void hiddenGestureView() {
        if (mVolumePopWindow != null && mVolumePopWindow.isShowing()) {
            mVolumePopWindow.dismiss();
        }
        if (mBrightnessPopWindow != null && mBrightnessPopWindow.isShowing()) {
            mBrightnessPopWindow.dismiss();
        }
        if (seekView != null && seekView.isShowing()) {
            seekView.hide();
            onSeekViewHidden();
        }
    }

    /**
     * Nulls the model, activity and detector, so the methods that check mVideoModel become no-ops,
     * and clears every pending message including the hide. Popups are dismissed before their
     * references are dropped.
     */
    public void release() {
        mActivity = null;
        mVideoModel = null;
        mGestureDetector = null;
        controlPanelHandler.removeCallbacksAndMessages(null);
        hiddenGestureView();
        mBrightnessPopWindow = null;
        mVolumePopWindow = null;
    }

    @Override
    public void doVRGestureFov(int distance) {
        if (mVideoModel == null) {
            return;
        }

        // Reads the current view state as JSON. fov_base and fov_current default to 70 when the
        // result is empty or lacks them. A parse error rethrows in debug builds; otherwise any
        // value not yet read keeps its default.
        String resultStr = mVideoModel.invokeQYPlayerCommand(2010, "{}");
        float previousFov = 70f;
        float userFov = 70f;

        if (!TextUtils.isEmpty(resultStr)) {
            try {
                JSONObject object = new JSONObject(resultStr);
                previousFov = Float.parseFloat(object.optString("fov_base", String.valueOf(previousFov)));
                userFov = Float.parseFloat(object.optString("fov_current", String.valueOf(userFov)));
            } catch (JSONException e) {
                if (DebugLog.isDebug()) {
                    throw new RuntimeException(e);
                }
                ExceptionUtils.printStackTrace(e);
            }
        }

        // Ignores a step that would leave base±30. Example: with base 70 and current 90, distance
        // 15 gives 105 > 100 and is ignored, while distance 5 gives 95 and is sent. The payload
        // carries the step distance, not the resulting fov.
        float resultFov = userFov + distance;
        float fovThreshold = 30;
        if (resultFov > previousFov + fovThreshold || resultFov < previousFov - fovThreshold) {
            return;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("fov", distance);
            jsonObj.put("x", 0.0);
            jsonObj.put("y", 0.0);
            jsonObj.put("z", 0.0);
        } catch (JSONException e) {
            if (DebugLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
        mVideoModel.invokeQYPlayerCommand(2004, jsonObj.toString());
    }

    @Override
    public void doVRGestureXY(int distanceX, int distanceY) {
        if (mVideoModel == null) {
            return;
        }

        // Rotation-only update: fov is 0 and the x and y distances are sent as given.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("fov", 0.0);
            jsonObj.put("x", distanceX);
            jsonObj.put("y", distanceY);
            jsonObj.put("z", 0);
        } catch (JSONException e) {
            if (DebugLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
        mVideoModel.invokeQYPlayerCommand(2004, jsonObj.toString());
    }

    @Override
    public void switchGyroMode(boolean isChecked) {
        if (mVideoModel == null) {
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("enabled", isChecked ? 1 : 0);
        } catch (JSONException e) {
            if (DebugLog.isDebug()) {
                throw new RuntimeException(e);
            }
            ExceptionUtils.printStackTrace(e);
        }
        // Sends 1 or 0 under enabled, then records the same flag on the model so isGyroOpen
        // reflects it.
        mVideoModel.invokeQYPlayerCommand(2008, obj.toString());
        mVideoModel.setGyroState(isChecked);
    }

    public boolean isAdShowing() {
        if (mVideoModel != null) {
            return mVideoModel.isAdShowing();
        }
        return false;
    }

    /**
     * judge if enable gesture SingleTap
     */
    public abstract boolean isEnableGestureSingleTap();

    /**
     * judge if enable gesture DoubleTap
     */
    public abstract boolean isEnableGestureDoubleTap();

    /**
     * judge if enable gesture volume
     */
    public abstract boolean isEnableGestureVolume();

    /**
     * judge if enable gesture bright
     */
    public abstract boolean isEnableGestureBright();

    /**
     * judge if enable gesture seek
     */
    public abstract boolean isEnableGestureSeek();

    /**
     * Removes any pending hide first so only one is queued. It then posts a new one with
     * CONTROL_HIDE_ACTION and the token string that removeControlMessages matches, to run
     * CONTROL_HIDE_TIME later.
     */
    private void sendHideControlMessage() {
        controlPanelHandler.removeMessages(CONTROL_HIDE_ACTION);
        Message msg = Message.obtain();
        msg.what = CONTROL_HIDE_ACTION;
        msg.obj = "hide control";
        controlPanelHandler.sendMessageDelayed(msg, CONTROL_HIDE_TIME);
    }
}
