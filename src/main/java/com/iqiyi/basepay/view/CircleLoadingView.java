/*
 * Draws an animated loading circle in three phases: two dots spreading out from the centre, then
 * two opposite arcs sweeping round, then arcs that shrink and fade. A repeating 1375 ms
 * ValueAnimator passes its animated fraction through AnimationFrameDispatcher to frameListener,
 * which stores it as progress and redraws only the circle's area; onDraw chooses the phase from
 * progress. updateRadius derives the radius from size, visibleHeight, padding and view bounds, and
 * it starts the animation when the radius is positive and stops it otherwise. reset cancels the
 * animation when the view is disabled, hidden or detached, when the parent is not visible, or when
 * frames keep arriving for more than 8250 ms without a draw.
 */
package com.iqiyi.basepay.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.iqiyi.basepay.R;

import static com.velreren.baselib.utils.calc.FloatUtils.floatsEqual;

/**
 * @description 小圆圈。
 */
public class CircleLoadingView extends View {
    /**
     * mPaint draws the dots and sweeping arcs. fadePaint has its width and alpha changed every
     * fade frame, so mPaint keeps full stroke and opacity.
     */
    private Paint mPaint, fadePaint;
    private int loadingColor = 0xFFFFCC84;
    /**
     * Upper bound on the circle's diameter in pixels; defaults to 22dp.
     */
    private int size;
    private int paddingVertical = 0;
    /**
     * A radius of 0 or less means nothing is drawn and the animation is stopped.
     */
    private float mRadius = 0f;
    private RectF arcBounds, dotBounds;
    private boolean autoAnimation = false;
    /**
     * When true, visibleHeight follows the measured width on every layout, and paddingVertical is
     * forced to 0.
     */
    private boolean staticPlay = false;
    /**
     * Starts out in dp and is converted to pixels in init.
     */
    private float mStrokeWidth = 2.5f;

    /**
     * -1 means no frame has been stamped since the last draw or start.
     */
    private long startTime = -1;
    private float progress;
    /**
     * Also caps the diameter; while it is 0, startAnimation refuses to run.
     */
    private int visibleHeight;
    private float centerX, centerY;

    private ValueAnimator animator = null;
    private AnimationFrameDispatcher frameDispatcher = new AnimationFrameDispatcher();

    public CircleLoadingView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, 0);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void applyColor() {
        mPaint.setColor(loadingColor);
        fadePaint.setColor(loadingColor);
    }

    /**
     * With a 100x100 view, no padding, a 4px stroke, size 44, visibleHeight 44 and paddingVertical
     * 0: the insets are 2, the available space is 96x96, min(44, 96) = 44, and the radius is 44 /
     * 2 = 22, centred at (50, 50).
     */
    private void updateRadius() {
        float paddingLeft = (getPaddingLeft() + mStrokeWidth / 2);
        float paddingTop = (getPaddingTop() + mStrokeWidth / 2);
        float paddingRight = (getPaddingRight() + mStrokeWidth / 2);
        float paddingBottom = (getPaddingBottom() + mStrokeWidth / 2);
        float availableWidth = Math.max(getWidth() - paddingLeft - paddingRight, 0f);
        float availableHeight = Math.max(getHeight() - paddingTop - paddingBottom, 0f);

        int r = Math.min(visibleHeight, size);
        float availableRadius = Math.min(r, availableHeight);

        float newRadius = (Math.max(availableRadius - paddingVertical * 2, 0f));
        newRadius = Math.min(newRadius, availableWidth);
        newRadius = newRadius / 2;

        centerX = paddingLeft + availableWidth / 2;
        centerY = paddingTop + availableHeight / 2;

        // When the radius is unchanged, only the bounds are refreshed (the centre may have moved),
        // and the animation is not restarted.
        if (floatsEqual(newRadius, mRadius)) {
            arcBounds.set(centerX - mRadius, centerY - mRadius, centerX + mRadius, centerY + mRadius);
            return;
        }

        mRadius = newRadius;

        // A zero radius stops the animation; a positive one starts it and sets the arc bounds.
        if (floatsEqual(mRadius, 0f) || mRadius < 0) {
            reset();
        } else {
            startAnimation();
            arcBounds.set(centerX - mRadius, centerY - mRadius, centerX + mRadius, centerY + mRadius);
        }
        invalidateSelf();
    }

    private boolean isParentVisible() {
        // False when the parent is not a View, for example a view-root parent.
        return (getParent() instanceof View) && (((View) getParent()).getVisibility() == View.VISIBLE);
    }

    public int getLoadingColor() {
        return loadingColor;
    }

    public int getPaddingVertical() {
        return paddingVertical;
    }

    /**
     * 使用代码动态设置enable
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling stops the animation; enabling again does not restart it.
        if (!enabled) { // 使用代码设置时，视图disabled
            reset();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            reset(); // 使用代码设置时，视图非VISIBLE
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    private void refreshStaticPlay() {
        if (staticPlay) {
            paddingVertical = 0;
            // Using the measured width makes a square view draw a circle as large as size allows.
            setVisibleHeight(getMeasuredWidth());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after layout, so the measured width is final.
        refreshStaticPlay();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRadius();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Called when this view or any ancestor changes visibility.
        applyVisibility(visibility);
    }

    private void applyVisibility(int visibility) {
        if (autoAnimation) {
            if (visibility == VISIBLE) {
                startAnimation();
            } else {
                reset();
            }
        }
    }

    /**
     * Because the listener is held separately, reset can stop frames reaching the view by nulling
     * it, without removing the animator listener.
     */
    private static class AnimationFrameDispatcher implements ValueAnimator.AnimatorUpdateListener {

        private FractionListener frameListener;

        void setFrameListener(FractionListener frameListener) {
            this.frameListener = frameListener;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (frameListener != null) {
                float fraction = animation.getAnimatedFraction();
                frameListener.onProgress(fraction);
            }
        }
    }

    private FractionListener frameListener = new FractionListener() {
        @Override
        public void onProgress(float fraction) {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }
            // startTime is cleared on every draw, so this fires only when frames keep arriving for
            // 8250 ms without onDraw running.
            if (System.currentTimeMillis() - startTime > 8250) {
                reset();
                return;
            }
            progress = fraction;
            // Stops animating when the parent is hidden, even though this view's own visibility is
            // unchanged.
            if (!isParentVisible()) {
                reset();
            } else {
                invalidateSelf();
            }
        }
    };

    private void invalidateSelf() {
        // The dirty rectangle is widened by a stroke width on each side so the round stroke caps
        // are not clipped.
        invalidate((int) (arcBounds.left - mStrokeWidth), (int) (arcBounds.top - mStrokeWidth),
                (int) (arcBounds.right + mStrokeWidth), (int) (arcBounds.bottom + mStrokeWidth));
    }

    private interface FractionListener {
        void onProgress(float fraction);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Restarts the stall timer that frameListener checks.
        startTime = -1;

        // With autoAnimation, drawing while the parent is visible restarts a stopped animator.
        if (autoAnimation && isParentVisible()) {
            if (!animator.isRunning()) {
                startAnimation();
            }
        }

        if (floatsEqual(mRadius, 0f) || mRadius < 0) {
            return;
        }
        // The phase widths 0.21163636, 0.63272727 and 0.15563637 add up to 1, and each phase is
        // rescaled to 0..1 before use.
        if (progress < .21163636f) {
            final float checkProgress = progress / .21163636f;
            // The dots move apart horizontally from the centre out to the radius; at progress
            // 0.10581818 each is half a radius away.
            final float offset = mRadius * checkProgress;
            canvas.drawPoint(centerX - offset, centerY, mPaint);
            canvas.drawPoint(centerX + offset, centerY, mPaint);
        } else if (progress < .84436363f) {
            float checkProgress = (progress - .21163636f) / .63272727f;
            float angle = checkProgress * 360;
            // The sweep grows and then shrinks: 0.9 * min(angle, 360 - angle), which peaks at 162
            // degrees when angle is 180. Rotating by angle - sweep/2 centres each arc on the
            // angle, and the second arc is drawn 180 degrees opposite.
            float sweepAngle = .9f * (angle > 180 ? 360 - angle : angle);
            int cnt = canvas.save();
            canvas.rotate(angle - sweepAngle / 2, centerX, centerY);
            canvas.drawArc(arcBounds, 0, sweepAngle, false, mPaint);
            canvas.drawArc(arcBounds, 180, sweepAngle, false, mPaint);
            canvas.restoreToCount(cnt);
        } else {
            // antiCheckProgress falls from 1 to 0, shrinking the stroke width, alpha and radius
            // together, while the sweep grows to 90 degrees as the circle collapses.
            float checkProgress = (progress - .84436363f) / .15563637f, antiCheckProgress = 1 - checkProgress;
            float angle = checkProgress * 180;
            fadePaint.setStrokeWidth(mStrokeWidth * antiCheckProgress);
            fadePaint.setAlpha((int) (255 * antiCheckProgress));
            float r = mRadius * antiCheckProgress;
            dotBounds.set(centerX - r, centerY - r, centerX + r, centerY + r);
            float sweepAngle = .5f * angle;
            int cnt = canvas.save();
            canvas.rotate(angle - sweepAngle / 2, centerX, centerY);
            canvas.drawArc(dotBounds, 0, sweepAngle, false, fadePaint);
            canvas.drawArc(dotBounds, 180, sweepAngle, false, fadePaint);
            canvas.restoreToCount(cnt);
        }
    }

    protected void init(AttributeSet attrs, int defStyle, int defStyleRes) {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // The pixel value is truncated to an int. The stroke_width attribute below may still
        // replace it with a fractional pixel value.
        mStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mStrokeWidth, dm);
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, dm);

        // attrs may be null here, and the defaults passed to each getter then apply.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleLoadingView, defStyle,
                defStyleRes);
        if (a != null) {
            size = a.getDimensionPixelSize(R.styleable.CircleLoadingView_size, size);
            paddingVertical = a.getDimensionPixelSize(R.styleable.CircleLoadingView_padding_vertical, 0);
            loadingColor = a.getColor(R.styleable.CircleLoadingView_color_round, 0xFFFFCC84);
            staticPlay = a.getBoolean(R.styleable.CircleLoadingView_static_play, false);
            autoAnimation = a.getBoolean(R.styleable.CircleLoadingView_auto_animation, false);
            mStrokeWidth = a.getDimension(R.styleable.CircleLoadingView_stroke_width, mStrokeWidth);
            a.recycle();
        }

        arcBounds = new RectF();
        dotBounds = new RectF();

        mPaint = new Paint();
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);

        fadePaint = new Paint();
        fadePaint.setStrokeWidth(mStrokeWidth);
        fadePaint.setStyle(Paint.Style.STROKE);
        fadePaint.setStrokeCap(Paint.Cap.ROUND);
        fadePaint.setAntiAlias(true);

        applyColor();

        // Only the animated fraction is read, so the single value given to ofFloat does not
        // matter. The animation repeats from the start every 1375 ms.
        animator = ValueAnimator.ofFloat(0f);
        animator.setDuration(1375L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        frameDispatcher.setFrameListener(frameListener);
        animator.addUpdateListener(frameDispatcher);
    }

    /**
     * Detaching the frame listener as well as cancelling prevents stray updates; startAnimation
     * attaches it again.
     */
    public void reset() {
        animator.cancel();
        frameDispatcher.setFrameListener(null);
    }

    public void setAutoAnimation(boolean autoAnimation) {
        this.autoAnimation = autoAnimation;
        // Applies at once: it starts the animation if the view is visible and stops it otherwise.
        applyVisibility(getVisibility());
    }

    public void setLoadingColor(int loadingColor) {
        this.loadingColor = loadingColor;
        applyColor();
    }

    public void setPaddingVertical(int paddingVertical) {
        this.paddingVertical = paddingVertical;
        updateRadius();
    }

    public void setStaticPlay(boolean staticPlay) {
        this.staticPlay = staticPlay;
        refreshStaticPlay();
    }

    public void setVisibleHeight(int visibleHeight) {
        // Setting the same height does nothing, so it neither recalculates the radius nor restarts
        // the animation.
        if (visibleHeight == this.visibleHeight) {
            return;
        } else {
            this.visibleHeight = visibleHeight;
        }
        updateRadius();
    }

    /**
     * Clears the stall timer. With visibleHeight 0 it stops instead of starting. A running
     * animator is left alone; otherwise the listener is reattached and the animation restarts from
     * fraction 0.
     */
    public void startAnimation() {
        startTime = -1;
        if (visibleHeight == 0) {
            reset();
            return;
        }
        if (!animator.isRunning()) {
            frameDispatcher.setFrameListener(frameListener);
            animator.cancel();
            animator.start();
        }
    }


    /**
     * @deprecated Use {@link #setLoadingColor(int)} instead.
     */
    @Deprecated
    public void setAnimColor(int loadingColor) {
        setLoadingColor(loadingColor);
    }
}
