/*
 * Draws a Lottie loading animation as a pull-to-refresh header and drives it from the pull
 * position. onPrepare shows the animation. When the list's first or second child is a
 * ParallaxScrollLayout with its scroll effect on, onPrepare also shortens the pull limit and gives
 * it to both the indicator and that layout. onPositionChange then moves and scales the animation
 * as mIndicator reports new positions, onBeginRefresh loops it, and onReset hides it and turns the
 * parallax pull effect back on. Tint goes through one Lottie color-filter callback whose filter
 * can be swapped between frames.
 */
package org.velreren.basecore.widget.ptr.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.velreren.qyui.component.ScaleConfig;

import app.theme2.ThemeMode;

import io.DensityUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecore.widget.ptr.extend.ParallaxScrollLayout;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;

import screen.ScreenCompat;

public class HeaderNewView extends HeaderView {

    protected LottieAnimationView lottieView;
    /**
     * Gap kept between the animation and the pull edge in the plain (not first-loading) layout of
     * onPositionChange.
     */
    protected int topMargin = DensityUtils.dpToPx(17.5f);
    /**
     * The parallax layout must be taller than this to count as shown, and it sets the floor of
     * minMaxPullHeight in onPrepare. Its initializer runs after initView, which also assigns it.
     */
    protected int pullOffset = DensityUtils.dpToPx(30);
    private ColorFilterCallback colorCallback;
    private LottieUpdateListener updateListener;
    /**
     * Share of the context height used as the pull limit in computeMaxHeight; it is public and
     * static, so a change affects every instance.
     */
    public static float widthRatio = 0.08f;
    /**
     * Lottie progress reached at full pull in first-loading mode, and the lowest progress allowed
     * while the animation loops.
     */
    public static float minProgress = 0.357f;
    private int currentColor = 0;
    /**
     * Records that the last onPrepare shortened the pull limit for a parallax layout, so a later
     * onPrepare without one restores the full limit.
     */
    private boolean effectActive = false;
    /**
     * Becomes false when onPrepare turns off the parallax layout's pull effect; onReset then turns
     * it back on.
     */
    private boolean pullEffectEnabled = true;
    protected ParallaxScrollLayout parallaxLayout;

    /**
     * Runs on each frame of the view's animator and holds the view through a WeakReference, so the
     * listener alone does not keep the view reachable.
     */
    private static class LottieUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference<LottieAnimationView> viewRef;
        public boolean loopPlay;

        public LottieUpdateListener(LottieAnimationView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            LottieAnimationView targetView = viewRef.get();
            if (targetView != null) {
                // Stops a running animation once the view is no longer visible, so a hidden header
                // does not keep animating.
                if (targetView.getVisibility() != View.VISIBLE && targetView.isAnimating()) {
                    targetView.cancelAnimation();
                }
                // While looping, frames before minProgress are skipped by jumping to it: after a
                // wrap to 0.02 the view is set to 0.357.
                if (loopPlay && valueAnimator != null && valueAnimator.getAnimatedValue() != null) {
                    float v = (float) valueAnimator.getAnimatedValue();
                    if (v < minProgress) {
                        targetView.setProgress(minProgress);
                    }
                }
            }
        }
    }

    /**
     * Lottie asks for the filter on each frame and gets the current field, so setFilter takes
     * effect on the next frame without registering again. The default transparent SRC_ATOP filter
     * leaves colors unchanged.
     */
    public static class ColorFilterCallback implements SimpleLottieValueCallback<ColorFilter> {
        private PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);

        @Override
        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
            return filter;
        }

        public void setFilter(PorterDuffColorFilter filter) {
            this.filter = filter;
        }
    }

    public HeaderNewView(Context context) {
        this(context, null);
    }

    public HeaderNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The superclass constructor has already called initView by this point. This then replaces the
     * base pull limit of 52dp with computeMaxHeight and sets 40dp for the loading width and the
     * refresh threshold.
     */
    public HeaderNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxPullOffset = computeMaxHeight(context);
        loadingWidth = DensityUtils.dpToPx(context, 40);
        refreshThreshold = DensityUtils.dpToPx(context, 40);
    }

    /**
     * The pull limit is the larger of 55dp and 8% of the context height. A 2000px-tall context at
     * density 3 gives max(165, 160) = 165px.
     */
    public static int computeMaxHeight(Context context) {
        return Math.max(ScreenCompat.dpToPx(55), (int) (ScreenCompat.getContextHeight(context) * widthRatio));
    }

    /**
     * Limits a to [0, 1]. NaN fails both tests and is returned as it is.
     */
    public float clamp(float a) {
        if (a > 1) {
            return 1;
        } else if (a < 0) {
            return 0;
        } else {
            return a;
        }
    }

    /**
     * Returns false here, so the first-loading branches elsewhere run only when an override
     * returns true.
     */
    public boolean isFirstLoading() {
        return false;
    }

    /**
     * Chooses the animation asset: a first-loading variant (the dark one when the renderer mode is
     * DARK) or the plain one. Only initView reads it, so a later change in isFirstLoading does not
     * swap the loaded animation.
     */
    public String getLoadingLottieName() {
        if (isFirstLoading()) {
            if (ScaleConfig.Companion.getInstance().getRenderer() == ThemeMode.DARK) {
                return "header_loading_first_dark.json";
            } else {
                return "header_loading_first.json";
            }
        } else {
            return "header_loading.json";
        }
    }

    /**
     * Counts as shown only when the layout is taller than pullOffset; a null layout counts as not
     * shown.
     */
    public boolean isParallaxShown() {
        return parallaxLayout != null && parallaxLayout.getHeight() > pullOffset;
    }

    public float getParallaxOffset() {
        if (isParallaxShown()) {
            return parallaxLayout.getOffset();
        } else {
            return 0f;
        }
    }

    /**
     * Zero here. An override of at least max(pullOffset, 50) makes onPrepare use this value as the
     * pull limit instead of computeMaxHeight.
     */
    public int getCustomOffset() {
        return 0;
    }

    /**
     * Returning false keeps onPrepare from looking for a parallax layout at all.
     */
    protected boolean shouldUseParallax() {
        return true;
    }

    /**
     * Called from the HeaderView constructor before this class's field initializers run. It
     * replaces the base CircleLoadingView, so loadingView stays null in this class. updateListener
     * keeps the value set here, while pullOffset is reassigned by its initializer afterwards.
     */
    @Override
    protected void initView(Context context) {
        lottieView = new LottieAnimationView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Draws the asset at one third of its size, the same value that caps the scale in
        // onPositionChange.
        lottieView.setScale(0.333f);
        lp.addRule(CENTER_HORIZONTAL);
        addView(lottieView, lp);
        updateListener = new LottieUpdateListener(lottieView);
        lottieView.addAnimatorUpdateListener(updateListener);
        lottieView.setAnimation(getLoadingLottieName());
        // Hidden until onPrepare shows it.
        lottieView.setVisibility(INVISIBLE);
        pullOffset = DensityUtils.dpToPx(context, 30);
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        // Starts the animation and makes it repeat until onReset cancels it.
        lottieView.playAnimation();
        lottieView.setRepeatCount(LottieDrawable.INFINITE);
    }

    @Override
    public void onComplete(String message) {
        super.onComplete(message);
    }

    @Override
    public void onInit(PtrAbstractLayout layout, PtrIndicator indicator) {
        super.onInit(layout, indicator);
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        // finalValue adds the parallax offset, if any, to the pull position, so the animation
        // follows the visible edge of the list.
        int value = mIndicator.getCurrentPos();
        float offset = getParallaxOffset();
        int lottieHeight = lottieView.getHeight();
        float finalValue = value + offset;
        // First-loading mode. During the pull, progress runs from 0 at 15dp up to minProgress near
        // maxPullOffset. With maxPullOffset 55, starter 15 and value 35 (density 1), progress is
        // 20/40 x 0.357 = about 0.179.
        if (isFirstLoading()) {
            int delta = ScreenCompat.dpToPx(2);
            boolean prepare = status == PtrAbstractLayout.PtrStatus.PTR_STATUS_PREPARE || status == PtrAbstractLayout.PtrStatus.PTR_STATUS_INIT;
            // Within 2dp of the limit, or once the status is no longer prepare or init, the
            // animation switches to looping at or above minProgress.
            if (value < (maxPullOffset - delta) && prepare) {
                int starter = ScreenCompat.dpToPx(15);
                float progress = clamp(1.0f * (value - starter) / (maxPullOffset - starter)) * minProgress;
                lottieView.setProgress(progress);
                setLottieLoopPlay(false);
            } else {
                if (lottieView.getProgress() < minProgress) {
                    lottieView.setProgress(minProgress);
                }
                setLottieLoopPlay(true);
            }
            // Three vertical zones. The animation first slides in with the edge until it is fully
            // exposed, then moves at half speed, and past the limit it follows the edge again.
            // With height 60, max 165 and no parallax, pos 60 gives 0, pos 165 gives 52.5 and pos
            // 200 gives 87.5, so the zones meet without a jump.
            if (finalValue <= lottieHeight) {
                lottieView.setTranslationY(finalValue - lottieHeight);
            } else if (finalValue <= maxPullOffset + offset) {
                lottieView.setTranslationY((finalValue - lottieHeight) / 2);
            } else {
                lottieView.setTranslationY(finalValue - lottieHeight / 2f - (maxPullOffset + offset) / 2);
            }
        } else {
            // Plain mode grows the scale linearly up to one third at maxPullOffset (half the limit
            // gives 0.1665) and keeps the animation topMargin above the pull edge.
            lottieView.setScale(Math.min(0.333f * value / maxPullOffset, 0.333f));
            lottieView.setTranslationY(finalValue - lottieHeight - topMargin);
        }
        invalidate();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        lottieView.setVisibility(VISIBLE);
        // Each new pull starts from the first frame.
        lottieView.setProgress(0);
        View contentView = mPtrLayout.getContentView();
        if (shouldUseParallax() && contentView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) contentView;
            View childView = recyclerView.getChildAt(0);
            /**
             *  RecyclerView的第一个child是平行滚动容器，或者是第二个
             *  此处获取后，便于后续处理
             */
            if (!(childView instanceof ParallaxScrollLayout)) {
                childView = recyclerView.getChildAt(1);
            }
            // minMaxPullHeight is the smallest custom offset accepted; below it the computed pull
            // limit is used.
            int offset = getCustomOffset();
            int minMaxPullHeight = Math.max(pullOffset, 50);
            int parallaxOffset = 0;
            boolean active = false;
            if (childView instanceof ParallaxScrollLayout) {
                parallaxLayout = (ParallaxScrollLayout) childView;
                active = parallaxLayout.getScrollEffect();
                if (active) {
                    // If the layout is shown, the limit is shortened by 15dp. If not, its pull
                    // effect is turned off for this pull and the effect is treated as inactive.
                    if (isParallaxShown()) {
                        effectActive = true;
                        parallaxOffset = DensityUtils.dpToPx(contentView.getContext(), 15);
                    } else {
                        pullEffectEnabled = false;
                        parallaxLayout.setPullEffectEnable(false);
                        active = false;
                    }
                    // At density 3, computeMaxHeight's 165px minus 45px gives 120px, used by both
                    // the indicator and the parallax layout.
                    int finalMaxHeight = computeMaxHeight(getContext()) - parallaxOffset;
                    maxPullOffset = finalMaxHeight;
                    if (offset < minMaxPullHeight) {
                        mIndicator.setMaxOffset(finalMaxHeight);
                        parallaxLayout.setMaxPullHeight(maxPullOffset);
                    } else {
                        mIndicator.setMaxOffset(offset - parallaxOffset);
                        parallaxLayout.setMaxPullHeight(offset - parallaxOffset);
                    }
                }
            } else {
                parallaxLayout = null;
            }
            // Restores the full limit when the previous pull had shortened it but this one does
            // not.
            if (effectActive && !active) {
                effectActive = false;
                maxPullOffset = computeMaxHeight(getContext());
                if (offset < minMaxPullHeight) {
                    mIndicator.setMaxOffset(maxPullOffset);
                } else {
                    mIndicator.setMaxOffset(offset);
                }
            }
        }
    }

    @Override
    public void onReset() {
        lottieView.setVisibility(INVISIBLE);
        lottieView.cancelAnimation();
        // Clears any progress range, so the next pull can use the whole animation.
        lottieView.setMinAndMaxProgress(0, 1);
        // Undoes the pull-effect switch-off made in onPrepare.
        if (!pullEffectEnabled && parallaxLayout != null) {
            parallaxLayout.setPullEffectEnable(true);
        }
    }

    @Override
    public void setAnimColor(int color) {
        // The constant 0xFF0BBE06 is mapped to transparent, and a transparent SRC_ATOP filter
        // keeps the animation's own colors. The first call registers the callback on every layer
        // through KeyPath "**". Later calls only swap the filter, and only when the color changed.
        if (color == 0xFF0BBE06) {
            color = Color.TRANSPARENT;
        }
        if (colorCallback == null) {
            colorCallback = new ColorFilterCallback();
            currentColor = color;
            colorCallback.setFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            lottieView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, colorCallback);
        } else {
            if (currentColor != color) {
                currentColor = color;
                colorCallback.setFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            }
        }
    }

    /**
     * Unlike setAnimColor, this registers a new callback and replaces colorCallback on every call,
     * even when the color is unchanged.
     */
    public void setLoadingColor(int color) {
        if (color == 0xFF0BBE06) {
            color = Color.TRANSPARENT;
        }
        colorCallback = new ColorFilterCallback();
        currentColor = color;
        colorCallback.setFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        lottieView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, colorCallback);
    }

    /**
     * Switches the minProgress floor that LottieUpdateListener applies on each frame.
     */
    public void setLottieLoopPlay(boolean play) {
        if (updateListener != null) {
            updateListener.loopPlay = play;
        }
    }

}
