/*
 * Paints a filled, pill-shaped bar across its bounds, clipped so that only the left fraction given
 * by mProgress shows, and can animate that fraction from zero up to a target ratio. setBounds
 * caches the edges and the full rectangle that draw uses. setProgressRatio sets both the target
 * and the currently drawn fraction, so without animation the full target shows at once. start()
 * runs an 800 ms linear animator whose updates scale the target by the animated fraction and
 * request a redraw.
 */
package org.velreren.basecard.v3.widget.progressbar;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.animation.LinearInterpolator;

public class VoteProgressBarDrawable extends Drawable implements Animatable {

    private static final String DEFAULT_COLOR = "#e3e3e3";
    private static final String TAG = "VoteProgressBarDrawable";

    private ValueAnimator mProgressAnimator;

    private String mProgressColor = DEFAULT_COLOR;
    private Paint mPaint;
    private int mLeft, mTop, mRight, mBottom, mWidth, mHeight;
    private float mProgress;
    private float mProgressRatio;
    private RectF mProgressRectF = new RectF();

    private int mVoteType = 0;

    public VoteProgressBarDrawable() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor(DEFAULT_COLOR));
        mPaint.setAntiAlias(true);
        resetAnimator();
    }

    @Override
    public void draw(Canvas canvas) {
        // The colour string is parsed on every draw, so a new setProgressColor value shows at the
        // next redraw. Color.parseColor throws IllegalArgumentException for a string it cannot
        // parse.
        mPaint.setColor(Color.parseColor(mProgressColor));
        canvas.save();

        // Only the left part is uncovered: with width 200 and mProgress 0.25, the clip ends 50
        // pixels right of mLeft. The round rect always spans the full bounds, so its right end
        // looks round only as the fill nears full.
        canvas.clipRect(mLeft, mTop, mLeft + mWidth * mProgress, mBottom);
        // Half the height gives fully rounded ends, for example height 20 gives radius 10.
        float radius = (float) (mHeight * 1.0 / 2.0);
        canvas.drawRoundRect(mProgressRectF, radius, radius, mPaint);
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        // mProgressAnimator is checked for null before it is queried.
        return mProgressAnimator != null && mProgressAnimator.isRunning();
    }

    public void resetAnimator() {
        // Each call builds a new animator from 0 to 1 and replaces the field, so a later start()
        // uses the new instance.
        mProgressAnimator = ValueAnimator.ofFloat(0, 1);
        mProgressAnimator.setDuration(800);
        mProgressAnimator.setInterpolator(new LinearInterpolator());
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = animation.getAnimatedFraction();
                // The drawn fraction is the target scaled by animation progress: a ratio of 0.6
                // halfway through gives 0.3.
                mProgress = mProgressRatio * v;
                Log.d(TAG, "onAnimationUpdate: " + v + "----" + mProgress);
                invalidateSelf();
            }
        });
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;

        // Width and height are cached here because draw needs them for the clip length and the
        // corner radius.
        mWidth = mRight - mLeft;
        mHeight = mBottom - mTop;

        mProgressRectF.set(mLeft, mTop, mRight, mBottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    public void setProgressColor(String progressColor) {
        this.mProgressColor = progressColor;
    }

    public void setProgressRatio(float progressRatio) {
        // 投票类型 1 时，非零进度最少显示 0.14
        if (mVoteType == 1 && progressRatio <= 0.14 && progressRatio > 0) {
            progressRatio = 0.14f;
        }
        mProgressRatio = progressRatio;
        // mProgress is also set so that a draw with no animation shows the full target at once.
        mProgress = progressRatio;
    }

    public void setVoteType(int type) {
        this.mVoteType = type;
    }

    @Override
    public void start() {
        // ValueAnimator.start begins again from fraction 0, so the bar redraws from empty.
        mProgressAnimator.start();
    }

    @Override
    public void stop() {
        // end() jumps the animator to its final value, and the update listener then sets mProgress
        // to the full ratio.
        mProgressAnimator.end();
    }
}
