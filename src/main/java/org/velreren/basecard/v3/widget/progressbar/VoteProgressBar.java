/*
 * Extends ProgressBar so that a VoteProgressBarDrawable, installed through
 * setIndeterminateDrawable, receives the bar's progress as a ratio and paints over the standard
 * bar. setProgress divides progress by max, caches the result and passes it to the drawable.
 * start() hands the cached ratio to the drawable again and runs its animation, so the fill sweeps
 * from empty up to that ratio. setProgressColor and setVoteType go straight to the drawable, so it
 * must be installed before either is called.
 */
package org.velreren.basecard.v3.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VoteProgressBar extends ProgressBar {
    private VoteProgressBarDrawable mProgressBarDrawable;
    private float mProgressRatio;

    public VoteProgressBar(Context context) {
        this(context, null);
    }

    public VoteProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VoteProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawable is painted after super.onDraw, so it covers whatever the standard progress
        // bar drew.
        if (mProgressBarDrawable != null) {
            mProgressBarDrawable.draw(canvas);
        }
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        super.setIndeterminateDrawable(d);
        // A drawable of any other type still goes to super but is not kept, so the previously
        // captured drawable (or null) stays in use.
        if (d instanceof VoteProgressBarDrawable) {
            mProgressBarDrawable = (VoteProgressBarDrawable) d;
        }
    }

    @Override
    public void setProgress(int progress) {
        // The ratio is computed in double and then narrowed, for example progress 30 with max 120
        // gives 0.25. It is cached so that start() can reapply it later.
        mProgressRatio = (float) (progress * 1.0 / getMax());
        if (mProgressBarDrawable != null) {
            mProgressBarDrawable.setProgressRatio(mProgressRatio);
        }

        super.setProgress(progress);
    }

    public void setProgressColor(String progressColor) {
        mProgressBarDrawable.setProgressColor(progressColor);
    }

    public void setVoteType(int voteType) {
        mProgressBarDrawable.setVoteType(voteType);
    }

    public void start() {
        // A call made while the animation is running is ignored rather than restarting the sweep.
        if (mProgressBarDrawable != null && !mProgressBarDrawable.isRunning()) {
            mProgressBarDrawable.setProgressRatio(mProgressRatio);
            mProgressBarDrawable.start();
        }
    }
}
