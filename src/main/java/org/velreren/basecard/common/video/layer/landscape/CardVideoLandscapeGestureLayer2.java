/*
 * Shows on-screen feedback for swipe gestures on a landscape card video player and applies the
 * resulting brightness, volume and seek changes. onVideoLayerEvent routes layer actions 15, 13 and
 * 14 first to a visibility switch, so only the matching indicator is shown, and then to
 * adjustBrightness, the seek layout setup plus handleSeekAction, or adjustVolume; action 17 clears
 * the volume gesture baseline. Brightness is written to the hosting Activity window, while volume
 * goes to the system through CardVideoUtils. oldVolume and oldProgress carry the volume baseline
 * across calls within one gesture, and brightness or seek events zero oldVolume so the next volume
 * swipe starts again from the system volume.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.app.Activity;
import android.content.Context;
import androidx.core.math.MathUtils;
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
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoProgressUpdater;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.widget.HorizontalProgressLayout;

/**
 * 卡片视频播放器手势层。
 * 处理手势滑动时呈现的提示等。
 */
public class CardVideoLandscapeGestureLayer2 extends GestureLayer {

    private static final String TAG = "CardVideoLandscapeGestureLayer";
    public static final int VIDEO_SEEK_MAX = 60;
    /**
     * Range of the volume bar; the system volume index is scaled onto 0..100 and back.
     */
    public static final int VOLUME_SEEK_MAX = 100;
    /**
     * Range of the brightness bar, matching the 0..1 window brightness multiplied by 255.
     */
    public static final int BRIGHT_SEEK_MAX = 255;

    protected HorizontalProgressLayout brightProgressLayout;
    protected HorizontalProgressLayout volumeProgressLayout;
    protected LinearLayout gestureLayout;

    protected ImageView gestureImage;
    protected ProgressBar gestureProgressBar;
    protected ViewGroup gestureTextLayout;

    protected TextView mGestureTextProgress;
    protected TextView mGestureTextDivider;
    protected TextView mGestureTextDuration;
    private CardVideoLayerAction seekBrightnessAction;
    private CardVideoLayerAction seekVolumeAction;
    private CardVideoLayerAction seekVideoAction;
    /**
     * Set once the vertical bars have been sized; checkSeekLayoutParams and init clear it.
     */
    private boolean checkLayoutFlag;
    /**
     * Set once the seek layout parameters are applied; cleared by init, by a window mode change
     * and by checkVerticalProgresLayoutParams, which makes the next seek event apply them again.
     */
    private boolean checkSeekLaoutFlag;

    /**
     * Maximum system volume index, fetched on the first volume event and cached; it stays 0 until
     * then.
     */
    private int sMaxVolume;
    /**
     * System volume captured on the first call of a volume gesture; 0 marks that no gesture
     * baseline exists yet.
     */
    private int oldVolume;
    /**
     * Volume bar progress (0..100) that later calls in the same gesture add their offset to.
     */
    private int oldProgress;
    /**
     * Cached drawable ids; 0 means not looked up yet, so a lookup that returns 0 is retried on
     * every call.
     */
    private int sBrightnessDrawableId = 0;
    private int sVolumeDrawableId = 0;
    private boolean isUpWards;

    public CardVideoLandscapeGestureLayer2(Context context, CardVideoLayerType type) {
        super(context, type);

    }

    /**
     * Sizes both vertical bars to 30 x 140 dp only once, and clears the seek flag so switching
     * back to seeking reapplies that layout.
     */
    private void checkVerticalProgresLayoutParams() {
        if (checkLayoutFlag) {
            return;
        }
        int progressWidth = UIUtils.dip2px(30.0f);
        int progressHeight = UIUtils.dip2px(140.0f);
        brightProgressLayout.setProgressBarWidthAndHeight(progressWidth, progressHeight);
        volumeProgressLayout.setProgressBarWidthAndHeight(progressWidth, progressHeight);
        checkLayoutFlag = true;
        checkSeekLaoutFlag = false;
    }

    private int getBrightDrawableId() {
        if (sBrightnessDrawableId == 0) {
            sBrightnessDrawableId = mResourcesTool.getResourceIdForDrawable(
                    "player_icon_bright");
        }
        return sBrightnessDrawableId;
    }

    private int getVolumeDrawableId() {
        if (sVolumeDrawableId == 0) {
            sVolumeDrawableId = mResourcesTool.getResourceIdForDrawable(
                    "play_gesture_volumn");
        }
        return sVolumeDrawableId;
    }

    @Override
    public CardVideoLayerAction getLayerAction(int action) {
        // 15: brightness slide
        if (action == 15) {
            if (null == seekBrightnessAction) {
                seekBrightnessAction = new CardVideoLayerAction();
                seekBrightnessAction.what = action;
            }
            return seekBrightnessAction;
        }

        // 13: position slide
        if (action == 13) {
            if (null == seekVideoAction) {
                seekVideoAction = new CardVideoLayerAction();
                seekVideoAction.what = action;
            }
            return seekVideoAction;
        }

        // 14: volume slide
        if (action == 14) {
            if (null == seekVolumeAction) {
                seekVolumeAction = new CardVideoLayerAction();
                seekVolumeAction.what = action;
            }
            return seekVolumeAction;
        }
        return super.getLayerAction(action);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_gesture;
    }

    @Override
    public void init() {
        super.init();
        oldVolume = 0;
        oldProgress = 0;
        checkLayoutFlag = false;
        checkSeekLaoutFlag = false;
    }

    @Override
    protected void initViews(View viewBase) {
        super.initViews(viewBase);
        gestureLayout = (LinearLayout) ViewUtils.findViewById(viewBase, R.id.gesture_layout);
        gestureTextLayout = (ViewGroup) viewBase.findViewById(R.id.gesture_text_layout);
        gestureImage = (ImageView) viewBase.findViewById(R.id.gesture_image);
        mGestureTextProgress = (TextView) ViewUtils
                .findViewById(viewBase, R.id.guesture_text_progress);
        mGestureTextDuration = (TextView) ViewUtils
                .findViewById(viewBase, R.id.guesture_text_pduration);
        mGestureTextDivider = (TextView) ViewUtils.findViewById(viewBase, R.id.guesture_text_divider);

        gestureProgressBar = (ProgressBar) viewBase.findViewById(R.id.gesture_progress);

        brightProgressLayout = (HorizontalProgressLayout) ViewUtils.findViewById(viewBase, R.id.v_pb_bright);
        volumeProgressLayout = (HorizontalProgressLayout) ViewUtils.findViewById(viewBase, R.id.v_pb_volume);

        // The whole layer stays hidden until the first gesture event makes it visible.
        setViewVisibility(View.GONE);
    }

    /**
     * 当窗口播放模式改变时。
     * 对手势布局中的一些布局参数处理
     */
    @Override
    protected void onWindowModeChanged(CardVideoWindowMode mode) {
        super.onWindowModeChanged(mode);
        // Clearing the flag makes the next seek event reapply the seek margins, bar width and text
        // sizes.
        checkSeekLaoutFlag = false;

    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer videoViewLayer, View source,
                                  CardVideoLayerAction action) {
        super.onVideoLayerEvent(videoViewLayer, source, action);
        if (action.what == 15) {
            setVisibilityForBright();
            adjustBrightness(action);
        } else if (action.what == 13) {
            setVisibilityForSeekVideo();
            checkSeekLayoutParams();
            handleSeekAction(action);
        }else if (action.what == 14) {
            setVisibilityForVolume();
            adjustVolume(action);
        } else if (action.what == 17) {
            // Action 17 drops the volume baseline so the next volume swipe re-reads the system
            // volume.
            oldProgress = 0;
            oldVolume = 0;
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction playerAction) {
        super.onVideoStateEvent(playerAction);
    }

    protected void adjustBrightness(CardVideoLayerAction action) {
        if (action == null) {
            return;
        }

        // arg1 is used as a signed swipe offset and arg2 as the span it is divided by; a zero in
        // either means nothing to apply and also avoids dividing by zero.
        int touchX = action.arg1;
        int screenWidth = action.arg2;

        if (touchX == 0 || screenWidth == 0) {
            return;
        }

        brightProgressLayout.setMax(CardVideoLandscapeGestureLayer2.BRIGHT_SEEK_MAX);
        // When the context is an Activity, getCurrentBrightness reads back what the previous call
        // wrote, so each offset is applied on top of the last result. Example: current 128, arg1
        // -51, arg2 255 gives (128/255 + 51/255) * 255 = 179.
        float diff = (getCurrentBrightness() * 1.0f
                / CardVideoLandscapeGestureLayer2
                .BRIGHT_SEEK_MAX - touchX * 1.0f / screenWidth) * CardVideoLandscapeGestureLayer2.BRIGHT_SEEK_MAX;
        int brightness = (int) diff;
        if (brightness > 255) {
            brightness = CardVideoLandscapeGestureLayer2.BRIGHT_SEEK_MAX;
        }

        // Brightness is kept in 10..255 so the screen is never set fully dark.
        if (brightness < 10) {
            brightness = 10;
        }
        // A negative offset raises brightness, so it counts as moving upwards for the icon
        // animation.
        boolean upwards = touchX < 0;

        setBrightness(brightness);
        // midBright is floor(255 * 0.4) = 102; brightContain is true when floor(diff) lies within
        // 5 of it, that is 97..107.
        int midBright = (int) Math
                .floor(CardVideoLandscapeGestureLayer2.BRIGHT_SEEK_MAX * (2.0 / 5.0));
        boolean brightContain = Math.abs(midBright - (int) Math
                .floor(diff)) < 6;

        CardLog.e("qpm","qpm ",midBright," : ",diff);
        // Above 102 the high icon is shown and at or below it the low icon, unless the switch
        // animation took over.
        if (brightness > midBright) {
            if (!handleBrightScene1(upwards, brightContain)) handleBrightScene2();
        } else if (brightness <= midBright) {
            if (!handleBrightScene1(upwards, brightContain)) handleBrightScene3();
        }

        brightProgressLayout.setProgress(brightness);
        oldVolume = 0;
    }

    /**
     * Shows only the high-brightness icon.
     */
    private void handleBrightScene2() {
        ImageView gestureImage1 = brightProgressLayout.getImgIcon();
        ImageView gestureImage2 = brightProgressLayout.getImgIcon2();
        gestureImage1.setVisibility(View.VISIBLE);
        gestureImage2.setVisibility(View.GONE);
        brightProgressLayout.setImageSrc(gestureImage1,
                R.drawable.card_gesture_bright_high);
    }

    /**
     * Shows only the low-brightness icon.
     */
    private void handleBrightScene3() {
        ImageView gestureImage1 = brightProgressLayout.getImgIcon();
        ImageView gestureImage2 = brightProgressLayout.getImgIcon2();
        gestureImage2.setVisibility(View.VISIBLE);
        gestureImage1.setVisibility(View.GONE);
        brightProgressLayout.setImageSrc(gestureImage2,
                R.drawable.card_gesture_bright_low);
    }

    /**
     * 1.来回移动时，出现切换动画
     */
    private boolean handleBrightScene1(boolean upward, boolean brightContain) {
        // The animation runs only when the swipe moves away from the icon currently shown (low
        // icon and brightening, or high icon and dimming), no animation is already running, and
        // the value is near the midpoint; returning true makes the caller skip the static icon
        // update.
        boolean handleCase1 = false;
        ImageView hiddenIcon1 = null;
        ImageView hiddenIcon2 = null;
        ImageView gestureImage1 = brightProgressLayout.getImgIcon();
        ImageView gestureImage2 = brightProgressLayout.getImgIcon2();
        if (gestureImage2.isShown() && upward) {
            hiddenIcon1 = gestureImage2;
            hiddenIcon2 = gestureImage1;
            handleCase1 = true;
        } else if (gestureImage1.isShown() && !upward) {
            hiddenIcon1 = gestureImage1;
            hiddenIcon2 = gestureImage2;
            handleCase1 = true;
        }
        if (handleCase1 && hiddenIcon1 != null && hiddenIcon2 != null && !brightProgressLayout
                .isBrightAniming() && brightContain) {
            brightProgressLayout.brightSwitchAnim(hiddenIcon1, hiddenIcon2);
            return true;
        }
        return false;
    }


    @Override
    protected void sendSeekEvent(int i, float v, int sentTime) {
        super.sendSeekEvent(i, v, sentTime);
        gestureProgressBar.setMax(i);
        gestureProgressBar.setProgress(sentTime);
        int gestureImageId = getSeekIconRes(v > 0);
        if (gestureImageId != 0) {
            gestureImage.setImageResource(gestureImageId);
        }
        // Time texts are updated only for a positive duration; an empty formatted string leaves
        // the previous text in place.
        if (i > 0) {
            gestureTextLayout.setVisibility(View.VISIBLE);
            String timeText = StringUtils.stringForTime(sentTime);
            if (!TextUtils.isEmpty(timeText)) {
                mGestureTextProgress.setText(timeText);
            }
            timeText = getTimeText(i);
            if (!TextUtils.isEmpty(timeText)) {
                mGestureTextDuration.setText(timeText);
            }

        }

        // Pauses the video's progress updater while the seek preview is on screen, when the view
        // provides one.
        ICardVideoProgressUpdater icardVideoProgressUpdater = mVideoView.getVideoProgressUpdater();
        if (icardVideoProgressUpdater != null) {
            icardVideoProgressUpdater.pause();
        }
        // Zeroes the volume baseline so a later volume swipe starts again from the system volume.
        oldVolume = 0;
    }

    private void checkSeekLayoutParams() {
        if (checkSeekLaoutFlag) {
            return;
        }

        // The casts require these three views to sit directly inside LinearLayouts.
        LinearLayout.LayoutParams gestureImageParams = (LinearLayout.LayoutParams) gestureImage.getLayoutParams();
        LinearLayout.LayoutParams gestureProgressBarParams
                = (LinearLayout.LayoutParams) gestureProgressBar.getLayoutParams();
        LinearLayout.LayoutParams gestureTextParams = (LinearLayout.LayoutParams) gestureTextLayout.getLayoutParams();

        gestureImageParams.bottomMargin = UIUtils.dip2px(15.0f);

        gestureProgressBarParams.width = UIUtils.dip2px(200.0f);
        gestureProgressBarParams.bottomMargin = UIUtils.dip2px(15.0f);

        gestureTextParams.bottomMargin = UIUtils.dip2px(14.0f);

        // setTextSize(float) takes scaled pixels, so these texts are 14 sp.
        mGestureTextDivider.setTextSize(14.0f);
        mGestureTextDuration.setTextSize(14.0f);
        mGestureTextProgress.setTextSize(14.0f);

        // The mutated params are set back on each view, which asks for a new layout pass.
        gestureImage.setLayoutParams(gestureImageParams);
        gestureProgressBar.setLayoutParams(gestureProgressBarParams);
        gestureTextLayout.setLayoutParams(gestureTextParams);
        checkSeekLaoutFlag = true;
        // Clearing this lets the vertical bars be sized again after seeking.
        checkLayoutFlag = false;
    }


    /**
     * Example: max volume 15, system volume 6, arg1 -30, arg2 300 give addSpan 0.1; the first call
     * gives (6/15 + 0.1) * 100 = 50 with oldProgress 40, the low icon (0.5 is not above 0.5) and
     * index (int)(15 * 0.5) = 7; a next call with arg1 -60 gives 40 + 20 = 60, the high icon and
     * index 9.
     */
    protected void adjustVolume(CardVideoLayerAction action) {
        if (action == null) {
            return;
        }

        int touchX = action.arg1;
        int screenWidth = action.arg2;

        if (touchX == 0 || screenWidth == 0) {
            return;
        }
        // 初始化音量相关UI及重置变量
        if (sMaxVolume == 0) {
            sMaxVolume = CardVideoUtils.getMaxVolume(getContext());
        }
        // This bar value matters only when oldVolume is already set, because the first-call branch
        // overwrites oldProgress.
        if (oldProgress == 0) {
            oldProgress = volumeProgressLayout.getProgress();
        }

        // Offset as a fraction of the span, negated so a negative arg1 raises the volume.
        float addSpan = -touchX * 1.0f / screenWidth;
        int systemVolume = CardVideoUtils.getCurrentVolume(getContext());
        float volPercentage = 0;
        // On the first call of a gesture the bar starts from the system volume. Later calls add
        // the offset to oldProgress, which is set from that starting volume and kept until action
        // 17 or another gesture type restarts the gesture. When the system volume is 0, oldVolume
        // stays 0, so every call takes this branch.
        if (oldVolume == 0) { // 首次进入
            oldVolume = systemVolume;
            volPercentage = (oldVolume
                    * 1.0f / sMaxVolume + addSpan) * VOLUME_SEEK_MAX;
            oldProgress = (int) (oldVolume * 1.0f / sMaxVolume * VOLUME_SEEK_MAX);
        } else {
            volPercentage = oldProgress + (addSpan * VOLUME_SEEK_MAX);
        }

        // Clamped to 0..100 so large swipes stop at mute or full volume.
        int progress = MathUtils.clamp((int) volPercentage, 0, VOLUME_SEEK_MAX);
        float per = progress * 1.0f / 100.0f;
        // Above 50% the high icon, above 10% the low icon, otherwise the mute icon at 0.6 alpha.
        if (per > 0.5f) {
            volumeProgressLayout.setImageSrcAndAlpha(R.drawable.card_gesture_volume_high, 1.0f);
        } else if (per > 0.1f) {
            volumeProgressLayout.setImageSrcAndAlpha(R.drawable.card_gesture_volume_low, 1.0f);
        } else {
            volumeProgressLayout.setImageSrcAndAlpha(R.drawable.card_gesture_volume_mute, 0.6f);
        }

        // Maps the percentage back to a system index, truncating, and keeps it within
        // 0..sMaxVolume.
        int newVolIndex = MathUtils.clamp((int) (sMaxVolume * per), 0, sMaxVolume);

        // The system volume is written only when the index actually changes.
        if (systemVolume != newVolIndex) {
            CardVideoUtils.changeCurrentVolume(getContext(), newVolIndex);
        }
        volumeProgressLayout.setMax(VOLUME_SEEK_MAX);
        volumeProgressLayout.setProgress(progress);
        gestureLayout.setVisibility(View.GONE);
    }


    /**
     * Both bright icons get their images again on every brightness event; which one is visible is
     * left to the scene handlers.
     */
    private void setVisibilityForBright() {
        setViewVisibility(View.VISIBLE);
        brightProgressLayout.setVisibility(View.VISIBLE);

        gestureLayout.setVisibility(View.GONE);
        volumeProgressLayout.setVisibility(View.GONE);

        ImageView gestureImage1 = brightProgressLayout.getImgIcon();
        ImageView gestureImage2 = brightProgressLayout.getImgIcon2();

        brightProgressLayout.setImageSrc(gestureImage1, R.drawable.card_gesture_bright_high);
        brightProgressLayout.setImageSrc(gestureImage2, R.drawable.card_gesture_bright_low);
    }

    private void setVisibilityForSeekVideo() {
        setViewVisibility(View.VISIBLE);
        gestureLayout.setVisibility(View.VISIBLE);
        volumeProgressLayout.setVisibility(View.GONE);
        brightProgressLayout.setVisibility(View.GONE);
    }

    private void setVisibilityForVolume() {
        setViewVisibility(View.VISIBLE);
        volumeProgressLayout.setVisibility(View.VISIBLE);

        gestureLayout.setVisibility(View.GONE);
        brightProgressLayout.setVisibility(View.GONE);
    }

    /**
     * 获取当前亮度值
     * 优先从Activity设置中获取，其次通过系统接口获取
     */
    private int getCurrentBrightness() {
        // The window value is -1 when no override is set, which gives a negative result here and
        // falls through to the system brightness. Example: 0.5 gives 127. On an exception the
        // value read so far, possibly 0, is returned.
        int brightness = 0;
        try {
            if (getContext() instanceof Activity) {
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
     * 亮度设置
     */
    private void setBrightness(int brightness) {
        // A zero is raised to 10, and the value is divided by 255 into the window's 0..1 scale;
        // nothing is applied when the context is not an Activity.
        if (brightness == 0) {
            brightness = 10;
        }
        if (getContext() instanceof Activity) {
            Activity act = (Activity) getContext();
            WindowManager.LayoutParams winLp = act.getWindow().getAttributes();
            winLp.screenBrightness = StringUtils.toFloat(brightness, 0f) / CardVideoLandscapeGestureLayer2
                    .BRIGHT_SEEK_MAX;
            act.getWindow().setAttributes(winLp);
        }
    }

}
