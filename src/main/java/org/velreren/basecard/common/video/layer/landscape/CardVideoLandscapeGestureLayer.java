/*
 * Shows a landscape overlay while the user drags on the video, with one icon, one progress bar and
 * a time text area for brightness, volume or seek position. onVideoLayerEvent dispatches on
 * action.what: 15 adjusts window brightness, 14 adjusts system volume through CardVideoUtils, 13
 * seeks through handleSeekAction and the sendSeekEvent override, and 17 resets the volume
 * baseline. The shared views switch between two sizing styles, and two flags make each restyle run
 * only when the mode changes. getLayerAction hands out one cached action object per gesture id.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.layer.GestureLayer;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoProgressUpdater;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

/**
 * 横屏手势层：亮度、进度、音量调节layer
 */
public class CardVideoLandscapeGestureLayer extends GestureLayer {

    private static final String TAG = "CardVideoLandscapeGestureLayer";

    /**
     * 音量最大值100
     */
    public static final int VOLUME_SEEK_MAX = 100;
    /**
     * 亮度最大值255
     */
    public static final int BRIGHT_SEEK_MAX = 255;
    /**
     * 快进快退最大值60
     */
    public static final int VIDEO_SEEK_MAX = 60;
    /**
     * 手势提示图标
     */
    protected ImageView gestureImage;
    /**
     * 手势进度条
     */
    protected ProgressBar gestureProgress;
    /**
     * 当前快进快退时间
     */
    protected TextView mGestureTextProgress;
    /**
     * 总时长
     */
    protected TextView mGestureTextDuration;
    /**
     * 进度条分割线
     */
    protected TextView mGestureTextDivider;
    /**
     * 快进快退时间文字区域
     */
    protected ViewGroup gestureTextLayout;
    /**
     * System volume taken at the first volume event since a reset; 0 means not taken yet.
     * sendSeekEvent, adjustBrightness, init and action 17 set it back to 0. A real volume of 0
     * also leaves it at 0, so every such event starts again from the system volume.
     */
    private int oldVolume;
    /**
     * Bar position (0 to VOLUME_SEEK_MAX) that matches oldVolume, and later drag offsets are added
     * to it. Only init and action 17 reset it.
     */
    private int oldProgress;
    /**
     * Device maximum volume, read once on the first volume event and kept; 0 means not read yet.
     */
    private int sMaxVolume;
    /**
     * 亮度icon资源
     */
    private int sBrightnessDrawableId = 0;
    /**
     * 音量icon资源
     */
    private int sVolumeDrawableId = 0;
    /**
     * 调节亮度时把CardVideoLayerAction保存下来，以复用
     */
    private CardVideoLayerAction seekBrightnessAction;
    /**
     * 调节音量时把CardVideoLayerAction保存下来，以复用
     */
    private CardVideoLayerAction seekVolumeAction;
    /**
     * 快进快退时把CardVideoLayerAction保存下来，以复用
     */
    private CardVideoLayerAction seekVideoAction;
    /**
     * 是否已经调整过音量、亮度样式
     */
    private boolean checkLayoutFlag;
    /**
     * 是否已经调整过快进快退样式
     */
    private boolean checkSeekLaoutFlag;

    public CardVideoLandscapeGestureLayer(Context context, CardVideoLayerType cardVideoLayerType) {
        super(context, cardVideoLayerType);
    }

    /**
     * Applies the seek style: a 200dp bar, seek margins and 14sp time texts. Setting
     * checkSeekLaoutFlag makes repeated seek events skip this, and clearing checkLayoutFlag makes
     * the next brightness or volume event restore its own style.
     */
    private void checkSeekLayoutParams() {
        if (checkSeekLaoutFlag) {
            return;
        }
        // These casts require the icon, bar and text area to sit directly in a LinearLayout, or
        // they throw ClassCastException.
        LinearLayout.LayoutParams photoParams = (LinearLayout.LayoutParams) gestureImage.getLayoutParams();
        LinearLayout.LayoutParams progressParams = (LinearLayout.LayoutParams) gestureProgress.getLayoutParams();
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) gestureTextLayout.getLayoutParams();
        photoParams.bottomMargin = UIUtils.dip2px(15);
        progressParams.width = UIUtils.dip2px(200);
        progressParams.bottomMargin = UIUtils.dip2px(15);
        textParams.bottomMargin = UIUtils.dip2px(14);
        mGestureTextDivider.setTextSize(14F);
        mGestureTextDuration.setTextSize(14F);
        mGestureTextProgress.setTextSize(14F);
        gestureImage.setLayoutParams(photoParams);
        gestureProgress.setLayoutParams(progressParams);
        gestureTextLayout.setLayoutParams(textParams);
        checkSeekLaoutFlag = true;
        checkLayoutFlag = false;
    }

    /**
     * Applies the brightness/volume style: a 150dp bar with larger icon spacing. Text sizes are
     * left as they are because both modes hide the time text area.
     */
    private void checkVolumnLayoutParams() {
        if (checkLayoutFlag) {
            return;
        }
        LinearLayout.LayoutParams photoParams = (LinearLayout.LayoutParams) gestureImage.getLayoutParams();
        LinearLayout.LayoutParams progressParams = (LinearLayout.LayoutParams) gestureProgress.getLayoutParams();
        photoParams.bottomMargin = UIUtils.dip2px(20);
        progressParams.width = UIUtils.dip2px(150);
        progressParams.bottomMargin = UIUtils.dip2px(12);
        gestureImage.setLayoutParams(photoParams);
        gestureProgress.setLayoutParams(progressParams);
        checkLayoutFlag = true;
        checkSeekLaoutFlag = false;
    }

    /**
     * 获取调节亮度icon
     */
    private int getBrightDrawableId() {
        // A lookup result of 0 is not cached, so the lookup repeats on the next call, and callers
        // skip setImageResource for 0.
        if (sBrightnessDrawableId == 0) {
            sBrightnessDrawableId = mResourcesTool.getResourceIdForDrawable("player_icon_bright");
        }
        return sBrightnessDrawableId;
    }

    /**
     * 获取当前亮度
     */
    private int getCurrentBrightness() {
        int brightness = 0;
        try {
            // The window value is a 0..1 fraction, or negative when the window follows the system
            // setting. For example, 0.5f gives 127, while -1 gives a value of 0 or less and
            // triggers the system fallback below.
            if (getContext() instanceof Activity) {
                //先从窗口属性取亮度，取不到再读系统亮度
                brightness = (int) (((Activity) getContext()).getWindow().getAttributes().screenBrightness * 255);
            }
            if (brightness <= 0) {
                brightness = CardVideoUtils.getScreenBrightness(getContext());
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
        return brightness;
    }

    /**
     * 获取调节音量icon
     */
    private int getVolumeDrawableId() {
        if (sVolumeDrawableId == 0) {
            sVolumeDrawableId = mResourcesTool.getResourceIdForDrawable("play_gesture_volumn");
        }
        return sVolumeDrawableId;
    }

    /**
     * 设置亮度
     */
    private void setBrightness(int value) {
        if (value == 0) {
            value = 10;//亮度为0时使用最小值10
        }

        if (getContext() instanceof Activity) {
            Activity activity = (Activity)getContext();
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Converts the 0..255 value to the window's 0..1 scale, so 127 becomes about 0.498.
            // This changes only this Activity's window, not the system setting.
            params.screenBrightness = StringUtils.toFloat(value, 0) / 255;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * After the superclass handles the seek, the bar shows the target position against the full
     * length, and the icon is chosen by whether percent is positive. The time texts are filled
     * only when a length is known.
     */
    @Override protected void sendSeekEvent(int maxLength, float percent, int length) {
        super.sendSeekEvent(maxLength, percent, length);
        gestureProgress.setMax(maxLength);
        gestureProgress.setProgress(length);
        int seekIcon = getSeekIconRes(percent > 0);
        if (seekIcon != 0){
            gestureImage.setImageResource(seekIcon);
        }

        if (maxLength > 0) {
            gestureTextLayout.setVisibility(View.VISIBLE);
            String current = StringUtils.stringForTime(length);
            if (!TextUtils.isEmpty(current)) {
                mGestureTextProgress.setText(current);
            }
            String duration = getTimeText(maxLength);
            if (!TextUtils.isEmpty(duration)) {
                mGestureTextDuration.setText(duration);
            }
        }
        // Pauses the view's progress updater, if it has one, while the seek gesture is shown.
        ICardVideoProgressUpdater progressUpdater = mVideoView.getVideoProgressUpdater();
        if (null != progressUpdater){
            progressUpdater.pause();
        }
        // Clears the volume baseline so the next volume gesture starts from the real system
        // volume.
        oldVolume = 0;
    }

    /**
     * Only the brightness/volume style flag is cleared, so the next brightness or volume event
     * resizes the views again after a mode change.
     */
    @Override protected void onWindowModeChanged(final CardVideoWindowMode mode) {
        super.onWindowModeChanged(mode);
        checkLayoutFlag = false;
    }

    /**
     * 调节亮度
     */
    protected void adjustBrightness(CardVideoLayerAction action) {
        if (null == action) {
            return;
        }
        int totalMotion = action.arg1;
        int pixels = action.arg2;
        // Zero motion or zero pixels returns early, which also avoids dividing by zero.
        if (totalMotion == 0 || pixels == 0) {
            return;
        }
        // The drag ratio is subtracted from the current brightness fraction, so positive
        // totalMotion darkens the screen. For example, brightness 128 with totalMotion 100 over
        // 500 pixels gives (0.502 - 0.2) * 255, which truncates to 77. The result is then clamped
        // to 10..255.
        float percent = 1.0f * getCurrentBrightness() / 255;
        float dis = 1.0f * totalMotion / pixels;
        int brightnessValue = (int) ((percent - dis) * 255);
        if (brightnessValue > BRIGHT_SEEK_MAX) {
            brightnessValue = BRIGHT_SEEK_MAX;
        }
        if (brightnessValue < 10) {
            brightnessValue = 10;
        }
        setBrightness(brightnessValue);
        gestureProgress.setMax(BRIGHT_SEEK_MAX);
        gestureProgress.setProgress(brightnessValue);

        // Brightness uses only the icon and bar, so the time text area is hidden.
        gestureTextLayout.setVisibility(View.GONE);
        int resId = getBrightDrawableId();
        if (resId != 0) {
            gestureImage.setImageResource(resId);
        }
        oldVolume = 0;
    }

    /**
     * 调节音量
     */
    protected void adjustVolume(CardVideoLayerAction action) {
        if (null == action) {
            return;
        }
        int totalMotion = action.arg1;
        int pixels = action.arg2;
        if (totalMotion == 0 || pixels == 0) {
            return;
        }
        if (sMaxVolume == 0) {
            sMaxVolume = CardVideoUtils.getMaxVolume(getContext());
        }
        // This value survives only when oldVolume is already set but its bar position truncated to
        // 0, such as a very small starting volume. In that case the bar's shown position is used,
        // and otherwise the branch below overwrites it.
        if (oldProgress == 0) {
            oldProgress = gestureProgress.getProgress();
        }

        // The motion is negated, so, as in adjustBrightness, positive totalMotion lowers the
        // value.
        float dis = (-totalMotion) * 1.0f / pixels;
        int currentVolume = CardVideoUtils.getCurrentVolume(getContext());
        int resultProgress;
        // oldVolume 0 marks the first volume event since a reset, so it starts from the system
        // volume. Later events add the offset to oldProgress, which is set from that starting
        // volume and kept until the next reset.
        if (oldVolume == 0) {
            oldVolume = currentVolume;
            oldProgress = (int) (oldVolume * 1.0f / sMaxVolume * VOLUME_SEEK_MAX);
            resultProgress = (int) ((oldVolume * 1.0f / sMaxVolume + dis)
                    * VOLUME_SEEK_MAX);
        } else {
            resultProgress = (int) (oldProgress + dis * VOLUME_SEEK_MAX);
        }
        if (resultProgress > VOLUME_SEEK_MAX) {
            resultProgress = VOLUME_SEEK_MAX;
        }
        if (resultProgress < 0) {
            resultProgress = 0;
        }
        // Maps the bar value back to device steps with truncation, so 75 with a maximum of 16
        // gives step 12. The value is clamped, and the system volume is written only when the step
        // differs.
        int currentProgress = (int) ((resultProgress * 1.0f / VOLUME_SEEK_MAX) * sMaxVolume);

        if (currentProgress < 0) {
            currentProgress = 0;
        }
        if (currentProgress > sMaxVolume) {
            currentProgress = sMaxVolume;
        }
        if (currentVolume != currentProgress) {
            CardVideoUtils.changeCurrentVolume(getContext(), currentProgress);
        }
        gestureProgress.setMax(VOLUME_SEEK_MAX);
        gestureProgress.setProgress(resultProgress);

        gestureTextLayout.setVisibility(View.GONE);
        int resId = getVolumeDrawableId();
        if (resId != 0) {
            gestureImage.setImageResource(resId);
        }
    }

    /**
     * Ids 15, 13 and 14 each return one lazily created action with what preset. Callers share that
     * object, so filling its args overwrites the previous values, and other ids go to the
     * superclass.
     */
    @Override public CardVideoLayerAction getLayerAction(int actionId) {
        CardVideoLayerAction action;
        switch (actionId) {
            case 15:
                if (null == seekBrightnessAction) {
                    seekBrightnessAction = new CardVideoLayerAction();
                    seekBrightnessAction.what = actionId;
                }
                action = seekBrightnessAction;
                break;
            case 13:
                if (null == seekVideoAction) {
                    seekVideoAction = new CardVideoLayerAction();
                    seekVideoAction.what = actionId;
                }
                action = seekVideoAction;
                break;
            case 14:
                if (null == seekVolumeAction) {
                    seekVolumeAction = new CardVideoLayerAction();
                    seekVolumeAction.what = actionId;
                }
                action = seekVolumeAction;
                break;
            default:
                action = super.getLayerAction(actionId);
        }
        return action;
    }

    @Override protected int getLayoutId() {
        return R.layout.card_video_layer_gesture;
    }

    /**
     * Clears both volume baselines and both style flags, so the next gesture reads fresh values
     * and restyles the views.
     */
    @Override public void init() {
        super.init();
        oldVolume = 0;
        oldProgress = 0;
        checkLayoutFlag = false;
        checkSeekLaoutFlag = false;
    }


    /**
     * The layer starts hidden and is shown by the first brightness, seek or volume event.
     */
    @Override protected void initViews(View parentView) {
        super.initViews(parentView);
        gestureTextLayout = (ViewGroup) parentView.findViewById(R.id.gesture_text_layout);
        gestureImage = (ImageView) parentView.findViewById(R.id.gesture_image);
        mGestureTextProgress = ViewUtils.findViewById(parentView, R.id.guesture_text_progress);
        mGestureTextDuration = ViewUtils.findViewById(parentView, R.id.guesture_text_pduration);
        mGestureTextDivider = ViewUtils.findViewById(parentView, R.id.guesture_text_divider);
        gestureProgress = (ProgressBar) parentView.findViewById(R.id.gesture_progress);
        setViewVisibility(View.GONE);
    }

    /**
     * action must not be null, because action.what is read after the superclass call. Each gesture
     * restyles and shows the layer before updating its content. Action 17 only resets the volume
     * baseline and leaves visibility unchanged.
     */
    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer viewLayer, View view, CardVideoLayerAction action) {
        super.onVideoLayerEvent(viewLayer, view, action);
        if (action.what == 15) {
            checkVolumnLayoutParams();
            setViewVisibility(View.VISIBLE);
            adjustBrightness(action);
        } else if (action.what == 13) {
            setViewVisibility(View.VISIBLE);
            checkSeekLayoutParams();
            handleSeekAction(action);
        } else if (action.what == 14) {
            checkVolumnLayoutParams();
            setViewVisibility(View.VISIBLE);
            adjustVolume(action);
        } else if (action.what == 17) {
            oldProgress = 0;
            oldVolume = 0;
        }
    }
}
