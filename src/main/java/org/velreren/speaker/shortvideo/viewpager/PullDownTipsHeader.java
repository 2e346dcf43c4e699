/*
 * Text-only pull-down header: a translucent banner with fixed tip text whose translationY follows
 * the pull distance, capped at its 59dp height. Unlike the spinner header, it reports ready on
 * every release and has no loading display; reset slides it back to 0.
 */
package org.velreren.speaker.shortvideo.viewpager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import io.DensityUtils;
import player.module.ResStringIds;

public class PullDownTipsHeader extends AppCompatTextView implements RefreshHeader {
    /**
     * 0: 初始状态，
     * 1: 拉动到最大高度
     * 2: 松手,即将触发事件
     */
    private int state = 0;

    private ValueAnimator springBackAnimator;

    public PullDownTipsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        springBackAnimator = ValueAnimator.ofFloat(0f, 0f);
        setBackgroundColor(0x99000000);
        setGravity(Gravity.CENTER);
        setText(ResStringIds.pullDownTips);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        setTextColor(0xffd3d3d3);
    }

    public int getVisibleHeight() {
        return 0;
    }

    public void setState(int state) {
    }


    @Override
    public void setOffset(int scrollY) {
        // Cancelling fires the spring-back cancel listener, which sets state 0 before state is
        // recomputed below.
        if (springBackAnimator != null && springBackAnimator.isRunning()) {
            springBackAnimator.cancel();
        }
        // With a 177px height, an offset of 300 is capped at 177 and sets state 1, while 90 gives
        // translation 90 and state 0.
        scrollY = Math.min(scrollY, getInitHeight());

        if (scrollY == getInitHeight()) {
            state = 1;
        } else {
            state = 0;
        }
        setTranslationY(scrollY);
    }

    @Override
    public boolean isReadyToRefresh() {
        // Ready regardless of how far it was pulled.
        state = 2;
        return true;
    }

    @Override
    public int getInitHeight() {
        return DensityUtils.dpToPx(59f);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void reset() {
        if (getTranslationY() != 0) {
            springBackAnimator.setFloatValues(getTranslationY(), 0);
            // Duration scales with the distance left: a full height takes 200 ms and half takes
            // 100 ms.
            springBackAnimator.setDuration((long) (getTranslationY() * 200f / getInitHeight()));
            // Clearing first keeps repeated resets from stacking callbacks on the shared animator.
            springBackAnimator.removeAllUpdateListeners();
            springBackAnimator.removeAllListeners();
            springBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setTranslationY((Float) animation.getAnimatedValue());
                }
            });
            springBackAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    state = 0;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    state = 0;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            springBackAnimator.start();
        }
    }

    /**
     * Replaces the tip text set in initView.
     */
    public void setRefreshText(String text) {
        setText(text);
    }

    public PullDownTipsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
