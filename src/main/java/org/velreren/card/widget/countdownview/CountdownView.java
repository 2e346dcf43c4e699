/*
 * Draws a countdown as days, hours, minutes, seconds and milliseconds, and notifies listeners as
 * it runs and when it ends. The constructor picks one of two renderers from the
 * isHideTimeBackground attribute, and all drawing, size calculation and the stored time fields go
 * through that renderer. start() creates a CountDownTimer whose ticks call setRemainTime, which
 * splits the remaining milliseconds into fields and then either relayouts or just redraws.
 * Interval listener notices are tracked against notifiedRemainTime, which start() resets. The
 * timer is stopped when a new countdown starts and when the view is detached.
 */
package org.velreren.card.widget.countdownview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.video.card.R;

public class CountdownView extends View {

    public interface OnCountdownEndListener {

        void onEnd(CountdownView cv);

    }

    public interface OnCountdownIntervalListener {

        void onInterval(CountdownView cv, long remainTime);

    }

    /**
     * 显示天数,小时，分钟，秒，是否有背景颜色
     *
     * @param context
     * @param attrs
     */
    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 显示天数,小时，分钟，秒，是否有背景颜色
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);
        // The attribute defaults to true, so a view without it uses the renderer that hides the
        // time backgrounds.
        hideTimeBackground = a.getBoolean(R.styleable.CountdownView_isHideTimeBackground, true);
        renderer = hideTimeBackground ? new HideBackgroundRenderer() : new ShowBackgroundRenderer();
        // The renderer must read its attributes before recycle(), since the TypedArray can't be
        // used after it is recycled; initialize() then runs on the values it read.
        renderer.setAttributes(context, a);
        a.recycle();
        renderer.initialize();
    }

    /**
     * 显示天数,小时，分钟，秒，无背景颜色
     *
     * @param context
     */
    public CountdownView(Context context) {
        this(context, null);
    }

    private CountDownTimer countDownTimer;

    private boolean hideTimeBackground;

    private CountdownRenderer renderer;

    /**
     * Remaining time at the last interval notice; 0 means no baseline has been taken yet.
     */
    private long notifiedRemainTime;

    private OnCountdownEndListener endListener;

    private OnCountdownIntervalListener intervalListener;

    private long intervalMillis;

    private long remainTime;

    /**
     * direction 1 means width, any other value means height. For EXACTLY the result is never
     * smaller than the content size, so a fixed size of 100 with content 120 gives 120. For
     * AT_MOST and UNSPECIFIED the result is content plus padding (content 120 with padding 8 + 8
     * gives 136), and any AT_MOST limit is not applied.
     */
    private int measureDimension(int direction, int defaultSize, int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = Math.max(defaultSize, specSize);
        } else {
            int padding;
            if (direction == 1) {
                padding = getPaddingLeft() + getPaddingRight();
            } else {
                padding = getPaddingTop() + getPaddingBottom();
            }
            result = defaultSize + padding;
        }
        return result;
    }

    private void refreshLayout() {
        renderer.refreshLayout();
        requestLayout();
    }

    /**
     * Worked example: 90061001 ms with days shown gives 1 day, 1 h, 1 min, 1 s, 1 ms. With days
     * hidden, whole days fold into the hours instead, so the same value gives 25 h.
     */
    private void updateDisplay(long remainTime) {
        int days = 0;
        long temp = remainTime;
        if (!renderer.hideDay) {
            days = (int) (temp / (1000 * 60 * 60 * 24));
            temp %= 1000 * 60 * 60 * 24;
        }
        int hour = (int) (temp / (1000 * 60 * 60));
        temp %= 1000 * 60 * 60;
        int minute = (int) (temp / (1000 * 60));
        temp %= 1000 * 60;
        int second = (int) (temp / 1000);
        temp %= 1000;
        int millisecond = (int) temp;
        // Hours are capped at 99, so five days with days hidden (120 h) show as 99.
        if (hour > 99) {
            hour = 99;
        }
        renderer.setTime(days, hour, minute, second, millisecond);
    }

    /**
     * Only the displayed fields are zeroed; remainTime keeps its last value, and only a redraw is
     * asked for.
     */
    public void clearTime() {
        renderer.setTime(0, 0, 0, 0, 0);
        invalidate();
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
        updateDisplay(remainTime);
        // notify the interval listener each time another full interval has elapsed
        if (intervalMillis > 0 && intervalListener != null) {
            // The first update after start() only takes a baseline. Later updates fire once a full
            // interval has passed since that baseline. With a 5000 ms interval and a baseline of
            // 60000, a tick at 59000 fires nothing (64000 > 60000), while a tick at 55000 fires
            // and becomes the new baseline.
            if (notifiedRemainTime == 0) {
                notifiedRemainTime = remainTime;
            } else if (remainTime + intervalMillis <= notifiedRemainTime) {
                notifiedRemainTime = remainTime;
                intervalListener.onInterval(this, this.remainTime);
            }
        }
        // A new measure pass is requested only when the renderer reports that its size may have
        // changed; otherwise a redraw is enough.
        if (renderer.shouldRelayout() || renderer.isLayoutPending()) {
            refreshLayout();
        } else {
            invalidate();
        }
    }

    /**
     * The getters return the fields last set on the renderer, which clearTime() zeroes; they are
     * not computed from remainTime.
     */
    public int getDay() {
        return renderer.day;
    }

    public int getHour() {
        return renderer.hour;
    }

    public int getMinute() {
        return renderer.minute;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public int getSecond() {
        return renderer.second;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here keeps the timer from ticking into a view that is no longer in a window.
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = renderer.measureWidth();
        int measureHeight = renderer.measureHeight();

        int width = measureDimension(1, measureWidth,
                widthMeasureSpec);
        int height = measureDimension(2, measureHeight,
                heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The renderer gets both the final size and its own content size, so it can place its
        // content inside any extra space an exact size adds.
        renderer.applyMeasurement(this, width, height, measureWidth,
                measureHeight);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        endListener = listener;
    }

    /**
     * 设置时间背景的大小
     *
     * @param size 背景的大小
     */
    public void setTimeBackgroundSize(float size) {
        // The cast holds only because the constructor creates a ShowBackgroundRenderer whenever
        // hideTimeBackground is false; otherwise the call does nothing.
        if (!hideTimeBackground) {
            ((ShowBackgroundRenderer) renderer).setBackgroundSize(size);
            requestLayout();
        }
    }

    public void start(long millisInFuture) {
        // Zero or negative durations are ignored and leave any running countdown untouched.
        if (millisInFuture <= 0) {
            return;
        }
        notifiedRemainTime = 0;
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }
        long countDownInterval = 1000;
        // Millisecond mode ticks every 10 ms and shows the full duration at once; otherwise the
        // display first changes on the first 1000 ms tick.
        if (renderer.millisecondMode) {
            countDownInterval = 10;
            setRemainTime(millisInFuture);
        }
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onFinish() {
                // The display is zeroed before the end listener runs, so the listener sees zeros
                // from the getters.
                clearTime();
                if (endListener != null) {
                    endListener.onEnd(CountdownView.this);
                }
            }

            @Override
            public void onTick(long millisInFuture) {
                setRemainTime(millisInFuture);
            }
        };
        countDownTimer.start();
    }

    public void stop() {
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
    }
}
