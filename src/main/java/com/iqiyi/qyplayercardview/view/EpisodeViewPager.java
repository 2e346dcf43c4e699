/*
 * Lets the pager's own swipe handling run but takes the touch stream from its children only after
 * a horizontal drag of more than six touch slops since the last ACTION_DOWN.
 * IllegalArgumentException from the parent's intercept step is logged, and the listed exceptions
 * from its touch step are swallowed. Every touch is reported as consumed. With an
 * EpisodePagerAdapter and an AT_MOST height, the width spec is pinned to EXACTLY before the parent
 * measures.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

/**
 * 自定义的ViewPager，用于换集
 */
public class EpisodeViewPager extends ViewPager {
    private float mTouchDownX;
    private float mTouchSlop;
    /**
     * Sticky for the whole gesture: once set on a move it stays true until the next ACTION_DOWN
     * clears it.
     */
    private boolean mIntercepted;

    public EpisodeViewPager(Context context) {
        super(context);
        init();
    }

    public EpisodeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ViewConfiguration vc = ViewConfiguration.get(QyContext.getAppContext());
        mTouchSlop = vc.getScaledTouchSlop();  // 最小滑动距离
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // The parent still sees every event so it keeps tracking the drag; only its return
            // value is ignored here.
            super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ExceptionUtils.printStackTrace(ex);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录位置
                mTouchDownX = ev.getX();
                mIntercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                // 拦截ViewPager
                if (Math.abs(mTouchDownX - moveX) > 6 * mTouchSlop) {
                    mIntercepted = true;
                }
                break;
        }
        // ACTION_UP, ACTION_CANCEL and other actions keep whatever value the gesture last set.
        return mIntercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            super.onTouchEvent(event);
        } catch (IllegalArgumentException | IndexOutOfBoundsException | NullPointerException ignore) {
        }
        // Returns true whatever the parent did or threw, so this view keeps receiving the rest of
        // the gesture.
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the width from the previous measure pass, or the offered width before the first pass.
        if (getAdapter() instanceof EpisodePagerAdapter) {
            // 选择ViewPager的Adapter为EpisodePagerAdapter才进行自定义的自适应屏幕
            boolean autoCommand = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST);
            int width = getMeasuredWidth() > 0 ? getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
            // Only an AT_MOST height triggers this; the width becomes EXACTLY and the height spec
            // passes through unchanged.
            if (autoCommand) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                        MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
