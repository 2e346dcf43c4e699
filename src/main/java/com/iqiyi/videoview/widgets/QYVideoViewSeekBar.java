package com.iqiyi.videoview.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The play progress bar of the portrait controls. It can mark time ranges of the video (for
 * example the parts a chosen actor appears in) as highlighted stretches of the track, and drag
 * can be switched off.
 */
public class QYVideoViewSeekBar extends AppCompatSeekBar {

    private static final int EXT_TIME_COLOR = 0xFF00CC36;

    private final List<ExtTimeRange> mExtTimeRanges = new ArrayList<>();
    private final Paint mExtTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mEnableDrag = true;

    public QYVideoViewSeekBar(Context context) {
        this(context, null);
    }

    public QYVideoViewSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public QYVideoViewSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mExtTimePaint.setColor(EXT_TIME_COLOR);
        mExtTimePaint.setStyle(Paint.Style.FILL);
    }

    /** Replaces the marked ranges; their start and end are in progress units. */
    public void setExtTime(List<ExtTimeRange> ranges) {
        mExtTimeRanges.clear();
        if (ranges != null) {
            mExtTimeRanges.addAll(ranges);
        }
        invalidate();
    }

    public void clearExtTime() {
        mExtTimeRanges.clear();
        invalidate();
    }

    /** With drag off the bar swallows touches, so the user cannot seek with it. */
    public void setEnableDrag(boolean enableDrag) {
        mEnableDrag = enableDrag;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnableDrag) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        if (mExtTimeRanges.isEmpty() || max <= 0) {
            return;
        }
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        float trackHeight = 3f * getResources().getDisplayMetrics().density;
        float centerY = getHeight() / 2f;
        for (ExtTimeRange range : mExtTimeRanges) {
            long start = Math.max(0, Math.min(range.startTime, max));
            long end = Math.max(0, Math.min(range.endTime, max));
            if (end <= start) {
                continue;
            }
            float startX = left + width * (float) start / max;
            float endX = left + width * (float) end / max;
            canvas.drawRect(startX, centerY - trackHeight / 2f, endX, centerY + trackHeight / 2f, mExtTimePaint);
        }
    }

    /** A marked stretch of the video, from start to end in progress units. */
    public static class ExtTimeRange {
        public final long startTime;
        public final long endTime;

        public ExtTimeRange(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }
}
