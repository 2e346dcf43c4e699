/*
 * Adds a pull-down header to a WebView. When the page is at its top and the finger keeps dragging
 * down, the whole view is translated down by a damped amount and a header TextView is shown and
 * moved. onTouchEvent resets the gesture on DOWN, passes MOVE deltas to updatePull once the header
 * shows, and animates the translation back to 0 on UP or CANCEL. overScrollBy also feeds deltas to
 * updatePull, which is what first shows the header, and pins scrollY to 0 while it shows. The
 * fields headShown, pullDistance, mIsFinished and overScrollPending carry gesture state between
 * these two entry points.
 */
package org.velreren.basecore.widget.commonwebview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.TextView;

import org.velreren.basecore.utils.ExceptionUtils;

public class ScrollWebView extends WebView {
    private int lastTouchY; // 记录手指最后触摸的Y坐标
    /**
     * Sum of per-move deltas (previous Y minus current Y) while the header shows; negative while
     * pulling down, reset to 0 on each DOWN.
     */
    private int pullDistance = 0; // 滚动距离
    /**
     * Damping divisor: the view moves by the absolute pull divided by this, so a 35 px pull moves
     * it about 10 px.
     */
    private final double dragRatio = 3.5; // 拖动系数
    private TextView headView; // 头部视图
    /**
     * Cached header height from getHeadTextHeight; 0 means it has not been measured yet.
     */
    private int headTextHeight = 0; // 头部文字高度
    private ValueAnimator headAnimator; // 属性动画

    private boolean scrollEnable = true; // 是否允许操作webview,默认允许
    private boolean headShown = false; // 头部是否在显示
    /**
     * True from UP or CANCEL until the next DOWN; while set, neither onTouchEvent nor overScrollBy
     * calls updatePull, so over-scrolls arriving after the finger lifts leave the header alone.
     */
    private boolean mIsFinished = false;
    /**
     * Set when a MOVE hides the header; the next overScrollBy call then forces scrollY to 0 once
     * and clears it.
     */
    private boolean overScrollPending = false;

    /**
     * When false, the header TextView is never offset, though the WebView itself still translates.
     */
    private boolean headTextEnabled = true; //文字开关
    /** Set while going back, when the page may redirect forward again. */
    public boolean maybeRedirect = false;
    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示头部
     */
    private void showHeadView() {
        if (headView != null) {
            headView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏头部
     */
    private void hideHeadView() {
        if (headView != null) {
            headView.setVisibility(View.GONE);
        }
    }

    /**
     * 动画返回
     *
     * @param from 起始位置
     * @param to   结束位置
     */
    private void animateBack(int from, int to) {
        // One animator is reused across releases; each call sets new from and to values and
        // restarts it.
        if (headAnimator == null) {
            headAnimator = new ValueAnimator();
        }
        headAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translationY = (Integer) animation.getAnimatedValue();
                // Animates the same translation property that updatePull sets directly.
                setTranslationY(translationY);
            }
        });
        headAnimator.setIntValues(from, to);
        headAnimator.setDuration(200);
        headAnimator.setInterpolator(new DecelerateInterpolator());
        headAnimator.start();
    }

    /**
     * 获取头部文字的高度
     *
     * @return 文字高度
     */
    private int getHeadTextHeight() {
        // Measured once from the header's current text size and typeface: font ascent-to-descent
        // span plus twice the top padding. Needs headView to be non-null; the caller in updatePull
        // checks this first.
        if (headTextHeight <= 0) {
            Paint paint = new Paint();
            paint.setTextSize(headView.getTextSize());
            paint.setTypeface(headView.getTypeface());
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            headTextHeight = fontMetricsInt.descent - fontMetricsInt.ascent + 2 * headView.getPaddingTop();
        }
        return headTextHeight;
    }

    /**
     * 根据滚动距离更新下拉位移
     */
    private void updatePull(int deltaY) {
        // The head appears once this move would take scrollY below 0. It is hidden again
        // only after pullDistance turns positive, meaning the finger came back up past where the
        // pull started.
        if ((getScrollY() + deltaY) < 0) {
            if (!headShown) {
                showHeadView();
                headShown = true;
                org.velreren.android.corejar.debug.DebugLog.v("ScrollWebView", "show head view");
            }
        } else if (pullDistance > 0) {
            if (headShown) {
                hideHeadView();
                headShown = false;
                org.velreren.android.corejar.debug.DebugLog.v("ScrollWebView", "hide head view");
            }
        }
        // Deltas accumulate only while the header shows; a positive total means the finger is back
        // above where the pull started, so the translation is left as it is.
        if (headShown) {
            pullDistance += deltaY;
            if (pullDistance > 0) {
                return;
            }
            // Example: pullDistance -35 gives -35 / 3.5 + 0.5 = -9.5, which the int cast truncates
            // to -9, so the view moves 9 px.
            int distance = Math.abs((int) (pullDistance / dragRatio + 0.5));
            this.setTranslationY(distance);
            if (headTextEnabled && headView != null) {
                // The header moves only once the view has moved past the header height, and then
                // by half of the extra distance. For example, with a height of 40 and a distance
                // of 60, it moves 10.
                if (distance >= getHeadTextHeight()) {
                    headView.setTranslationY((distance - getHeadTextHeight()) / 2.0f);
                }
            }
        } else {
            // With the header hidden, the view snaps back to 0 with no animation.
            this.setTranslationY(0.0f);
            if (!headTextEnabled)
                return;
            if (headView != null) {
                headView.setTranslationY(0.0f);
            }
        }

    }

    @Override
    public boolean isPrivateBrowsingEnabled() {
        // Returns false instead of letting a NullPointerException from the platform call escape.
        try {
            return super.isPrivateBrowsingEnabled();
        } catch (NullPointerException e) {
            org.velreren.android.corejar.debug.DebugLog.e("ScrollWebView", "isPrivateBrowsingEnabled null ptr");
        }
        return false;
    }
    public boolean touchConsumed = false;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchConsumed = false;
        if (!scrollEnable) {
            return super.onTouchEvent(event);
        }
        // Each new gesture starts with the header hidden, a zero pull and tracking re-enabled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) { // 触摸按下
            headShown = false;
            pullDistance = 0;
            mIsFinished = false;
            lastTouchY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { // 触摸结束
            // On release, the view animates from its current damped offset back to 0, and the
            // header offset is cleared at once.
            if (headShown) {
                int distance = Math.abs((int) (pullDistance / dragRatio + 0.5));
                animateBack(distance, 0);
                if (headTextEnabled) {
                    if (headView != null)
                        headView.setTranslationY(0.0f);
                }
            }
            mIsFinished = true;
        }

        // MOVE drives the pull here only after overScrollBy has shown the header; until then the
        // WebView scrolls normally. lastTouchY is refreshed on every event, so the first delta is
        // measured from the previous event.
        if (!mIsFinished && event.getAction() == MotionEvent.ACTION_MOVE) {
            if (headShown) {
                int deltaY = lastTouchY - (int) event.getY();
                lastTouchY = (int) event.getY();
                updatePull(deltaY);
                // If the header still shows, the move is consumed so the page does not scroll. If
                // updatePull just hid it, the next overScrollBy is marked to pin scrollY to 0 and
                // the move goes to the WebView.
                if(headShown){
                    return true;
                }
                overScrollPending = true;
            }
        }
        lastTouchY = (int) event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (!scrollEnable)
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        // During a touch, the over-scroll delta (negative past the top) is what reveals the
        // header. While the header shows, the delta is replaced by -scrollY so that scrollY +
        // deltaY lands on 0.
        if (!mIsFinished) {
            updatePull(deltaY);
            if (headShown) {
                deltaY = -1 * scrollY; // 控制列表不能滑动
            }
        }
        if (overScrollPending) {
            deltaY = -1 * scrollY; // 控制列表不能滑动
            overScrollPending = false;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * Without a header view, the header is never shown or moved, although the WebView still
     * translates.
     */
    public void setHeadView(TextView view) {
        headView = view;
    }

    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
    }

    /**
     * Anything thrown by the platform call is logged through ExceptionUtils and not rethrown.
     */
    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
