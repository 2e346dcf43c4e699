/*
 * Shows a two-image watermark over a video player and keeps it inside the visible video area:
 * index 0 sits at the top right and index 1 at the bottom right. While looping, a main-thread
 * handler queues one delayed message per index, and its handler calls switchToIndex, which fades
 * to the next index, so the two images alternate. The view tag holds the target index and
 * currentIndex the one last shown. Layout work is posted onto the player's render view so its
 * measured size and the real video rectangle can be read. Showing and layout are skipped when a
 * player controller is set and reports not ready.
 */
package org.teldetix.video.watermark;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.video.qyplayersdk.player.PlayerController2;

import player.core.WaterMarkController;

import display.ScreenUtils2;
import io.DensityUtils;

import player.watermark.WaterMarkIndexCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import resource.WaterMarkResIds;

import app.player.bridge.PlayerPolicyBridge;

import app.playerlog.PlayerLogger;

import debug.DebugFlags;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;

/**
 * The parent must be a RelativeLayout: the layout code casts getLayoutParams() to
 * RelativeLayout.LayoutParams and toggles the ALIGN_PARENT_TOP and ALIGN_PARENT_BOTTOM rules.
 */
public class WaterMarkImageView extends AppCompatImageView {
    private static final String PLAY_SDK_WATER_MARK = "PLAY_SDK_WATER_MARK";
    private static String logTag = "{WaterMarkImageView}";
    /**
     * Delay in milliseconds before leaving each index: the message for index 0 fires after 299500
     * ms, the one for index 1 after 119500 ms. The array's length, two, is the period of every
     * index % timerCount.
     */
    private static final int[] timerDurations = {299500, 119500};
    private static final int timerCount = timerDurations.length;
    private PlayerController2 videoModel;
    private boolean verticalVideo = false;
    /**
     * Multiplier on each drawable's intrinsic size; while it is zero or below,
     * internalUpdateLayout does nothing.
     */
    private float scaleRatio = 0;
    /**
     * Size of the player area, from updateShowSize or read off the render view when the real video
     * rect is known; a value of 1 or less blocks layout.
     */
    private int showWidth = 0;
    private int showHeight = 0;
    /**
     * Video size from onSurfaceChanged; the corner margins are fractions of it.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private boolean landscape = false;
    private boolean vrType = false;
    private boolean inVrMode = false;
    // pip 状态标记
    private boolean inPipMode = false;
    // Pip 模式下sdk设置的宽高
    private int pipWidth = 0;
    private int pipHeight = 0;
    // A图初始宽高
    private int baseWidth = 0;
    private int baseHeight = 0;
    // B图初始宽高
    private int altWidth = 0;
    private int altHeight = 0;

    /**
     * Fixed margins from setMarginOffsets; a right, top or bottom value above zero replaces the
     * computed margin, and zero or less keeps it.
     */
    private int leftOffset = 0;
    private int topOffset = 0;
    private int rightOffset = 0;
    private int bottomOffset = 0;
    /**
     * Fraction of showHeight used to shift the watermark; -1, or any value of 0 or below, leaves
     * the shift off, and 0.5 means no shift.
     */
    private float topMarginPercentage = -1f;
    /**
     * Lower bound on the top margin in dp, applied only in portrait (landscape false) and only to
     * the top-right image.
     */
    private float minWaterMarkTopMarginDp = 0;

    /**
     * Resources for index 0 and 1 when neither controller images nor dynamic images are available;
     * channels 15 and 17 replace only image A.
     */
    private int[] defaultResIds = {WaterMarkResIds.imageA, WaterMarkResIds.imageB};
    private final int[] channel15ResIds = {WaterMarkResIds.channel15ImageA, WaterMarkResIds.imageB};
    private final int[] channel17ResIds = {WaterMarkResIds.channel17ImageA, WaterMarkResIds.imageB};
    /**
     * Index last passed to showImageView, -1 before any; decides top or bottom placement and which
     * base size PiP uses.
     */
    private int currentIndex = -1;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    /**
     * Images for index 0 and 1, rebuilt by updateImageResources each time an image is shown.
     */
    private Drawable[] drawables;
    /**
     * Images supplied through restartWithDrawables; their empty slots get filled with default
     * images in place.
     */
    private Drawable[] dynamicDrawables;
    private WaterMarkHandler handler;

    private ArrayList<WaterMarkIndexCallback> waterMarkIndexCallbacks;

    // 上次更新布局的时间戳
    private long lastLayoutTime = 0;

    private WaterMarkController watermarkController;
    private String instanceId;

    /**
     * Loads the default images and records the intrinsic A and B sizes before any show, so PiP
     * sizing works without an earlier update.
     */
    public WaterMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.waterMarkIndexCallbacks = new ArrayList<>(4);
        this.handler = new WaterMarkHandler(this);
        this.drawables = loadDrawables(defaultResIds);
        // Get Size of init res
        initBaseSizes();
    }

    public void setIsLandscape(boolean isLand) {
        PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " setIsLandscape ", isLand);
        landscape = isLand;
    }

    /**
     * in vr mode
     */
    public void setInVRMode(boolean isIn) {
        inVrMode = isIn;
    }

    public void setVRType(boolean isVRType) {
        vrType = isVRType;
    }

    /**
     * pip 模式对WaterMarkImageView添加尺寸配置
     *
     * @param isInPipModeParam      是否处于pip
     * @param pipWidthParam         pip 宽度，单位 dp
     * @param pipHeightParam        pip 高度，单位 dp
     */
    public void setPipModeWithSize(boolean isInPipModeParam, int pipWidthParam, int pipHeightParam) {
        PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " onPipModeChanged isInPipMode:", isInPipModeParam, "; widthDp:", pipWidthParam, "; heightDp:", pipHeightParam);
        inPipMode = isInPipModeParam;
        // inPipMode is already updated at this point; a non-positive size keeps the old pipWidth
        // and pipHeight and skips layout.
        if (pipWidthParam <= 0 || pipHeightParam <= 0) {
            return;
        }
        int pipWidthPx = DensityUtils.dp2px(pipWidthParam);
        int pipHeightPx = DensityUtils.dp2px(pipHeightParam);
        // On entry the new pixel size is stored before layout so getPipSizeArray sees it; on exit
        // layout runs with inPipMode false, so the PiP block is skipped and the normal margins
        // come back.
        if (isInPipModeParam) {
            pipWidth = pipWidthPx;
            pipHeight = pipHeightPx;
            updateLayoutForSize(false);
        } else {
            updateLayoutForSize(false);
            pipWidth = 0;
            pipHeight = 0;
        }
    }

    /**
     * 切换 pip 模式
     *
     * @param isInPipModeParam 是否处于pip
     */
    public void setPipMode(boolean isInPipModeParam) {
        PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, "onPipModeChanged isInPipMode:", isInPipModeParam);
        inPipMode = isInPipModeParam;
        if (isInPipModeParam) {
            // Entering PiP lays out again from the stored show size and the last pipWidth and
            // pipHeight; with none set, getPipSizeArray returns -1 values and the normal margins
            // stay.
            internalUpdateLayout(false, 0, 0, 0);
        } else {
            updateLayoutForSize(false);
            pipWidth = 0;
            pipHeight = 0;
        }
    }

    public void setInstanceId(String playerId) {
        this.instanceId = playerId;
        // logTag is static, so the last instance id set appears in the log tag of every instance.
        logTag = "{Id:" + this.instanceId + "} {WaterMarkImageView}";
    }

    public void setMinWaterMarkTopMarginDp(float minMargin) {
        this.minWaterMarkTopMarginDp = minMargin;
    }

    public void setTopMarginPercentage(float percentage) {
        PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " setTopMarginPercentage ", percentage);
        topMarginPercentage = percentage;
    }

    public void setVideoModel(PlayerController2 videoModel) {
        this.videoModel = videoModel;
    }

    public void onSurfaceChanged(int videoWidth, int videoHeight) {
        PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " onSurfaceChanged ", "width=", videoWidth, "; height=" + videoHeight);
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        // Reads the render view's size once it is laid out, then places the watermark.
        updateLayoutForSize(true);
    }

    public void restart(boolean isPreviewMode) {
        // Clearing the tag makes the next switchToIndex take its first branch and show at once
        // instead of fading.
        cancelHandlerMessage();
        setTag(null);
        showImageView(0, isPreviewMode);
    }

    public void setMarginOffsets(int leftMarginOffset, int topMarginOffset, int rightMarginOffset, int bottomMarginOffset) {
        this.leftOffset = leftMarginOffset;
        this.topOffset = topMarginOffset;
        this.rightOffset = rightMarginOffset;
        this.bottomOffset = bottomMarginOffset;
        // Applies at once from the stored show size rather than reading the render view again.
        updateLayoutForSize(false);
    }

    /**
     * 只显示b图片
     */
    public void showSecondary() {
        cancelHandlerMessage();
        // Index 1 with looping off: showImageView cancels every pending switch, so the
        // bottom-right image stays.
        currentIndex = timerCount - 1;
        showImageView(currentIndex, false);
        // When getVideoView returns the same view, this is queued after the runnables
        // showImageView posted there, so it can undo a GONE they set.
        makeVisible();
    }

    /**
     * 只显示a图片
     */
    public void showPrimary() {
        cancelHandlerMessage();
        currentIndex = 0;
        showImageView(currentIndex, false);
        makeVisible();
    }

    public void cancelHandlerMessage() {
        // Removes only the two switch messages; cancelScheduled instead drops everything queued on
        // the handler.
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    /**
     * Posting to the render view puts the visibility change behind layout work already queued
     * there; without a render view it applies at once.
     */
    private void makeVisible() {
        if (videoModel != null) {
            View playerRootView = videoModel.getVideoView();
            if (playerRootView != null) {
                playerRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(View.VISIBLE);
                    }
                });
            } else {
                setVisibility(View.VISIBLE);
            }
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    private boolean isTopAligned() {
        // Throws ClassCastException unless the parent is a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        return lp.getRules()[RelativeLayout.ALIGN_PARENT_TOP] == RelativeLayout.TRUE;
    }

    /**
     * 设置水印布局位置
     *
     * @param adjustBySurfaceRect 是否根据surface实际尺寸布局
     * @param surfaceTopDis       Surface实际top和整个bigView的top的距离
     * @param surfaceBottomDis    Surface实际bottom和整个bigView的bottom的距离
     * @param surfaceRightDis     Surface实际right和整个bigView的right的距离
     */
    private void internalUpdateLayout(boolean adjustBySurfaceRect, int surfaceTopDis, int surfaceBottomDis, int surfaceRightDis) {
        // Also stops a layout runnable posted earlier if the player stopped being ready in the
        // meantime.
        if (videoModel != null && !videoModel.isReady()) {
            PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " config not show watermark. skip internal update layout!");
            return;
        }

        // A zero scale or a size of 1 or less means the sizes are not known yet, so the old layout
        // stays.
        if (scaleRatio <= 0 || showWidth <= 1 || showHeight <= 1 || videoWidth <= 1 || videoHeight <= 1) {
            PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " size invalid. skip internal update layout! showWidth:",
                    showWidth, ", showHeight:", showHeight,
                    ", videoWidth:", videoWidth, ", videoHeight:", videoHeight,
                    ", scaleRatioForBase:", scaleRatio);
            return;
        }

        long currentTs = System.currentTimeMillis();
        // 离上次布局时间小于3毫秒，跳过本次布局(竖屏需要跳过，横屏不需要)
        if (verticalVideo && currentTs >= lastLayoutTime && (currentTs - lastLayoutTime) <= 3) {
            PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " too near from last update. skip internal update layout!");
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The size comes from the tagged (target) image, while the placement below uses
        // currentIndex.
        int tag = 0;
        if (getTag() != null) {
            tag = ((Integer) getTag());
        }
        Drawable drawable = drawables[tag % timerCount];
        // Example: an intrinsic 200 x 60 image with scaleRatio 1.5 gives 300 x 90 px; a null
        // drawable leaves WRAP_CONTENT.
        if (drawable != null) {
            int scaleWidth = (int) (drawable.getIntrinsicWidth() * scaleRatio);
            int scaleHeight = (int) (drawable.getIntrinsicHeight() * scaleRatio);
            PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " mScaleRatioForBase:", scaleRatio, "; waterMarkImgWidth:", scaleWidth, "; waterMarkImgHeight:", scaleHeight, " isVerticalVideo:", verticalVideo);
            layoutParams.width = scaleWidth;
            layoutParams.height = scaleHeight;
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // An odd currentIndex, here 1, goes to the bottom right; 0, 2 and -1 go to the top right,
        // since -1 % 2 is -1 in Java.
        if (currentIndex % timerCount == timerCount - 1) {
            // 右下角
            int paddingRight = (int) (videoWidth * 0.12f);
            int paddingBottom = (int) (videoHeight * 0.15f);
            // Example for a landscape 1920 x 1080 video: right 230 and bottom 162 px; vertical
            // video swaps the two fractions.
            if (verticalVideo) {
                // 竖屏视频，使用右下角的预留间距
                paddingRight = (int) (videoWidth * 0.15f);
                paddingBottom = (int) (videoHeight * 0.12f);
            }

            // With the real video rect, the distances from its bottom and right edges to the
            // player view's edges stand in for the black bars.
            if (adjustBySurfaceRect) {
                // 根据surface视频色块尺寸设置
                paddingBottom = paddingBottom + surfaceBottomDis;
                paddingRight = paddingRight + surfaceRightDis;
                PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " 右下 water-useRect marginRight:", paddingRight, ", surfaceRightDis:", surfaceRightDis);
                PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " 右下 water-useRect marginBottom:", paddingBottom, ", surfaceBottomDis:", surfaceBottomDis);
            } else {
                // 根据showSize计算，Surface可能有黑边
                // 视频色块大小
                if (videoWidth > 1 && showWidth > videoWidth) {
                    // Adds half the black bar: with showWidth 2340 and videoWidth 1920, 210 px is
                    // added, so 230 becomes 440.
                    paddingRight = paddingRight + ((showWidth - videoWidth) / 2);
                    PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " 右下 water-notUseRect marginRight:", paddingRight, ", showWidth:", showWidth, ", videoWidth:", videoWidth);
                }
                if (videoHeight > 1 && showHeight > videoHeight) {
                    paddingBottom = paddingBottom + ((showHeight - videoHeight) / 2);
                    PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " 右下 water-noUseRect marginBottom:", paddingBottom, ", showHeight:", showHeight, ", videoHeight:", videoHeight);
                }
            }

            if (topMarginPercentage > 0 && !adjustBySurfaceRect) {
                // Moves the image by the percentage's distance from the centre: 0.6 on a 1080 px
                // show height lowers the bottom margin by 108, lifting the image; values below 0.5
                // push it down.
                paddingBottom = paddingBottom - (int) (showHeight * (topMarginPercentage - 0.5f));
                PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " 右下 water-noUseRect set by topMarginPercentage:", topMarginPercentage, " marginBottom:", paddingBottom);
            }

            PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " internalUpdateLayout 右下 isVertical:", verticalVideo, " showHeight:", showHeight, " videoHeight:", videoHeight, " marginBottom:", paddingBottom,
                    ", marginRight:", paddingRight, " adjustBySurfaceRect:", adjustBySurfaceRect, " surfaceBottomDis:", surfaceBottomDis, ", surfaceRightDis:", surfaceRightDis,
                    " topMarginPercentage:", topMarginPercentage, " minWaterMarkTopMarginDp:", minWaterMarkTopMarginDp, " isLand:", landscape);

            // Positive bottom and right offsets replace the computed margins; the top and left
            // margins are set to zero.
            layoutParams.setMargins(0, 0,
                    rightOffset > 0 ? rightOffset : paddingRight,
                    bottomOffset > 0 ? bottomOffset : paddingBottom);
            // Swaps the vertical rule to bottom; isTopAligned reads ALIGN_PARENT_TOP afterwards to
            // tell which corner the view is in.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            clearAnimation();
        } else {
            // 右上角
            int paddingRight = (int) (videoWidth * 0.05f);
            int paddingTop = (int) (videoHeight * 0.08f);
            // For a 1920 x 1080 video this gives right 96 and top 86 px (1080 * 0.08 = 86.4,
            // truncated).
            if (verticalVideo) {
                // 竖屏视频，使用右上角调整的间距
                paddingRight = (int) (videoWidth * 0.06f);
                paddingTop = (int) (videoHeight * 0.08f);
            }

            // A negative top distance is ignored, and the black-bar estimate from showHeight is
            // used instead.
            if (adjustBySurfaceRect && surfaceTopDis >= 0) {
                // 根据surface视频色块尺寸设置
                paddingTop = paddingTop + surfaceTopDis;
                PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " 右上 water-useRec marginTop:", paddingTop, ", surfaceTopDis:", surfaceTopDis);
            } else if (videoHeight > 1 && showHeight > videoHeight) {
                // 根据showSize计算，Surface可能有黑边
                paddingTop = paddingTop + ((showHeight - videoHeight) / 2);
                PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " 右上 water-notUseRec marginTop:", paddingTop, ", showHeight:", showHeight, ", videoHeight:", videoHeight);
            }

            if (adjustBySurfaceRect) {
                paddingRight = paddingRight + surfaceRightDis;
                PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " 右上 water-useRect marginRight:", paddingRight, ", surfaceRightDis:", surfaceRightDis);
            } else if (videoWidth > 1 && showWidth > videoWidth) {
                paddingRight = paddingRight + ((showWidth - videoWidth) / 2);
                PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " 右上 water-notUseRect marginRight:", paddingRight, ", showWidth:", showWidth, ", videoWidth:", videoWidth);
            }

            if (topMarginPercentage > 0 && !adjustBySurfaceRect) {
                // Unlike the bottom case, the shift is added here: 0.6 on a 1080 px height adds
                // 108 px to the top margin.
                paddingTop = paddingTop + (int) (showHeight * (topMarginPercentage - 0.5));
                PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " 右上 water-noUseRect set by topMarginPercentage:", paddingTop, ", topMarginPercentage:", topMarginPercentage);
            }

            // Enforces the dp minimum only in portrait; the max keeps a larger computed margin.
            if (!landscape && minWaterMarkTopMarginDp > 0) {
                paddingTop = Math.max(paddingTop, DensityUtils.dip2px(QyContext.getAppContext(), minWaterMarkTopMarginDp));
                PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " 右上 water-check minWaterMarkTopMarginDp marginTop:", paddingTop, ", minWaterMarkTopMarginDp:", minWaterMarkTopMarginDp);
            }

            PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " internalUpdateLayout 右上 isVertical:", verticalVideo, " showHeight:", showHeight, " videoHeight:", videoHeight, " marginTop:", paddingTop,
                    ", marginRight:", paddingRight, " adjustBySurfaceRect:", adjustBySurfaceRect, " surfaceTopDis:", surfaceTopDis, ", surfaceRightDis:", surfaceRightDis,
                    " topMarginPercentage:", topMarginPercentage, " minWaterMarkTopMarginDp:", minWaterMarkTopMarginDp, " isLand:", landscape);

            // A positive topOffset or rightOffset replaces the computed margin; the bottom margin
            // is set to zero.
            layoutParams.setMargins(0,
                    topOffset > 0 ? topOffset : paddingTop,
                    rightOffset > 0 ? rightOffset : paddingRight, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            clearAnimation();
        }
        // VR 场景下调整 margin
        if (vrType) {
            layoutParams.rightMargin = layoutParams.rightMargin + ((videoWidth > showWidth) ? showWidth / 2 : videoWidth / 2);
            layoutParams.topMargin = layoutParams.topMargin / 2 + showHeight / 4;
        } else if (inVrMode) {
            layoutParams.topMargin = layoutParams.topMargin / 2 + showHeight / 4;
        }

        // PiP replaces the scaled size with the PiP size and sets 15 dp top, right and bottom
        // margins, overriding the offsets and VR changes; the corner rule set above stays.
        if (inPipMode) {
            int[] pipSizeArray = getPipSizeArray();
            int sdkPipWidth = pipSizeArray[0];
            int sdkPipHeight = pipSizeArray[1];
            if (sdkPipWidth > 0 && sdkPipHeight > 0) {
                layoutParams.width = sdkPipWidth;
                layoutParams.height = sdkPipHeight;
                // 上、右、下 margin 均为15dp
                int spaceSize = DensityUtils.dp2px(15);
                layoutParams.setMargins(0, spaceSize, spaceSize, spaceSize);
            }
        }

        PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " updateLayout TopMargin:", layoutParams.topMargin, "; rightMargin:", layoutParams.rightMargin,
                "; bottomMargin:" + layoutParams.bottomMargin, "; waterMark width:", layoutParams.width,
                "; height:", layoutParams.height, "; mScaleRatioForBase:", scaleRatio, "; isVerticalVideo:", verticalVideo);

        // The timestamp is taken after layout is requested and feeds the vertical-video throttle.
        setLayoutParams(layoutParams);
        requestLayout();
        lastLayoutTime = System.currentTimeMillis();
    }

    private void initFadeInAnimator() {
        if (fadeInAnimator == null) {
            // Animates the View alpha from 0 to 1 over 500 ms; created once and reused.
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
            fadeInAnimator.setInterpolator(new LinearInterpolator());
            fadeInAnimator.setDuration(500);
        }
    }

    private void initFadeOutAnimator() {
        if (fadeOutAnimator == null) {
            fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            fadeOutAnimator.setInterpolator(new LinearInterpolator());
            fadeOutAnimator.setDuration(500);
            // When the fade-out ends, the tagged image is shown and faded in, which completes a
            // switch.
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onFadeOutFinished();
                }
            });
        }
    }

    private void setDrawableForIndex(int index) {
        // All three branches set the same drawable, drawables[index % timerCount].
        if (dynamicDrawables != null &&
                dynamicDrawables.length > 1 && dynamicDrawables[1] != null) {
            setImageDrawable(drawables[index % timerCount]);
        } else {
            int channelId = getCurrentChannelId();
            if(channelId != 15) {
                setImageDrawable(drawables[index % timerCount]);
            } else {
                setImageDrawable(drawables[index % timerCount]);
            }
        }
    }

    private void showCurrentImage() {
        // Shows the tagged index with looping on; a null tag means 0.
        int index = 0;
        if (getTag() != null) {
            index = (int) getTag();
        }
        showImageView(index, true);
    }

    private void showImageView(final int index, final boolean isPreviewMode) {
        // While the player is not ready nothing changes, not even currentIndex or the schedule.
        if (videoModel != null && !videoModel.isReady()) {
            PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " config not show watermark. skip showImageView!");
            return;
        }
        PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " showImageView ", "index=", index, " isLoop=", isPreviewMode);
        // currentIndex changes before layout so placement follows the new index; listeners hear
        // every index, including 2.
        currentIndex = index;
        if (waterMarkIndexCallbacks != null && !waterMarkIndexCallbacks.isEmpty()) {
            for (WaterMarkIndexCallback waterMarkIndexCallback : waterMarkIndexCallbacks) {
                if (waterMarkIndexCallback != null) {
                    waterMarkIndexCallback.onWaterMarkIndexChanged(index);
                }
            }
        }
        try {
            // ensure current image set to drawables
            updateImageResources();
            PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " showImageView updateLayout isVerticalVideo:", verticalVideo);

            // Posts the layout runnable first, so the check posted next sees the rules it set.
            updateLayoutForSize(true);

            if (videoModel != null) {
                View playerRootView = videoModel.getVideoView();
                if (playerRootView != null) {
                    // Runs after the layout runnable; if the placement does not match the index,
                    // for example because layout was skipped for unknown sizes, the view is hidden
                    // rather than showing an image in the wrong corner.
                    playerRootView.post(new Runnable() {
                        public void run() {
                            if (index % timerCount == 0) {
                                if (!isTopAligned()) {
                                    setVisibility(View.GONE);
                                } else {
                                    setImageDrawable(drawables[index % timerCount]);
                                }
                            } else {
                                if (isTopAligned()) {
                                    setVisibility(View.GONE);
                                } else {
                                    setDrawableForIndex(index);
                                }
                            }
                        }
                    });
                }
            }
        } catch (Resources.NotFoundException ex) {
            // A missing resource is only logged in release builds but rethrown in debug builds; in
            // release the scheduling below still runs.
            ExceptionUtils.printStackTrace(ex);
            if (PlayerLogger.isDebugBuild()) {
                throw new RuntimeException(ex);
            }
        }
        // isPreviewMode turns looping on and queues a delayed switch for this index; false clears
        // every pending message and callback.
        if (isPreviewMode) {
            scheduleNextImage(index);
        } else {
            cancelScheduled();
        }
    }

    private void updateLayoutForSize(boolean getWidthFromRenderView) {
        if (videoModel != null && !videoModel.isReady()) {
            PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " config not show watermark. skip update layout!");
            return;
        }
        // With getWidthFromRenderView set, nothing happens when there is no video model or render
        // view.
        if (getWidthFromRenderView) {
            if (videoModel != null) {
                View playerRootView = videoModel.getVideoView();
                if (playerRootView != null) {
                    playerRootView.post(new Runnable() {
                        @Override
                        public void run() {
                            int surfaceTopDis = 0;
                            int surfaceBottomDis = 0;
                            int surfaceRightDis = 0;
                            // 是否根据surface中视频色块位置布局
                            boolean adjustBySurfaceRect = false;
                            // With a real video rect, the show size is read again from the render
                            // view, and the distances from the rect's edges to the view's edges
                            // are measured; bottom and right are clamped at 0, top is not.
                            // Example: a view 1080 high and a rect bottom of 900 give
                            // surfaceBottomDis 180.
                            if (videoModel != null && videoModel.getVideoRealRect() != null) {
                                adjustBySurfaceRect = true;
                                showWidth = playerRootView.getWidth();
                                showHeight = playerRootView.getHeight();
                                Rect videoRealRect = videoModel.getVideoRealRect();
                                surfaceTopDis = videoRealRect.top;
                                surfaceBottomDis = Math.max(0, showHeight - videoRealRect.bottom);
                                surfaceRightDis = Math.max(0, showWidth - videoRealRect.right);
                            }
                            PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " updateLayout getWidthFromRenderView true. get showWidth:", showWidth, " showHeight:", showHeight,
                                    " adjustBySurfaceRect:", adjustBySurfaceRect,
                                    "; surfaceTopDis:", surfaceTopDis, "; surfaceRightDis:", surfaceRightDis);

                            internalUpdateLayout(adjustBySurfaceRect, surfaceTopDis, surfaceBottomDis, surfaceRightDis);
                        }
                    });
                }
            }
        } else {
            // Uses the stored show size with no surface adjustment.
            internalUpdateLayout(false, 0, 0, 0);
        }
    }

    private int getCurrentChannelId() {
        // -1 when the player info or album info is missing, which matches neither special channel.
        int channelId = -1;
        if (videoModel != null && videoModel.getPlayerInfo() != null && videoModel.getPlayerInfo().getAlbumInfo() != null) {
            channelId = videoModel.getPlayerInfo().getAlbumInfo().getCid();
        }
        return channelId;
    }

    private int[] getPipSizeArray() {
        int[] sdkPipSize = {-1, -1};
        // sdk设置的pip模式尺寸
        if (inPipMode && pipWidth > 0 && pipHeight > 0 && getWidth() != 0 && getHeight() != 0) {
            int screenWidth = ScreenUtils2.getScreenWidth(QyContext.getAppContext());
            // Scales the image by PiP width over screen width: 540 px on a 1080 px screen gives
            // 0.5, so a 200 x 60 image becomes 100 x 30.
            double pipScale = (pipWidth * 1.0 / screenWidth);
            // gpad上水印高度小于配置的最小高度时，调整缩放比例
            boolean isGpad = QyContextUtils.isGpad();
            if (isGpad) {
                int gPadPipShowMinHeight = PlayerPolicyBridge.getMQiyiAndroidTechIntValue("pad_pip_water_mark_min_height_dp");
                if (gPadPipShowMinHeight <= 0) {
                    gPadPipShowMinHeight = 10;
                }
                // On a gPad, if the B image would fall below the minimum height (a config value,
                // 10 dp when unset or not positive), the scale is raised so B reaches that height;
                // A then uses the same raised scale.
                if (altHeight > 0 && altHeight * pipScale < DensityUtils.dip2px(QyContext.getAppContext(), gPadPipShowMinHeight)) {
                    pipScale = (DensityUtils.dip2px(QyContext.getAppContext(), gPadPipShowMinHeight) * 1.0) / (altHeight);
                    PlayerLogger.debugArgs(logTag, " gpad adjust pip watermark size. pipScale:", pipScale, "");
                }
            }
            PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " index:", currentIndex, "; initBWidth:", altWidth, "; initAWidth:", baseWidth,
                    "; pipWidth:", pipWidth, "; pipScale:", pipScale, "; screenWidth:", screenWidth, "; isGpad:", isGpad);
            // Only index 1 uses the B size; 0, 2 and -1 use the A size.
            if (currentIndex == 1) {
                sdkPipSize[0] = (int) (altWidth * pipScale);
                sdkPipSize[1] = (int) (altHeight * pipScale);
            } else {
                sdkPipSize[0] = (int) (baseWidth * pipScale);
                sdkPipSize[1] = (int) (baseHeight * pipScale);
            }
        }
        return sdkPipSize;
    }

    private int[] getTimerCount() {
        // timers is the static array itself, so a debug override written here stays for later
        // calls and for every instance.
        int[] timers = timerDurations;
        if (PlayerLogger.isDebugBuild()) {
            // Test custom wartermark period
            if (DebugFlags.waterMarkPeriodSeconds > 0) {
                timers[0] = DebugFlags.waterMarkPeriodSeconds * 1000;
                timers[1] = DebugFlags.waterMarkPeriodSeconds * 1000;
            }
        }
        return timers;
    }

    private void scheduleNextImage(final int index) {
        // The message what is index % 2; a message of that kind already pending is not doubled,
        // and the delay is that index's duration.
        if (!handler.hasMessages(index % timerCount)) {
            handler.sendEmptyMessageDelayed(index % timerCount, getTimerCount()[index % timerCount]);
        }
    }

    private void cancelScheduled() {
        handler.removeCallbacksAndMessages(null);
    }

    private void clearTagIfMissing(int index) {
        // Falls back to index 0 when the tagged image is missing.
        if (drawables[index % timerCount] == null) {
            setTag(0);
        }
    }

    private void onFadeOutFinished() {
        int index = 0;
        if (getTag() != null) {
            index = (int) getTag();
        }
        fadeInAt(index);
    }

    private void fadeInAt(int index) {
        // Shows with looping on, which also queues the next switch, then starts the fade-in; the
        // fade-in animator exists only after onStateChanged(0).
        showImageView(index, true);
        clearAnimation();
        if (fadeInAnimator != null) {
            fadeInAnimator.start();
        }
    }

    private void updateImageResources() {
        // Priority: controller icons when the controller reports visible, with landscape picking
        // the default set and portrait the highlight set; then dynamicDrawables; then resources
        // chosen by channel.
        if (watermarkController != null && watermarkController.isWaterMarkVisible()) {
            if (landscape) {
                drawables = watermarkController.getDefaultIcons();
            } else {
                drawables = watermarkController.getHighlightIcons();
            }
            // Reads index 1 as well, so controller arrays need at least two slots; missing slots
            // are filled from defaults inside the array the controller returned.
            if (drawables != null && drawables.length > 0 && (drawables[0] != null || drawables[1] != null)) {
                PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " ensureImgRes isNeedReplaceWaterMarkResource isLand:", landscape);
                if (drawables[0] == null) {
                    drawables[0] = getContext().getResources().getDrawable(defaultResIds[0]);
                }
                if (drawables[1] == null) {
                    drawables[1] = getContext().getResources().getDrawable(defaultResIds[1]);
                }
                return;
            }
        }

        // drawables now shares the dynamicDrawables array, so the fills below write into it.
        drawables = dynamicDrawables;
        if (drawables == null || (drawables[0] == null && drawables[1] == null)) {
            PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " default watermark. isVerticalVideo:", verticalVideo);
            int cid = getCurrentChannelId();
            // Channels 15 and 17 get their own A image; B stays the default one.
            if (cid == 15) {
                drawables = loadDrawables(channel15ResIds);
            } else if (cid == 17) {
                drawables = loadDrawables(channel17ResIds);
            } else {
                drawables = loadDrawables(defaultResIds);
            }
            return;
        }
        PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " ensureImgRes mDynamicLanRes");
        if (drawables[0] == null) {
            drawables[0] = getContext().getResources().getDrawable(defaultResIds[0]);
        }
        if (drawables[1] == null) {
            drawables[1] = getContext().getResources().getDrawable(defaultResIds[1]);
        }
    }

    private Drawable[] loadDrawables(int[] res) {
        // Returns null for a null or empty id list.
        if (res != null && res.length > 0) {
            Drawable[] loadDrawables = new Drawable[res.length];
            for (int i = 0; i < res.length; i++) {
                loadDrawables[i] = getContext().getResources().getDrawable(res[i]);
            }
            return loadDrawables;
        }
        return null;
    }

    /**
     * 获取初始水印尺寸
     */
    private void initBaseSizes() {
        // Each default size is read only while both of its dimensions are 0; these sizes feed PiP
        // sizing.
        if (baseWidth == 0 && baseHeight == 0) {
            Drawable drawable = getContext().getResources().getDrawable(WaterMarkResIds.imageA);
            baseHeight = drawable.getIntrinsicHeight();
            baseWidth = drawable.getIntrinsicWidth();
        }
        if (altWidth == 0 && altHeight == 0) {
            Drawable drawable = getContext().getResources().getDrawable(WaterMarkResIds.imageB);
            altHeight = drawable.getIntrinsicHeight();
            altWidth = drawable.getIntrinsicWidth();
        }
    }

    @Override
    public void offsetLeftAndRight(int offset) {
        super.offsetLeftAndRight(offset);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // Exceptions from drawing are swallowed and printed only when debug logging is on, so a
        // bad drawable does not stop the draw pass.
        try {
            super.draw(canvas);
        } catch (Exception ignored) {
            if (DebugLog.isDebug()) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the callbacks are dropped; pending handler messages remain queued.
        if (waterMarkIndexCallbacks != null && !waterMarkIndexCallbacks.isEmpty()) {
            waterMarkIndexCallbacks.clear();
        }
    }

    public void updateScaleRatio(float scaleRatio, boolean updateView) {
        // A ratio of 0 or below stops layout in internalUpdateLayout; when updateView is false,
        // the value waits for the next layout.
        this.scaleRatio = scaleRatio;
        if (updateView) {
            PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " updateScaleRatio updateLayout isVerticalVideo:", verticalVideo);

            updateLayoutForSize(true);
        }
    }

    public void updateShowSize(int showWidth, int showHeight) {
        PlayerLogger.debugArgs(PLAY_SDK_WATER_MARK, logTag, " updateShowSize ", "width=", showWidth, "; height=" + showHeight, " isVerticalVideo:", verticalVideo);
        // Only stores the size; the next layout that does not read the render view uses it.
        this.showWidth = showWidth;
        this.showHeight = showHeight;
    }

    public void restartWithDrawables(boolean isPreViewMode, @Deprecated Drawable[] drawables, Drawable[] dynamicDrawables) {
        // Only dynamicDrawables is kept, and it takes effect in updateImageResources on the next
        // show.
        this.dynamicDrawables = dynamicDrawables;
        restart(isPreViewMode);
    }

    public void setVerticalVideo(boolean vv) {
        PlayerLogger.traceArgs(logTag, " setVerticalVideo isVertical:", vv);
        verticalVideo = vv;
    }

    public void addWaterMarkIndexCallback(WaterMarkIndexCallback callback) {
        // Duplicates and null are accepted; showImageView skips null entries.
        if (waterMarkIndexCallbacks != null) {
            waterMarkIndexCallbacks.add(callback);
        }
    }

    public int getCurrentWaterMarkIndex() {
        return currentIndex;
    }

    public ArrayList<WaterMarkIndexCallback> getWaterMarkIndexCallbacks() {
        return waterMarkIndexCallbacks;
    }

    public void switchToIndex(final int index) {
        // With no tag yet, or no image for the target, the target is shown at once without fading.
        if (getTag() == null || drawables[index % timerCount] == null) {
            setTag(index);
            showCurrentImage();
            return;
        }
        // When the current image is missing, the switch also happens at once.
        if (drawables[(int) getTag() % timerCount] == null) {
            setTag(index);
            showImageView(index, true);
            return;
        }
        // For a different target the tag changes now and the image changes when the fade-out ends;
        // before onStateChanged(0) creates the animator, only the tag changes.
        if (index != (int) getTag()) {
            setTag(index);
            if (fadeOutAnimator != null) {
                clearAnimation();
                if (fadeOutAnimator != null) {
                    fadeOutAnimator.start();
                }
            }
        }
    }

    public void onStateChanged(int state) {
        // State 0 prepares the fade animators once and starts looping from the tagged index; any
        // other state stops the view animation and resets the tag to 0 if its image is missing.
        if (state == 0) {
            initFadeInAnimator();
            initFadeOutAnimator();
            int target = 0;
            if (getTag() != null) {
                target = (int) getTag();
            }
            showImageView(target, true);
        } else {
            clearAnimation();
            int tmp = 0;
            if (getTag() != null) {
                tmp = (int) getTag();
            }
            clearTagIfMissing(tmp);
        }
    }

    public void setIWaterMarkController(WaterMarkController controller) {
        this.watermarkController = controller;
    }

    private static class WaterMarkHandler extends Handler {
        private WeakReference<WaterMarkImageView> viewRef;

        public WaterMarkHandler(WaterMarkImageView view) {
            // Runs on the main looper; the weak reference lets the view be collected while delayed
            // messages wait.
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                    // Message 0 switches to index 1 and message 1 to index 2, which is image A
                    // again, so after the first image the loop runs 1, 2, 1, 2.
                    if (viewRef.get() != null) {
                        viewRef.get().switchToIndex(msg.what + 1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    static String getLogTag() {
        return logTag;
    }
}
