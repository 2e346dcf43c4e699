/*
 * Pull-down refresh header that moves by translation rather than by layout, showing a
 * CircleLoadingView inflated from ResLayoutIds.refreshHeader. setOffset maps the pull distance,
 * capped at 45dp, onto translationY and updates state. isReadyToRefresh starts refreshing only
 * when the full distance was reached and otherwise springs back through reset. The overridden
 * setTranslationY ties alpha to the visible offset, so every translation change, spring-back
 * frames included, also fades the header.
 */
package org.velreren.speaker.shortvideo.viewpager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.velreren.vertical.player.utils.ScreenUtils2;
import io.DensityUtils;
import org.velreren.basecore.widget.CircleLoadingView;

import player.module.ResLayoutIds;
import player.module.ResViewIds;

public class PullDownRefreshHeader extends RelativeLayout implements RefreshHeader {
    /**
     * 0: 初始状态，
     * 1: 拉动到最大高度
     * 2: 松手,即将触发事件
     * 3: 回弹中
     */
    private int state = 0;
    /**
     * Maximum pull distance in pixels (45dp), set in initView and 0 until then.
     */
    private int maxHeight;
    protected final int thresholdHeight;
    protected CircleLoadingView loadingView;
    private ValueAnimator springBackAnimator;

    public PullDownRefreshHeader(Context context) {
        this(context, null);
    }

    public PullDownRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullDownRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thresholdHeight = DensityUtils.dipToPx(context, 52);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(ResLayoutIds.refreshHeader, this);
        loadingView = (CircleLoadingView) findViewById(ResViewIds.circleLoadingView);
        springBackAnimator = ValueAnimator.ofFloat(0f, 0f);
        maxHeight = DensityUtils.dpToPx(45) ;
    }

    private void showLoading() {
        // Shows the spinner at the 52dp threshold height.
        loadingView.setVisibleHeight(thresholdHeight);
    }

    private void hideLoading() {
        loadingView.setVisibleHeight(0);
        loadingView.reset();
    }

    @Override
    public void setOffset(int scrollY) {
        if (springBackAnimator != null && springBackAnimator.isRunning()) {
            // Cancelling fires the spring-back cancel listener, which hides loading and sets state
            // 0 before both are recomputed below.
            springBackAnimator.cancel();
        }
        if (scrollY != 0)
            showLoading();
        else {
            hideLoading();
        }
        scrollY = Math.min(scrollY, maxHeight);

        if (scrollY == maxHeight) {
            state = 1;
        } else {
            state = 0;
        }

        // With maxHeight 135px and init height 405px, an offset of 60 gives translation 330 and
        // state 0; any offset from 135 up gives 405 and state 1.
        setTranslationY(getInitHeight() + scrollY - maxHeight);
    }

    @Override
    public boolean isReadyToRefresh() {
        // Exact comparison: only a pull clamped at maxHeight, or setState(2), leaves the
        // translation equal to the init height.
        if (getTranslationY() == getInitHeight()) {
            state = 2;
            showLoading();
            return true;
        } else {
            state = 3;
            reset();
            return false;
        }
    }

    public int getVisibleHeight() {
        return 0;
    }

    @Override
    public int getInitHeight() {
        if (ScreenUtils2.isLongScreen() )
            return DensityUtils.dpToPx(155f);
        return DensityUtils.dpToPx(135f);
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
        // Runs for any non-zero translation, including the rest position, where the visible
        // distance is 0 and the 300 ms fallback applies.
        if (getTranslationY() != 0) {
            // The target is the rest position, init height minus maxHeight, where the visible
            // offset is 0.
            springBackAnimator.setFloatValues(getTranslationY(), getInitHeight() - maxHeight);
            springBackAnimator.setStartDelay(100);
            float visiableHeight = getTranslationY() - getInitHeight() + maxHeight;
            // A full pull gives 300 ms and half a pull 150 ms.
            long duration = ((long) (visiableHeight * 300f / maxHeight));
            springBackAnimator.setDuration(duration > 0 ? duration : 300);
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
                    hideLoading();
                    state = 0;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    hideLoading();
                    state = 0;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            springBackAnimator.start();
        }
    }

    public void setState(int state) {
        // Only state 2 is accepted: it pins the header fully pulled and shows loading; other
        // values are ignored.
        if (state == 2) {
            this.state = state;
            setTranslationY(getInitHeight());
            showLoading();
        }
    }
    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        // Skips the alpha update while maxHeight is still 0, before initView has run, where the
        // ratio would be undefined.
        if (maxHeight == 0)
            return;
        // Recovers the pull offset from the translation, so alpha is 0 at rest and 1 at full pull
        // or beyond.
        float visiableHeight = translationY - getInitHeight() + maxHeight;
        setAlpha(Math.min(Math.abs(visiableHeight / maxHeight), 1.0f));
    }
}
