package com.iqiyi.basepay.imageloader.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * An animated GIF as a Drawable: the platform's Movie decoder draws the frame for the current
 * time, scaled to the bounds, and the drawable keeps its encoded bytes for the disk cache.
 */
public class GifDrawable extends Drawable implements Animatable {

    private final Movie mMovie;
    private final byte[] mData;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private long mStartTime;
    private boolean mRunning = true;

    public GifDrawable(Movie movie, byte[] data) {
        mMovie = movie;
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    public int getByteCount() {
        return mData == null ? 0 : mData.length;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStartTime == 0) {
            mStartTime = now;
        }
        int duration = mMovie.duration();
        mMovie.setTime(duration > 0 ? (int) ((now - mStartTime) % duration) : 0);
        Rect bounds = getBounds();
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale((float) bounds.width() / mMovie.width(), (float) bounds.height() / mMovie.height());
        mMovie.draw(canvas, 0, 0, mPaint);
        canvas.restoreToCount(save);
        if (mRunning && duration > 0) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mMovie == null ? -1 : mMovie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return mMovie == null ? -1 : mMovie.height();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        mRunning = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        mRunning = false;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }
}
