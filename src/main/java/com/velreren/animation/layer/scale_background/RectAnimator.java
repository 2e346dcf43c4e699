/*
 * A ValueAnimator that runs from 0 to 1 and, on each frame, linearly interpolates between a start
 * Rect and an end Rect, then passes the result to a RectProperty on a weakly held target. ofRect
 * builds the animator and sets both rects. onAnimationUpdate fills one reused Rect and hands it to
 * the property, and it cancels once the target has been garbage-collected.
 */
package com.velreren.animation.layer.scale_background;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class RectAnimator extends ValueAnimator implements
        ValueAnimator.AnimatorUpdateListener{

    @NonNull
    private final WeakReference mTarget;
    @NonNull
    private final RectProperty mRectProperty;

    @NonNull
    private final Rect mTempRect = new Rect();

    /**
     * Both rects must be set before start; only ofRect sets them.
     */
    private Rect mStartRect;
    private Rect mEndRect;

    protected RectAnimator(@NonNull Object target, @NonNull RectProperty property) {
        this.mTarget = new WeakReference<>(target);
        this.mRectProperty = property;
        setFloatValues(0f, 1f);
        addUpdateListener(this);
    }

    private void applyAnimatedFraction(@NonNull Rect outRect, float animatedFraction) {
        // The int casts truncate toward zero, so 12.9 becomes 12.
        outRect.left = (int) lerp(animatedFraction, mStartRect.left, mEndRect.left);
        outRect.top = (int) lerp(animatedFraction, mStartRect.top, mEndRect.top);
        outRect.right = (int) lerp(animatedFraction, mStartRect.right, mEndRect.right);
        outRect.bottom = (int) lerp(animatedFraction, mStartRect.bottom, mEndRect.bottom);
    }

    /**
     * Example: t = 0.25, a = 0, b = 100 gives 25.
     */
    protected static float lerp(float t, float a, float b) {
        return a + (b - a) * t;
    }

    /**
     * Returns null when target or property is null; otherwise the rects are stored as given.
     */
    @Nullable
    public static <T> RectAnimator ofRect(@Nullable T target, @Nullable RectProperty<T> property, Rect startRect,
                                   Rect endRect) {
        RectAnimator animator = null;
        if (target != null && property!= null) {
            animator = new RectAnimator(target, property);
        animator.mStartRect = startRect;
        animator.mEndRect = endRect;
        }
        return animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Object target = mTarget.get();
        if (target == null) {
            cancel();
            return;
        }
        applyAnimatedFraction(mTempRect, animation.getAnimatedFraction());
        // The same Rect instance is passed every frame, so a setter that keeps it, as
        // ExpandScaleDrawable.setDrawRect does, sees it change in place.
        mRectProperty.set(target, mTempRect);
    }
}
