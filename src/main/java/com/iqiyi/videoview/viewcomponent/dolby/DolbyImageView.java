/*
 * Image view that records its laid-out top and bottom on every layout pass. When it is detached
 * from the window, it stops any animators and the pending runnable. Only cancelAnimations reads
 * the animator, listener and runnable fields, and each animator is cancelled before its field is
 * cleared.
 */
package com.iqiyi.videoview.viewcomponent.dolby;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class DolbyImageView extends AppCompatImageView {
    /**
     * Converted once per instance with the system display density: at density 3.0, 63 dp gives
     * (int)(189 + 0.5) = 189 px, and 56 dp gives 168 px.
     */
    private final int maxHeight = dpToPx(63.f);
    private final int minHeight = dpToPx(56.f);

    private ValueAnimator scaleAnimator;
    private ValueAnimator alphaAnimator;
    private int layoutTop;
    private int layoutBottom;

    private ValueAnimator.AnimatorUpdateListener updateListener;
    private Runnable hideRunnable;

    public DolbyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DolbyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void cancelAnimations() {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator.removeUpdateListener(updateListener);
            scaleAnimator = null;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        removeCallbacks(hideRunnable);
    }

    private int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public void setCallback(Callback callback) {
    }

    public void stopAnimations() {
        cancelAnimations();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimations();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Positions relative to the parent, as of the latest layout.
        layoutTop = top;
        layoutBottom = bottom;
    }

    public interface Callback {
    }
}
