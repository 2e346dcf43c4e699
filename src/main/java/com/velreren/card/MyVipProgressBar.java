/*
 * A RelativeLayout that inflates a progress bar layout and keeps a value label, a divider and
 * three circle images horizontally centered over the end of the filled part of the bar. That x
 * position comes from progress divided by max, spread across the bar width minus the left and
 * right paddings. It is applied once after the first layout through a posted runnable, and then
 * frame by frame by ProgressBarAnimation, which sweeps the bar from zero to the stored progress
 * while sliding the markers from leftPadding to that position. Max, progress and paddings are read
 * when those callbacks run, so they must be set before layout.
 */
package com.velreren.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.calc.ColorUtil;

import org.velreren.android.corejar.debug.DebugLog;

public class MyVipProgressBar extends RelativeLayout {
    private final static String TAG = "MyVipProgressBar";
    private View divider;
    private TextView tvProgressValue;
    private ProgressBar progressBar;
    private ImageView circle1, circle2, circle3;
    private int max;
    private int progress;
    private int directionValue;
    private int leftPadding;
    private int rightPadding;

    public MyVipProgressBar(Context context) {
        super(context);
        init();
    }

    public MyVipProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVipProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Maps progress onto the usable track width, e.g. max 100, progress 25, bar width 420,
     * paddings 10 and 10 gives track 400, filled 100 and center 110. A max of 0 counts as full,
     * putting the center at the right end of the track; before layout the bar width is 0, so the
     * result collapses to leftPadding.
     */
    private int getTextCenter() {
        float percent = max == 0 ? 1f : (float) progress / (float) max;
        int progressWidth = progressBar.getWidth() - leftPadding - rightPadding;
        int currentWidth = (int) (progressWidth * percent);
        int textCenter = leftPadding + currentWidth;
        DebugLog.i(TAG, "percent  = ", percent, "progressWidth = ", progressWidth, "currentWidth = ", currentWidth + "textCenter =", textCenter, "progressValueWidth=", tvProgressValue.getWidth());
        return textCenter;
    }

    /**
     * The inflated view is added with match_parent width so the bar spans this layout, and the
     * child views are looked up from it.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.my_vip_progress_bar, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(view, layoutParams);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        tvProgressValue = (TextView) view.findViewById(R.id.progress_value);
        divider = view.findViewById(R.id.divider);
        circle3 = (ImageView) view.findViewById(R.id.circle3);
        circle2 = (ImageView) view.findViewById(R.id.circle2);
        circle1 = (ImageView) view.findViewById(R.id.circle1);
        // Posted so it runs after measurement, when getWidth returns real sizes; subtracting half
        // the label width centers the label on the computed point instead of starting it there.
        view.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvProgressValue.getLayoutParams();
                int textCenter = getTextCenter();
                lp.setMargins(textCenter - tvProgressValue.getWidth() / 2, lp.topMargin, lp.rightMargin, lp.bottomMargin);
                tvProgressValue.setLayoutParams(lp);
                setViewLayoutParams(divider);
                setViewLayoutParams(circle1);
                setViewLayoutParams(circle2);
                setViewLayoutParams(circle3);
            }
        });
    }

    /**
     * Centers one marker view over the current fill point by setting its left margin; the center
     * is recomputed for each view from the current fields.
     */
    private void setViewLayoutParams(View view) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int textCenter = getTextCenter();
        lp.setMargins(textCenter - view.getWidth() / 2, lp.topMargin, lp.rightMargin, lp.bottomMargin);
        view.setLayoutParams(lp);
    }

    /**
     * The casts require each circle's drawable to be a GradientDrawable. The first circle takes
     * the solid grey, and the other two take the same grey with an added alpha byte, so they
     * appear fainter.
     */
    public void setExpiredVipViewColor() {
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.my_expired_vip_level_progress_bar_bg));
        int color = ColorUtil.parseColor("#B0B0B0");
        GradientDrawable gradientDrawable1 = (GradientDrawable) circle1.getDrawable();
        gradientDrawable1.setColor(color);
        GradientDrawable gradientDrawable2 = (GradientDrawable) circle2.getDrawable();
        gradientDrawable2.setColor(ColorUtil.parseColor("#4dB0B0B0"));
        GradientDrawable gradientDrawable3 = (GradientDrawable) circle3.getDrawable();
        gradientDrawable3.setColor(ColorUtil.parseColor("#4dB0B0B0"));
        tvProgressValue.setTextColor(color);
        divider.setBackgroundColor(color);
    }

    /**
     * Hides every marker and clears the label, leaving only the bar with its highest-level
     * drawable.
     */
    public void setHighestLevel() {
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.my_vip_highest_level_progress_bar_bg));
        circle1.setVisibility(GONE);
        circle2.setVisibility(GONE);
        circle3.setVisibility(GONE);
        tvProgressValue.setText("");
        divider.setVisibility(GONE);
    }


    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    /**
     * Max is stored even when zero or negative, but only a positive value reaches the ProgressBar.
     */
    public void setMax(int max) {
        this.max = max;
        if (max > 0) {
            progressBar.setMax(max);
        }
    }

    /**
     * Progress is dropped unless max is already positive, so setMax must be called first or the
     * value is lost.
     */
    public void setProgress(int progress) {
        if (max > 0) {
            this.progress = progress;
            progressBar.setProgress(this.progress);
        }
    }

    /**
     * The number shown in the label is independent of progress and max.
     */
    public void setProgressDirectionValue(int progressDirectionValue) {
        this.directionValue = progressDirectionValue;
        tvProgressValue.setText("" + progressDirectionValue);
    }

    public void setProgressDrawable(Drawable mPbrDrawable) {
        this.progressBar.setProgressDrawable(mPbrDrawable);
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    /**
     * Waits for the next global layout so the label and bar have measured widths, then removes the
     * listener so each call starts only one animation. The markers travel from leftPadding to the
     * center for the stored progress over 1500 ms, and the listener gets the animation callbacks.
     */
    public void startProgressAnimation(final Animation.AnimationListener listener) {
        tvProgressValue.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DebugLog.i(TAG, "tvProgressvalue run");
                ProgressBarAnimation animation = new ProgressBarAnimation(progressBar, 0, progress, tvProgressValue, divider, circle1, circle2, circle3, leftPadding, getTextCenter());
                animation.setDuration(1500);
                animation.setAnimationListener(listener);
                progressBar.startAnimation(animation);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tvProgressValue.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tvProgressValue.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * An Animation that sets the bar progress and the marker positions by linear interpolation on
     * each frame.
     */
    public static class ProgressBarAnimation extends Animation {
        private ProgressBar mProgressBar;
        private int from;
        private int to;
        private TextView mProgreessValue;
        private View mDivide;
        private ImageView mCircle1, mCircle2, mCircle3;
        private int start;
        private int end;

        /**
         * This constructor sets only the bar and range; the marker fields stay unassigned until
         * the longer constructor fills them.
         */
        public ProgressBarAnimation(ProgressBar progressBar, int from, int to) {
            super();
            this.mProgressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        public ProgressBarAnimation(ProgressBar progressBar, int from, int to, TextView ProgressValue, View divide, ImageView circle1, ImageView circle2, ImageView circle3, int start, int end) {
            this(progressBar, from, to);
            this.mProgreessValue = ProgressValue;
            this.mDivide = divide;
            this.mCircle1 = circle1;
            this.mCircle2 = circle2;
            this.mCircle3 = circle3;
            this.start = start;
            this.end = end;
        }

        /**
         * Same centering rule as the outer class, but using the interpolated center passed in
         * rather than recomputing it.
         */
        private void setViewLayoutParams(View view, int textCenter) {
            LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMargins(textCenter - view.getWidth() / 2, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            view.setLayoutParams(layoutParams);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Both values scale with interpolatedTime, e.g. with to 60, start 10 and end 250, at
            // time 0.5 the progress is 30 and the center is 130.
            float value = from + (to - from) * interpolatedTime;
            mProgressBar.setProgress((int) value);
            int leftMargin = (int) (start + (end - start) * interpolatedTime);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mProgreessValue.getLayoutParams();
            lp.setMargins(leftMargin - mProgreessValue.getWidth() / 2, lp.topMargin, lp.rightMargin, lp.bottomMargin);
            mProgreessValue.setLayoutParams(lp);
            setViewLayoutParams(mDivide, leftMargin);
            setViewLayoutParams(mCircle1, leftMargin);
            setViewLayoutParams(mCircle2, leftMargin);
            setViewLayoutParams(mCircle3, leftMargin);
        }
    }
}
