/*
 * Drives the Activity's orientation from device tilt while card video plays. onDispatchVideoPlay
 * stores the video manager, checks the multi-window and rotation settings, and once posts a
 * background job that creates and enables a CardPageOrientationSensor whose readings come back
 * through onOrientationChanged. That method rounds the angle to a screen orientation. It then
 * either hands landscape to the detail page, lets the manager switch window mode and applies the
 * orientation, or restores portrait. mOrientation holds the orientation last recorded, and byUser
 * blocks sensor-driven changes after a user request. Lifecycle and visibility callbacks enable and
 * disable the sensor.
 */
package org.velreren.basecard.common.video.sensor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Window;
import android.view.WindowManager;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.IPageOrientationChanger;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.policy.ICardVideoPlayPolicy;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Use for display view player orientation on page
 */

public class CardVideoOrientationSensor implements IPageOrientationChanger, CardPageOrientationSensor.IOrientationChangedListener {

    /**
     * Threshold passed to CardVideoUtils.roundOrientation when turning a raw angle into an
     * orientation.
     */
    private static final int ANGLE_THRESHOLD = 60;
    private static final String TAG = "CardVideoPlayer-CardVideoOrientationSensor";

    protected Activity mActivity;

    /**
     * Fixed portrait target that recoverOrientation returns to.
     */
    final protected int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Last orientation requested or recorded here. Sensor readings and requests equal to it are
     * treated as no change.
     */
    protected int mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private CardPageOrientationSensor mPageSensor;
    private ICardVideoManager mCardVideoManager;
    /**
     * Set before the creation job is posted, so the job is posted at most once per instance, even
     * if creation yields no sensor.
     */
    private boolean hasInit;
    /**
     * True after a user-triggered request. While set, sensor readings that differ from
     * mOrientation are ignored, and it is cleared once a reading matches mOrientation.
     */
    private boolean byUser;

    /**
     * Only checked in onDispatchVideoPlay. It blocks sensor setup and the portrait reset there,
     * but does not disable a sensor that is already enabled.
     */
    private boolean mdisableSensor;

    /**
     * Reads mActivity when the job runs. It enables the sensor and calls initSensorPermission only
     * when createPageSensor returns a sensor.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Activity activity = mActivity;
            mPageSensor = createPageSensor(activity, CardVideoOrientationSensor.this);
            if (mPageSensor != null) {
                mPageSensor.enable();
                CardContext.initSensorPermission();
            }
        }
    };

    /**
     * Use for change Activity orientation
     *
     * @return true if the requested orientation was applied
     */
    protected boolean changeActivityOrientation(int orientation) {
        // Returns false without touching the window on a thread with no Looper, for a finishing or
        // inactive Activity, or when the orientation is already the requested one.
        if (Looper.myLooper() == null) {
            return false;
        }
        if (!isActivityValid()) {
            return false;
        }
        if (orientation == mActivity.getRequestedOrientation()) {
            return false;
        }
        CardLog.d(TAG, "changeActivityOrientation ", orientation);
        // Both landscape values take the fullscreen path. Every other value, including reverse
        // portrait, takes the portrait path, which clears fullscreen.
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                requestLandscapeWindow(orientation);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            default:
                requestPortraitWindow(orientation);
                break;
        }
        return true;
    }

    @Override
    public void disableGravitySensor(boolean disableSensor) {
        mdisableSensor = disableSensor;
    }

    protected boolean isActivityValid() {
        Activity activity = mActivity;
        // Expects mActivity to be non-null.
        if (activity.isFinishing()) {
            return false;
        }
        Window window = activity.getWindow();
        if (window == null || !window.isActive()) {
            return false;
        }
        return true;
    }

    /**
     * Use for activity window orientation
     */
    private void requestLandscapeWindow(int orientation) {
        if (Looper.myLooper() == null) {
            return;
        }
        Activity activity = mActivity;
        activity.setRequestedOrientation(orientation);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * use for activity window orientation
     */
    private void requestPortraitWindow(int orientation) {
        if (Looper.myLooper() == null) {
            return;
        }
        Activity activity = mActivity;
        activity.setRequestedOrientation(orientation);
        final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Fullscreen is cleared through the attributes, and FLAG_LAYOUT_NO_LIMITS is cleared as
        // well when returning to portrait.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private boolean keepLandscape() {
        // True only when the current player, its video data and its policy all exist and the
        // policy lacks ability 18. Any missing link gives false, which lets onDispatchVideoPlay
        // drop landscape back to portrait.
        return mCardVideoManager != null && mCardVideoManager.getCurrentPlayer() != null
                && mCardVideoManager.getCurrentPlayer().getVideoData() != null
                && mCardVideoManager.getCurrentPlayer().getVideoData().policy != null
                && !mCardVideoManager.getCurrentPlayer().getVideoData().policy.hasAbility(18);
    }

    public CardVideoOrientationSensor(Activity activity) {
        mActivity = activity;
    }

    /**
     * Package-private factory called from mRunnable.
     */
    CardPageOrientationSensor createPageSensor(Activity activity, CardPageOrientationSensor.IOrientationChangedListener listener) {
        return new CardPageOrientationSensor(activity, listener);
    }

    /**
     * Use for recover orientation
     */
    private void recoverOrientation() {
        // Does nothing when already portrait. It passes userTrigger false so the sensor keeps
        // control.
        if (mOrientation != originalOrientation) {
            CardLog.d(TAG, "recoverOrientation ORIGINAL_ORIENTATION ", originalOrientation);
            requestChangeOrientation(originalOrientation, false);
        }
    }

    @Override
    public void disableSensor() {
        if (mPageSensor == null) {
            return;
        }
        mPageSensor.disable();
        CardLog.d(TAG, "disable");
    }

    @Override
    public void enableSensor() {
        if (mPageSensor == null) {
            return;
        }
        mPageSensor.enable();
        CardLog.d(TAG, "enable");
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public void onDestroy() {
        // The sensor is disabled only when the Activity is finishing or its window is inactive.
        if (!isActivityValid()) {
            onActivityDestroy();
        }
    }

    @Override
    public void onDispatchVideoPlay(ICardVideoManager videoManager, final ICardVideoPlayer player) {
        // Stored before the null check, so a null manager also clears the stored one, and
        // onOrientationChanged then ignores every reading.
        mCardVideoManager = videoManager;
        CardLog.ed(TAG, "onDispatchVideoPlay", this);
        //videoManager 可能是已经释放的
        if (videoManager == null) {
            return;
        }
        if (mdisableSensor) {
            return;
        }
        // Gates run in this order: player rotation support, multi-window mode, then the system
        // rotation setting unless the player senses rotation even when that setting is off.
        if (!CardVideoDataUtils.senseRotationOnSystemEnable(player)) {
            return;
        }
        Activity activity = mActivity;
        if (videoManager.isInMultiWindowMode()) {
            return;
        }

        if (!CardVideoUtils.isSystemRotationEnabled(activity) && !CardVideoDataUtils.senseRotationOnSystemDisable(player)) {
            return;
        }

        // create and enable the page sensor in a background job, only once
        if (mPageSensor == null && !hasInit) {
            // Set before posting, so a second call made before the job runs does not post again.
            hasInit = true;
            JobManagerUtils.postRunnable(mRunnable, TAG);
        }

        // When the recorded orientation is landscape and the policy does not keep it, the manager
        // is switched to portrait first. Portrait is then requested with userTrigger true, so
        // byUser holds off the sensor until the device itself reads portrait.
        if (CardVideoUtils.isLandscapeNow(mOrientation) && !keepLandscape()) {
            videoManager.onOrientationChanged(CardVideoWindowMode.PORTRAIT);
            this.requestChangeOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, true);
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent keyEvent) {
        return false;
    }

    public void onActivityDestroy() {
        try {
            // A failure while disabling is rethrown only in debug builds and swallowed otherwise.
            disableSensor();
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    public void onActivityPause() {
        disableSensor();
    }

    public void onActivityResume() {
        enableSensor();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (mActivity != null) {
            // Resyncs mOrientation with the Activity's requested orientation after the
            // multi-window state changes.
            mOrientation = mActivity.getRequestedOrientation();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (mCardVideoManager == null) {
            return;
        }
        //系统方向传感器旋转标记值
        if (OrientationEventListener.ORIENTATION_UNKNOWN == orientation) {
            return;
        }

        if (CardContext.isInMultiWindowMode()) {
            return;
        }

        // 按ANGLE_THRESHOLD阈值将角度取整为方向值
        int newOrientation = CardVideoUtils.roundOrientation(orientation, ANGLE_THRESHOLD);
        //新值无效
        if (newOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // 将方向值转换为屏幕方向
        int newOrientationScreen = CardVideoUtils.getScreenOrientation(newOrientation);

        // A reading that matches the recorded orientation ends any user hold. For example, after a
        // user request for landscape sets byUser, portrait readings return at the byUser check,
        // and the first landscape reading clears the flag here.
        if (newOrientationScreen == mOrientation) {
            byUser = false;
            return;
        }

        CardLog.d(TAG, "onOrientationChanged angle：", orientation, " ", byUser, "  screenOrientation: ", newOrientationScreen);

        if (byUser) {
            return;
        }

        if (!CardVideoUtils.isSystemRotationEnabled(mActivity)) {
            return;
        }

        // If the detail page takes landscape, only mOrientation is recorded, without changing the
        // Activity, and the sensor is disabled. Otherwise the manager decides: true applies the
        // orientation as sensor-driven, and false restores portrait.
        if (CardVideoUtils.isLandscapeNow(newOrientationScreen)
                && mCardVideoManager.onSensorToDetailPageLandscape()) {
            //横屏
            mOrientation = newOrientationScreen;
            updateUserTriggerTag(false);
            disableSensor();
        } else if (mCardVideoManager.onOrientationChanged(getCardVideoWindowMode(newOrientationScreen))) {
            requestChangeOrientation(newOrientationScreen, false);
        } else {
            //竖屏
            recoverOrientation();
        }

    }

    @Nullable
    private CardVideoWindowMode getCardVideoWindowMode(int orientation) {

        // Landscape values give LANDSCAPE and portrait values give PORTRAIT. Any other orientation
        // returns null, which onOrientationChanged passes to the manager unchanged.
        boolean landscape = false;
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                landscape = true;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                landscape = false;
                break;
            default:
                return null;
        }

        if(landscape
        ) {
            return CardVideoWindowMode.LANDSCAPE;
        }else {
            return CardVideoWindowMode.PORTRAIT;
        }
    }

    @Override
    public void onPause() {
        onActivityPause();
        CardLog.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        onActivityResume();
        if (mActivity == null) {
            return;
        }
        Intent intent = mActivity.getIntent();
        CardLog.d(TAG, "onResume");
        if (intent == null) {
            return;
        }

        if (mCardVideoManager == null) {
            return;
        }

        ICardVideoPlayer mCardVideoPlayer = mCardVideoManager.getCurrentPlayer();
        if (mCardVideoPlayer == null) {
            return;
        }

        ICardVideoView cardVideoView = mCardVideoPlayer.getCardVideoView();
        if (cardVideoView == null) {
            return;
        }

        // When the current view is in landscape at resume, the Activity's intent is marked with
        // "customOrientation" set to true.
        if (cardVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            intent.putExtra("customOrientation", true);
            CardLog.d(TAG, "onNewIntent", "intent.putExtra(customOrientation, true)");
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public String toString() {
        return "CardVideoOrientationSensor{" +
                "mActivity=" + mActivity +
                ", ORIGINAL_ORIENTATION=" + originalOrientation +
                ", mOrientation=" + mOrientation +
                ", mPageSensor=" + mPageSensor +
                ", mCardVideoManager=" + mCardVideoManager +
                ", hasInit=" + hasInit +
                ", byUser=" + byUser +
                ", mdisableSensor=" + mdisableSensor +
                ", mRunnable=" + mRunnable +
                '}';
    }

    @Override
    public void requestChangeOrientation(int orientation, boolean userTrigger) {
        // byUser is updated even when the orientation is unchanged, so a repeated request still
        // sets or clears the hold.
        byUser = userTrigger;
        CardLog.d(TAG, "requestChangeOrientation ", orientation, " ", userTrigger);
        if (mOrientation == orientation) {
            return;
        }

        // mOrientation is recorded before the Activity is changed, so it keeps the new value even
        // when changeActivityOrientation returns false.
        mOrientation = orientation;
        changeActivityOrientation(orientation);

    }

    @Override
    public void updateUserTriggerTag(boolean userTrigger) {
        byUser = userTrigger;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Becoming visible re-enables the sensor and becoming hidden disables it, the same as
        // resume and pause.
        if (visible) {
            onActivityResume();
        } else {
            onActivityPause();
        }
    }

}
