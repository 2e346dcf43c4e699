/*
 * Plays scale-and-fade animations that pop a view in or shrink it away around a chosen pivot. Each
 * show or hide first sets the pivot through setScalePivot. Its modes take an absolute pixel
 * offset, a fraction of the view's own measured size, or a fraction of the parent's measured size.
 * X scale, Y scale and alpha then run together in one AnimatorSet with linear timing. Hide ends by
 * setting the view GONE through a listener cached on the view's tag, unless the caller supplies
 * its own listener; show makes the view VISIBLE just before starting.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;

import com.iqiyi.video.qyplayersdk.R;

public class PlayerAnimationUtils {

    /**
     * Default durations in milliseconds: 500 to show, 400 to hide.
     */
    private static final long DEFAULT_BUBBLE_IN_ANIM_DURATION = 500L;
    private static final long DEFAULT_BUBBLE_OUT_ANIM_DURATION = 400L;

    /**
     * Uses the 400 ms default and the built-in listener that sets the view GONE.
     */
    public static void hideBubble(final View scaleView
            , int horizontalMode, float horizontalPivot, int verticalMode, float verticalPivot) {
        hideBubble(scaleView, horizontalMode, horizontalPivot, verticalMode, verticalPivot, null, DEFAULT_BUBBLE_OUT_ANIM_DURATION);
    }

    /**
     * 隐藏Bubble(气泡样式)
     *
     * @param scaleView        执行动画操作的View
     * @param horizontalMode   X方向的mode: 0.根据绝对参数设置; 1.根据百分比设置; 2.根据parent view的宽度
     * @param horizontalPivot  X方向的pivot
     * @param verticalMode     Y方向的mode: 0.根据绝对参数设置; 1.根据百分比设置; 2.根据parent view的高度
     * @param verticalPivot    Y方向的pivot
     * @param animatorListener 监听器
     */
    public static void hideBubble(final View scaleView
            , int horizontalMode, float horizontalPivot, int verticalMode, float verticalPivot
            , @NonNull Animator.AnimatorListener animatorListener) {
        // With a caller listener, this class does not set the view GONE; the listener must do it.
        hideBubble(scaleView, horizontalMode, horizontalPivot, verticalMode, verticalPivot, animatorListener, DEFAULT_BUBBLE_OUT_ANIM_DURATION);
    }

    /**
     * Custom duration with the built-in GONE listener.
     */
    public static void hideBubble(final View scaleView
            , int horizontalMode, float horizontalPivot, int verticalMode, float verticalPivot
            , long duration) {
        hideBubble(scaleView, horizontalMode, horizontalPivot, verticalMode, verticalPivot, null, duration);
    }

    /**
     * 隐藏Bubble(气泡样式)
     *
     * @param scaleView        执行动画操作的View
     * @param horizontalMode   X方向的mode: 0.根据绝对参数设置; 1.根据百分比设置; 2.根据parent view的宽度
     * @param horizontalPivot  X方向的pivot
     * @param verticalMode     Y方向的mode: 0.根据绝对参数设置; 1.根据百分比设置; 2.根据parent view的高度
     * @param verticalPivot    Y方向的pivot
     * @param animatorListener 监听器, 注意: 如果自己设置Listener, 请记得设置为View.GONE, 否则布局层级还在
     */
    public static void hideBubble(final View scaleView
            , int horizontalMode, float horizontalPivot, int verticalMode, float verticalPivot
            , @Nullable Animator.AnimatorListener animatorListener
            , long duration) {
        // Only a VISIBLE view is animated, so hiding a view that is already GONE or INVISIBLE
        // returns at once. During a running hide the view is still VISIBLE, so a second call
        // starts another hide.
        if (null == scaleView || scaleView.getVisibility() != View.VISIBLE) {
            return;
        }
        setScalePivot(scaleView, horizontalMode, horizontalPivot, verticalMode, verticalPivot);
        // Scale and alpha always start from 1.0, whatever the view's current values are.
        ObjectAnimator animX = ObjectAnimator.ofFloat(scaleView, View.SCALE_X, 1.0f, 0f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(scaleView, View.SCALE_Y, 1.0f, 0f);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(scaleView, View.ALPHA, 1.0f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animX, animY, animAlpha);

        animatorSet.setDuration(duration);

        if (animatorListener == null) {
            // One adapter is stored per view under a resource-id tag and reused by later hides
            // instead of being recreated; that tag key must hold only this listener because of the
            // cast below.
            Object tag = scaleView.getTag(R.id.tag_key_player_bubble_hide_anim_listener);
            if (null == tag) {
                tag = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Runs at the end of the set, and also after a cancel, since a cancelled
                        // animator still reports its end.
                        scaleView.setVisibility(View.GONE);
                    }
                };
                scaleView.setTag(R.id.tag_key_player_bubble_hide_anim_listener, tag);
            }

            animatorSet.addListener((Animator.AnimatorListener) tag);
        } else {
            animatorSet.addListener(animatorListener);
        }
        animatorSet.start();
    }

    /**
     * 设置缩放的PivotX/PivotY
     *
     * @param scaleView       执行动画操作的View
     * @param horizontalMode  X方向的mode: 0.根据绝对参数设置; 1.根据百分比设置; 2.根据parent view的宽度
     * @param horizontalPivot X方向的pivot
     * @param verticalMode    Y方向的mode: 0.根据绝对参数设置; 1.根据百分比设置; 2.根据parent view的高度
     * @param verticalPivot   Y方向的pivot
     */
    private static void setScalePivot(View scaleView
            , int horizontalMode, float horizontalPivot, int verticalMode, float verticalPivot) {
        // A mode other than 0, 1 or 2 leaves that axis's pivot unchanged; each axis is handled on
        // its own.
        if (null == scaleView) {
            return;
        }
        switch (horizontalMode) {
            case 0:
                scaleView.setPivotX(horizontalPivot);
                break;
            case 1:
                // (1 << 30) - 1 is the largest size a MeasureSpec can hold, so AT_MOST lets the
                // view report its natural size. Example: measured width 200 with pivot 0.5 gives
                // pivotX 100. This call replaces the view's measured size.
                scaleView.measure(
                        View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
                int viewWidth = scaleView.getMeasuredWidth();
                scaleView.setPivotX(viewWidth * horizontalPivot);
                break;
            case 2:
                ViewParent viewParent = scaleView.getParent();
                if (null != viewParent && viewParent instanceof View) {
                    // Uses the parent's last measured width, for example 1080 with pivot 0.9 gives
                    // pivotX 972. With no parent, or a parent that is not a View, the pivot stays
                    // as it was.
                    viewWidth = ((View) viewParent).getMeasuredWidth();
                    scaleView.setPivotX(viewWidth * horizontalPivot);
                }
                break;
        }

        // Vertical modes mirror the horizontal ones, using heights.
        switch (verticalMode) {
            case 0:
                scaleView.setPivotY(verticalPivot);
                break;
            case 1:
                scaleView.measure(
                        View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
                int viewHeight = scaleView.getMeasuredHeight();
                scaleView.setPivotY(viewHeight * verticalPivot);
                break;
            case 2:
                ViewParent viewParent = scaleView.getParent();
                if (null != viewParent && viewParent instanceof View) {
                    viewHeight = ((View) viewParent).getMeasuredHeight();
                    scaleView.setPivotY(viewHeight * verticalPivot);
                }
                break;
        }
    }

    /**
     * 展示Bubble(气泡样式)
     *
     * @param scaleView       执行动画操作的View
     * @param horizontalMode  X方向的mode: 0.根据绝对参数设置; 1.根据百分比设置; 2.根据parent view的宽度
     * @param horizontalPivot X方向的pivot
     * @param verticalMode    Y方向的mode: 0.根据绝对参数设置; 1.根据百分比设置; 2.根据parent view的高度
     * @param verticalPivot   Y方向的pivot
     */
    public static void showBubble(final View scaleView
            , int horizontalMode, float horizontalPivot, int verticalMode, float verticalPivot) {
        // Uses the 500 ms default.
        showBubble(scaleView, horizontalMode, horizontalPivot, verticalMode, verticalPivot, DEFAULT_BUBBLE_IN_ANIM_DURATION);
    }

    /**
     * 展示Bubble(气泡样式)
     *
     * @param scaleView       执行动画操作的View
     * @param horizontalMode  X方向的mode: 0.根据绝对参数设置; 1.根据百分比设置; 2.根据parent view的宽度
     * @param horizontalPivot X方向的pivot
     * @param verticalMode    Y方向的mode: 0.根据绝对参数设置; 1.根据百分比设置; 2.根据parent view的高度
     * @param verticalPivot   Y方向的pivot
     */
    public static void showBubble(final View scaleView
            , int horizontalMode, float horizontalPivot, int verticalMode, float verticalPivot
            , long duration) {
        // Visibility is not checked, so calling this on a shown view restarts it from scale 0 and
        // alpha 0.
        if (null == scaleView) {
            return;
        }
        setScalePivot(scaleView, horizontalMode, horizontalPivot, verticalMode, verticalPivot);
        // Three evenly spaced keyframes give an overshoot. With 500 ms, scale reaches 1.1 at 250
        // ms and settles at 1.0 at 500 ms, while alpha rises linearly over the whole 500 ms.
        ObjectAnimator animX = ObjectAnimator.ofFloat(scaleView, View.SCALE_X, 0f, 1.1f, 1.0f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(scaleView, View.SCALE_Y, 0f, 1.1f, 1.0f);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(scaleView, View.ALPHA, 0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animX, animY, animAlpha);
        animatorSet.setDuration(duration);
        // The view becomes VISIBLE before the animation starts. No end listener is attached, so it
        // stays at scale 1.0 and alpha 1 afterwards.
        scaleView.setVisibility(View.VISIBLE);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }
}
