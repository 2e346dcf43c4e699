/*
 * A single-line TextView that scrolls its text sideways at a constant pixel speed with a Scroller.
 * startScrolling begins a pass from scrollOffset across the rest of the text, waiting
 * scrollFirstDelay ms on the main thread for the first pass. computeScroll notices when a pass has
 * ended. It then stops for mode 101, or otherwise starts a new pass at once from one view width to
 * the right. Bit 1 of fadingEdgeFlags enables the left fading edge and bit 2 the right.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;

public class MarqueeTextView extends TextView {

    private Scroller mScroller;
    private int scrollMode;
    private int scrollFirstDelay;
    private float scrollPixelsPerMs;
    private boolean fadingEdgeEnabled;

    private int scrollOffset = 0;
    /**
     * Turned false when a pass actually starts, so computeScroll can tell that a pass has ended;
     * set true again by restart, loop and stop.
     */
    private boolean canStartScroll = true;
    private boolean useFirstDelay = true;
    private int fadingEdgeFlags = 0;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private int measureTextWidth() {
        final TextPaint textPaint = getPaint();
        final Rect bounds = new Rect();
        final String text = getText().toString();
        // Uses the glyph bounds, which may differ slightly from the text's advance width.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MarqueeTextView);
        // The default is 24 × densityDpi pixels per second; at 480dpi that is 11520 px/s, or 11.52
        // px/ms.
        int pixelsPerSecond = ta.getDimensionPixelSize(R.styleable.MarqueeTextView_scroll_velocity,
                24 * getResources().getDisplayMetrics().densityDpi);
        // Any mode other than 101 loops.
        scrollMode = ta.getInt(R.styleable.MarqueeTextView_scroll_mode, 100);
        scrollFirstDelay = ta.getInt(R.styleable.MarqueeTextView_scroll_first_delay, 1000);
        fadingEdgeFlags = ta.getInt(R.styleable.MarqueeTextView_fading, 0);
        fadingEdgeEnabled = fadingEdgeFlags > 0;
        scrollPixelsPerMs = pixelsPerSecond / 1000f;
        ta.recycle();

        // Single line with no ellipsis, so the full text width is laid out and can be scrolled.
        setSingleLine();
        setEllipsize(null);
        if (fadingEdgeEnabled) {
            setHorizontalFadingEdgeEnabled(true);
        }
    }

    public void restartScroll() {
        scrollOffset = 0;
        canStartScroll = true;
        useFirstDelay = true;
        startScrolling();
    }

    public void startScrolling() {
        if (!canStartScroll) {
            return;
        }

        setHorizontallyScrolling(true);

        if (mScroller == null) {
            mScroller = new Scroller(getContext(), new LinearInterpolator());
            setScroller(mScroller);
        }

        int measuredTextWidth = measureTextWidth();

        // First pass from offset 0 covers the text width. A looping pass from -viewWidth covers
        // text plus view width: text 300, view 200 and 0.5 px/ms give 600ms, then 1000ms.
        final int distance = measuredTextWidth - scrollOffset;
        final int duration = (int) (distance / scrollPixelsPerMs);
        if (useFirstDelay) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads scrollOffset when the runnable runs, while distance and duration were
                    // fixed when it was posted.
                    mScroller.startScroll(scrollOffset, 0, distance, 0, duration);
                    invalidate();
                    canStartScroll = false;
                }
            }, scrollFirstDelay);
        } else {
            mScroller.startScroll(scrollOffset, 0, distance, 0, duration);
            invalidate();
            canStartScroll = false;
        }
    }

    @Override
    public void computeScroll() {
        // The parent's computeScroll moves the text to the Scroller's current position.
        super.computeScroll();

        if (mScroller == null) {
            return;
        }

        if (mScroller.isFinished() && !canStartScroll) {
            if (scrollMode == 101) {
                // 只滚动一次
                stopScroll();
            } else {
                // 循环滚动
                canStartScroll = true;
                // A negative offset puts the text just past the right edge, so it scrolls in from
                // the right.
                scrollOffset = getWidth() * -1;
                useFirstDelay = false;
                startScrolling();
            }
        }
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        // Without bit 1 the left edge never fades, even when fading edges are enabled.
        if ((fadingEdgeFlags & 1) == 1) {
            return super.getLeftFadingEdgeStrength();
        }

        return 0.0f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        if ((fadingEdgeFlags & 2) == 2) {
            return super.getRightFadingEdgeStrength();
        }

        return 0.0f;
    }

    public int getScrollFirstDelay() {
        return scrollFirstDelay;
    }

    public int getScrollMode() {
        return scrollMode;
    }

    @Override
    public void setHorizontalFadingEdgeEnabled(boolean horizontalFadingEdgeEnabled) {
        if (horizontalFadingEdgeEnabled) {
            // Enabling with no bits set picks both edges (3). Disabling leaves the bits as they
            // were.
            fadingEdgeFlags = fadingEdgeFlags == 0 ? 3 : fadingEdgeFlags;
        }

        fadingEdgeEnabled = horizontalFadingEdgeEnabled;
        super.setHorizontalFadingEdgeEnabled(horizontalFadingEdgeEnabled);
    }

    public void setScrollFirstDelay(int scrollFirstDelay) {
        this.scrollFirstDelay = scrollFirstDelay;
    }

    public void setScrollMode(int scrollMode) {
        this.scrollMode = scrollMode;
    }

    public void stopScroll() {
        if (mScroller == null) {
            return;
        }

        canStartScroll = true;
        useFirstDelay = true;
        // A zero-length scroll to x 0 replaces any running pass, and canStartScroll is already
        // true, so computeScroll does not restart the loop.
        mScroller.startScroll(0, 0, 0, 0, 0);
    }

}
