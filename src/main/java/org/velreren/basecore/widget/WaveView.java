/*
 * Draws three overlaid wave lines across the view's width and scrolls them continuously.
 * mTranslationRunnable runs on the main thread every 16 ms; each run advances mCurrent, rebuilds
 * the three paths with calculatePath, and invalidates. The animation starts in init, restarts or
 * stops on view and window visibility changes, and is removed on detach. onSizeChanged supplies
 * the width, height and amplitude cap the path math uses. Callers drive the wave height with
 * setAmplitude directly, or with updateAmplitudeByRms, which maps a loudness value into the range
 * from MIN_AMP to mMaxAmp.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.velreren.baselib.utils.ui.UIUtils;

public class WaveView extends View {
    private static final String TAG = "WaveView";

    private static final int MIN_AMP = UIUtils.dip2px(5f); // 最小振幅
    private static final int MAX_AMP = UIUtils.dip2px(60f);// 最大振幅

    private int mWidth;
    private int mHeight;
    private float mAmplitude = MIN_AMP;
    private int mMaxAmp = MAX_AMP;
    /**
     * The handler is bound to the main looper, so the runnable may call invalidate() directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Paint mPaintOne, mPaintTwo, mPaintThree;
    private Path mPathOne, mPathTwo, mPathThree;

    private float mStrokeWidth = UIUtils.dip2px(1.5f);
    private float mThinStrokeWidth = UIUtils.dip2px(1f);

    /**
     * An rms of this value or more maps to the full amplitude in updateAmplitudeByRms.
     */
    private static final int MAX_RMS = 16000;
    private float mCurrent;
    /**
     * Scales the third sine term's frequency and the phase offsets of the second and third paths;
     * it is re-rolled during quiet input.
     */
    private float mRandom = (float) Math.random();
    private Runnable mTranslationRunnable = new Runnable() {
        @Override
        public void run() {
            // Each frame shifts the waves by three thin stroke widths in pixels.
            mCurrent += mThinStrokeWidth * 3;
            if (mCurrent > Long.MAX_VALUE) {
                mCurrent = 0;
            }
            calculatePath();
            invalidate();
            // Posting itself again every 16 ms keeps the animation running until its callbacks are
            // removed.
            mHandler.postDelayed(this, 16);
        }
    };

    public WaveView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void calPath(Path path, float m, float n, float z) {
        path.reset();
        path.moveTo(0, calY(0, m, n, z));
        // The path gets one vertex per pixel column, from x = 0 through x = mWidth.
        for (int i = 1; i <= mWidth; i++) {
            path.lineTo(i, calY(i, m, n, z));
        }
    }

    /**
     * 0 means the next quiet reading re-rolls mRandom; 1 means it was already re-rolled in the
     * current quiet stretch.
     */
    private int mRandomState = 0;

    private float calY(int x, float m, float n, float z) {
        // With k = 2 / width, step grows by 4π across the view, giving two cycles of the base
        // sine. For a width of 400, x = 100 with mCurrent = 0 gives step = π.
        float k = 2f / mWidth;
        double step = 2 * Math.PI * (int) (x - mCurrent) * k;
        // The sine terms sum to at most 1 + n + 1 = n + 2 in magnitude. Dividing by n + 2 keeps
        // the line within ±mAmplitude around the vertical center.
        return mAmplitude * (float) (Math.sin(step - z)
                + n / 2 *
                (Math.sin((0.95 - m) * step) + Math.sin((m + 0.95) * step))
                + Math.sin(mRandom * (step + z)))
                / (n + 2)
                + mHeight / 2;
    }

    private void calculatePath() {
        calPath(mPathOne, 0.25f, 0.5f, 0);
        // The three paths differ in shape parameters and phase, so the lines do not overlap
        // exactly.
        calPath(mPathTwo, 0.17f, 0.7f, 10 * mThinStrokeWidth * mRandom);
        calPath(mPathThree, 0.34f, 0.9f, 17 * mThinStrokeWidth * mRandom);
    }

    private Paint getPaint(float strokeWidth, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        return paint;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mPaintOne = getPaint(mStrokeWidth, 0xff0fc90a);
        mPaintTwo = getPaint(mThinStrokeWidth, 0xff7ac6ff);
        mPaintThree = getPaint(mThinStrokeWidth, 0xffb6fbb5);
        mPathOne = new Path();
        mPathTwo = new Path();
        mPathThree = new Path();
        // Animation begins at construction, before the first onSizeChanged sets a width.
        mHandler.post(mTranslationRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTranslationRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thin lines are drawn first, so the thicker first path ends up on top.
        canvas.drawPath(mPathThree, mPaintThree);
        canvas.drawPath(mPathTwo, mPaintTwo);
        canvas.drawPath(mPathOne, mPaintOne);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mWidth = w;
        mHeight = h;
        // Capping at half the height keeps amplitudes from updateAmplitudeByRms inside the view
        // vertically.
        mMaxAmp = Math.min(MAX_AMP, mHeight / 2);
        calculatePath();
        invalidate();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Removing before posting prevents two copies of the runnable from being scheduled.
        mHandler.removeCallbacks(mTranslationRunnable);
        if (visibility == View.VISIBLE) {
            mHandler.post(mTranslationRunnable);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mHandler.removeCallbacks(mTranslationRunnable);
        if (visibility == View.VISIBLE) {
            mHandler.post(mTranslationRunnable);
        }
    }

    public void setAmplitude(float amplitude) {
        mAmplitude = amplitude;
        calculatePath();
        invalidate();
    }

    public void updateAmplitudeByRms(float rms) {
        // Only the first quiet reading after a loud one re-rolls mRandom; values at or above 1000
        // re-arm it.
        if (rms < 1000 && mRandomState == 0) {
            mRandom = (float) Math.random();
            mRandomState = 1;
        } else if (rms >= 1000) {
            mRandomState = 0;
        }
        float proportion = rms / MAX_RMS;
        // amp = 2p − p² eases out and reaches 1 at p = 1. For example, rms 8000 gives p = 0.5 and
        // amp = 0.75, so the amplitude is MIN_AMP + 0.75 × (mMaxAmp − MIN_AMP).
        float amp = -proportion * proportion + proportion * 2;
        setAmplitude(MIN_AMP + (mMaxAmp - MIN_AMP) * amp);
    }
}
