/*
 * Draws an animated loading indicator as a Drawable: a stroked arc that grows and shrinks while
 * spinning, which on success or failure sweeps into a full ring in the result colour and then
 * draws a checkmark, or an exclamation line and dot, inside it. A ValueAnimator drives every frame
 * through calculateDstPath, which rebuilds mDstPath from the animated fraction and the current
 * state, and draw strokes that path. One shared AnimatorListener shifts the angle base on each
 * repeat and reports animation phases to a LoadListener. Nothing animates until onBoundsChange has
 * built the geometry, so a start or state change requested before then is held in mPendingStart
 * and replayed there.
 */
package org.velreren.basecore.widget.tips;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ProgressLoadingDrawable extends Drawable implements Animatable {

    private static final String TAG = "ProgressLoadingDrawable";

    /**
     * States passed to updateLoadingState and setPaintColor and reported to LoadListener; in
     * LOAD_IDLE draw paints nothing.
     */
    public static final int LOAD_RUNNING = 0;
    public static final int LOAD_SUCCESS = 1;
    public static final int LOAD_FAILED = 2;
    public static final int LOAD_IDLE = 3;

    private static final int DEFAULT_LOADING_COLOR = 0xff77f27e;
    private static final int DEFAULT_LOAD_SUCCESS_COLOR = 0xff77f27e;
    private static final int DEFAULT_LOAD_FAIL_COLOR = 0xffffa800;
    /**
     * Length of one spin cycle in milliseconds, read only when a spinning animator is created.
     */
    private static final long DEFAULT_LOADING_DURATION = 800;
    private static final int PADDING = 10;

    /**
     * Stroke width in px; with density 2 this is 4 * 2 + 0.5 = 8.5, truncated to 8.
     */
    private int mStokeWidth = dp2px(4);
    private int mLoadingColor = DEFAULT_LOADING_COLOR;
    private int mLoadSuccessColor = DEFAULT_LOAD_SUCCESS_COLOR;
    private int mLoadFailColor = DEFAULT_LOAD_FAIL_COLOR;
    private long mLoadingDuration = DEFAULT_LOADING_DURATION;


    private RectF mRectF;
    private Path mSuccessPath;
    private Path mFailPath;
    private PathMeasure mPathMeasure;

    /**
     * Rebuilt on every frame; the only path draw strokes apart from the result ring and the dot.
     */
    private Path mDstPath;

    /**
     * Hold the arc ends from the previous frame, which the success and fail branches of
     * calculateDstPath read back.
     */
    private float mStartDegree = 0;
    private float mEndDegree = 0;
    /**
     * Base angle of the current spin cycle; Android measures angles clockwise from 3 o'clock, so
     * -90 is the top and 90 the bottom.
     */
    private float mDegreeOffset = -90;


    private boolean mLoadingIsRunning = false;    //转圈中
    private boolean mDrawDot = false;             //是否画点

    /**
     * 200 degrees is the point on the ring where the checkmark path begins, and -90 is the top,
     * where the fail line begins, so the closing ring meets the mark there.
     */
    private int mAnchorAngle = 200;               //success或者fail转圈的目标点

    private static final Interpolator ACC_INTERPOLATOR = new AccelerateInterpolator();
    private static final Interpolator DEC_INTERPOLATOR = new DecelerateInterpolator();

    private int mLoadingState = LOAD_IDLE;        //加载状态,LOAD_RUNNING ,LOAD_SUCCESS , LOAD_FAILED
    /**
     * Set only by updateLoadingState when starting from idle; the listener moves it into
     * mLoadingState at animation start or repeat.
     */
    private int mPendingState = LOAD_IDLE;        //等待加载状态
    /**
     * False until onBoundsChange has built the rectangle and paths; resetAnimator does nothing
     * before then.
     */
    private boolean mIsReady = false;
    /**
     * Records a requested start that could not run yet, or a spin to resume after hiding or new
     * bounds.
     */
    private boolean mPendingStart = false;

    private Paint mPaint;

    private PaintFlagsDrawFilter mPaintFlagsDrawFilter;


    private LoadListener mListener;
    private Animator.AnimatorListener mLoadingAnimatorListener;

    private ValueAnimator mLoadingAnimator;


    public ProgressLoadingDrawable() {
        mPaint = new Paint();
        mPaint.setColor(mLoadingColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStokeWidth);
        mPaint.setAntiAlias(true);
        mPathMeasure = new PathMeasure();

        mDstPath = new Path();
        mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mLoadingAnimatorListener = createAnimatorListener();

    }


    /**
     * Maps one animated fraction (0 to 1) onto mDstPath for the current state; besides the path it
     * may move the angle base, blend the paint colour, or hand over to the mark animation by
     * calling resetAnimator.
     */
    private void calculateDstPath(float value) {
        float accVal = ACC_INTERPOLATOR.getInterpolation(value);
        float decVal = DEC_INTERPOLATOR.getInterpolation(value);
        mDstPath.reset();
        if (mLoadingState == LOAD_RUNNING) {      // 加载态转圈
            // Both ends travel 540 degrees per cycle, the tail accelerating (v*v) and the head
            // decelerating (1-(1-v)^2). With offset -90 and v = 0.5, start = -90 + 135 = 45 and
            // end = -90 + 405 = 315, a 270-degree arc; at v = 0 and v = 1 the sweep is zero.
            mStartDegree = mDegreeOffset + 3 * 180 * accVal;
            mEndDegree = mDegreeOffset + 3 * 180 * decVal;
            mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);
        } else if (mLoadingState == LOAD_SUCCESS) {
            if (!mLoadingIsRunning) {             //打对勾
                float length = mPathMeasure.getLength();
                // The ring has closed and mPathMeasure holds the check. The segment runs from
                // 0.28*v of its length to decVal of it, so at v = 1 the first 28%, which begins on
                // the ring, is trimmed and the mark starts inside the circle.
                mPathMeasure.getSegment(length * 0.28f * value, length * decVal, mDstPath, true);
            } else {
                // Once the sweep reaches 350 degrees or more, a nearly closed ring is drawn and
                // resetAnimator replaces the endless spin with the one-shot check animation, which
                // also clears mLoadingIsRunning so later frames take the branch above.
                if (Math.abs((mEndDegree - mStartDegree) - 360) <= 10 ||
                        mEndDegree - mStartDegree >= 360) {              //转一圈回到原点
                    mDstPath.addArc(mRectF, mStartDegree, 359.9f);
                    resetAnimator(LOAD_SUCCESS);
                } else if (Math.abs(mStartDegree % 360 - mAnchorAngle) <= 2) {                //转到原点
                    mStartDegree = mAnchorAngle;
                    mEndDegree = mDegreeOffset + 3 * 180 * decVal;
                    int canvasColor = (Integer) new ArgbEvaluator().evaluate(decVal, mLoadingColor, mLoadSuccessColor);
                    mPaint.setColor(canvasColor);
                    mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);
                } else if ((Math.abs(mDegreeOffset - 90) <= 10 && (mDegreeOffset + 3 * 180 * accVal) % 360 - mAnchorAngle <= 10 && (mDegreeOffset + 3 * 180 * accVal) % 360 - mAnchorAngle >= 0)) { //转到原点
                    mStartDegree = mDegreeOffset + 3 * 180 * accVal;
                    mEndDegree = mDegreeOffset + 3 * 180 * decVal;
                    mDstPath.addArc(mRectF, mStartDegree, (mEndDegree - mStartDegree));
                    float endDegree = mEndDegree + mAnchorAngle - mStartDegree;
                    mDegreeOffset = mDegreeOffset + mAnchorAngle - mStartDegree;
                    mEndDegree = endDegree;
                    mStartDegree = mAnchorAngle;
                } else {
                    // Tail not yet at the anchor: spin exactly as in the running state.
                    mStartDegree = mDegreeOffset + 3 * 180 * accVal;
                    mEndDegree = mDegreeOffset + 3 * 180 * decVal;
                    mDstPath.addArc(mRectF, mStartDegree, (mEndDegree - mStartDegree));
                }
            }

        } else if (mLoadingState == LOAD_FAILED) {



            if (!mLoadingIsRunning) {
                float length = mPathMeasure.getLength();
                // The fail line is 1.25 radii long; at v = 1 the segment starts 0.3 * 1.25 = 0.375
                // radii below the top, so the line shows from 0.625 radii above the centre to 0.25
                // below it.
                mPathMeasure.getSegment(length * 0.3f * value, length * decVal, mDstPath, true);
            } else {
                if (Math.abs((mEndDegree - mStartDegree) - 360) <= 10 ||
                        mEndDegree - mStartDegree >= 360) {              //转一圈回到原点
                    mDstPath.addArc(mRectF, mStartDegree, 359.9f);
                    resetAnimator(LOAD_FAILED);
                } else if (Math.abs(mStartDegree % 360 - mAnchorAngle) <= 2) {                //转到原点
                    mStartDegree = mAnchorAngle;
                    mEndDegree = mDegreeOffset + 3 * 180 * decVal;
                    int canvasColor = (Integer) new ArgbEvaluator().evaluate(decVal, mLoadingColor, mLoadFailColor);
                    mPaint.setColor(canvasColor);
                    mDstPath.addArc(mRectF, mStartDegree, mEndDegree - mStartDegree);
                } else if ((Math.abs(mDegreeOffset + 90) <= 10 && (mDegreeOffset + 3 * 180 * accVal) % 360 - mAnchorAngle <= 10 && (mDegreeOffset + 3 * 180 * accVal) % 360 - mAnchorAngle >= 0)) { //转到原点
                    mStartDegree = mDegreeOffset + 3 * 180 * accVal;
                    mEndDegree = mDegreeOffset + 3 * 180 * decVal;
                    mDstPath.addArc(mRectF, mStartDegree, (mEndDegree - mStartDegree));
                    float endDegree = mEndDegree + mAnchorAngle - mStartDegree;
                    mDegreeOffset = mDegreeOffset + mAnchorAngle - mStartDegree;
                    mEndDegree = endDegree;
                    mStartDegree = mAnchorAngle;
                } else {
                    mStartDegree = mDegreeOffset + 3 * 180 * accVal;
                    mEndDegree = mDegreeOffset + 3 * 180 * decVal;
                    mDstPath.addArc(mRectF, mStartDegree, (mEndDegree - mStartDegree));
                }
            }
        }
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        // The filter adds anti-aliasing and bitmap filtering to draws on this canvas. The paint is
        // in stroke style, so each drawCircle below draws a ring of radius half the square's
        // width.
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        switch (mLoadingState) {
            case LOAD_RUNNING:
                mPaint.setColor(mLoadingColor);
                canvas.drawPath(mDstPath, mPaint);
                break;
            case LOAD_SUCCESS:
                if (!mLoadingIsRunning) {    //打钩时有圆
                    mPaint.setColor(mLoadSuccessColor);
                    canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width() / 2, mPaint);
                    //加线改变颜色
                    if(mLoadSuccessColor==0xff77f27e){
                        mPaint.setColor(0xff23d41e);
                    }
                    // Rounds the check's bend with an 8 px radius; it is cleared right after so
                    // later draws with the shared paint are unaffected.
                    mPaint.setPathEffect(new CornerPathEffect(8));
                    canvas.drawPath(mDstPath, mPaint);
                    mPaint.setPathEffect(null);
                }else{
                    canvas.drawPath(mDstPath, mPaint);
                }
                break;
            case LOAD_FAILED:
                if (!mLoadingIsRunning) {      //画感叹号时有圆
                    mPaint.setColor(mLoadFailColor);
                    canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width() / 2, mPaint);

                    //加线改变颜色
                    if(mLoadFailColor==0xffffa800){
                        mPaint.setColor(0xffff7e00);
                    }
                    canvas.drawPath(mDstPath, mPaint);

                    // mDrawDot is set only when the fail animation ends. The wider stroke with the
                    // round cap makes the point a dot 0.55 radii below the centre (2r * 1.1 / 4),
                    // under the line ending at 0.25 radii; reset() later restores the normal
                    // width.
                    if (mDrawDot) {
                        mPaint.setStrokeWidth(mStokeWidth * 1.2f);
                        canvas.drawPoint(mRectF.centerX(), mRectF.centerY() + mRectF.width() * 1.1f / 4, mPaint);
                    }
                }else{
                    canvas.drawPath(mDstPath, mPaint);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return mLoadingAnimator != null && mLoadingAnimator.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int canvasWidth = bounds.width();
        int canvasHeight = bounds.height();
        int center_x = canvasWidth / 2;
        int center_y = canvasHeight / 2;
        // Radius is half the shorter side after padding. Example: 100 by 80 px at density 2 gives
        // padding 20 and radius (80 - 20) / 2 = 30, centred at (50, 40).
        int length = (Math.min(canvasWidth, canvasHeight) - dp2px(PADDING)) / 2;
        // The paths below depend on the new bounds, so a running spin is stopped and restarted.
        // stop() clears mPendingStart, which is why it is set afterwards. A success or fail result
        // in progress is kept and run out again after the restart.
        int resumeState = LOAD_IDLE;
        if (isRunning()) {
            resumeState = mLoadingState != LOAD_RUNNING ? mLoadingState : mPendingState;
            stop();
            mPendingStart = true;
        }
        // The square is placed from half the width and height alone, so it is relative to the
        // canvas origin, not to bounds.left and bounds.top.
        mRectF = new RectF(
                center_x - length,
                center_y - length,
                center_x + length,
                center_y + length
        );

        //对勾路径
        mSuccessPath = new Path();
        // The check starts on the ring at 200 degrees (x = -cos 20, y = -sin 20 in clockwise,
        // y-down angles), the success anchor, bends just left of and below the centre, and ends up
        // to the right.
        mSuccessPath.moveTo((float) (mRectF.centerX()-length*Math.cos(Math.PI*20/180)), (float) (mRectF.centerY()-length*Math.sin(Math.PI*20/180)));
        mSuccessPath.lineTo(mRectF.centerX() - 0.103f*length, mRectF.centerY() + 0.347f*length);
        mSuccessPath.lineTo(mRectF.centerX() + 0.49f*length, mRectF.centerY() - 0.347f*length);

        mFailPath = new Path();
        // The fail line runs from the top of the ring, the fail anchor, to a quarter radius below
        // the centre.
        mFailPath.moveTo(mRectF.centerX(), mRectF.centerY() - length);
        mFailPath.lineTo(mRectF.centerX(), mRectF.centerY() + length / 4.0f);
        mIsReady = true;
        if (mPendingStart) {
            if (resumeState == LOAD_SUCCESS || resumeState == LOAD_FAILED) {
                updateLoadingState(resumeState);
            } else {
                resetAnimator(LOAD_RUNNING);
            }
        }
    }


    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    /**
     * Called only from stop() after the animator is cancelled; returns every state field to idle
     * and restores paint colour and stroke width.
     */
    private void reset() {
        mLoadingState = LOAD_IDLE;
        mPendingState = LOAD_IDLE;
        mPendingStart = false;
        mLoadingAnimator = null;
        mLoadingIsRunning = false;
        mDrawDot = false;
        mAnchorAngle = 200;
        mDegreeOffset = -90;
        mPaint.setColor(mLoadingColor);
        mPaint.setStrokeWidth(mStokeWidth);
    }

    /**
     * Acts only when super reports a visibility change. Hiding stops the animation but records
     * whether it was running; showing again restarts a plain spin, whatever result state had been
     * reached.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean result = super.setVisible(visible, restart);
        if (result) {
            if (!visible) {
                boolean isRunning = isRunning();
                stop();
                mPendingStart = isRunning;
            } else {
                if (mPendingStart) {
                    resetAnimator(LOAD_RUNNING);
                }
            }
        }
        return result;
    }

    /**
     * If bounds are not yet known the request stays in mPendingStart; resetAnimator clears it once
     * the spin actually starts.
     */
    @Override
    public void start() {
        mPendingStart = true;
        resetAnimator(LOAD_RUNNING);
    }

    /**
     * Cancelling a started animator makes the shared listener report cancel and end while the old
     * state is still set; reset() then returns to idle. With no animator nothing is reset.
     */
    @Override
    public void stop() {
        mPendingStart = false;
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
            mLoadingAnimator.removeAllUpdateListeners();
            reset();
        }
    }

    /**
     * The single place that swaps animators. mLoadingState is assigned only after the old animator
     * is cancelled, so the listener's end callback still sees the previous state.
     */
    private void resetAnimator(int loadingState) {
        if (!mIsReady) {
            return;
        }
        mPendingStart = false;
        // Asking to spin while already spinning keeps the current animator and its phase.
        if (mLoadingIsRunning && loadingState == LOAD_RUNNING) {
            return;
        }
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
            mLoadingAnimator.removeAllUpdateListeners();
        }
        mLoadingState = loadingState;
        if (loadingState == LOAD_RUNNING) {
            mLoadingAnimator = createLoadingRunningAnimator();
            mLoadingAnimator.start();
            mLoadingIsRunning = true;
        } else if (loadingState == LOAD_SUCCESS) {
            mLoadingIsRunning = false;
            mLoadingAnimator = createLoadingSuccessAnimator();
            // calculateDstPath cuts segments from mPathMeasure, so it must hold the mark path
            // before the first frame.
            mPathMeasure.setPath(mSuccessPath, false);
            mLoadingAnimator.start();
        } else if (loadingState == LOAD_FAILED) {
            mLoadingIsRunning = false;
            // Cancelling the spin above runs onAnimationEnd, which sets mDrawDot because the state
            // is already LOAD_FAILED; clearing it here keeps the dot hidden until the fail
            // animation itself ends.
            mDrawDot = false;
            mLoadingAnimator = createLoadingFailAnimator();
            mPathMeasure.setPath(mFailPath, false);
            mLoadingAnimator.start();
        }
    }


    /**
     * While spinning, a result only changes mLoadingState and the anchor; the running animator
     * then carries the arc to the anchor and round to a full ring. From idle, a result starts a
     * spin with the base its catch branch needs (90 for success, -90 for failure) and parks the
     * result in mPendingState.
     */
    public void updateLoadingState(int loadingState) {
        switch (mLoadingState) {
            case LOAD_RUNNING:
                if (loadingState == LOAD_SUCCESS) {
                    mAnchorAngle = 200;
                    mLoadingState = LOAD_SUCCESS;
                } else if (loadingState == LOAD_FAILED) {
                    mAnchorAngle = -90;
                    mLoadingState = LOAD_FAILED;
                }
                break;
            case LOAD_IDLE:
                if (loadingState == LOAD_RUNNING) {
                    resetAnimator(loadingState);
                } else if (loadingState == LOAD_SUCCESS) {
                    mDegreeOffset = 90;
                    resetAnimator(LOAD_RUNNING);
                    mPendingState = LOAD_SUCCESS;
                } else if (loadingState == LOAD_FAILED) {
                    mDegreeOffset = -90;
                    resetAnimator(LOAD_RUNNING);
                    mPendingState = LOAD_FAILED;
                }
                break;
            // In a result state any new value, LOAD_RUNNING included, stops and returns to idle;
            // another call is needed to start again.
            default:
                stop();
                break;
        }
    }

    public void setAnimatorStart(float degreeOffset) {
        // Only ±90 (within 1e-6) is accepted because the repeat flip and the catch branches
        // compare the base against those two values.
        if (Math.abs(degreeOffset - 90) < 0.000001 || Math.abs(degreeOffset + 90) < 0.000001) {
            mDegreeOffset = degreeOffset;
        } else {
            throw new IllegalArgumentException("startDegree must be 90 or -90 degree");
        }
    }

    /**
     * One cycle per mLoadingDuration, repeated without end; the linear fraction goes to
     * calculateDstPath, which applies its own accelerate and decelerate curves.
     */
    private ValueAnimator createLoadingRunningAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(mLoadingDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(mLoadingAnimatorListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                calculateDstPath(valueAnimator.getAnimatedFraction());
                invalidateSelf();
            }
        });
        return animator;
    }

    /**
     * A single 200 ms pass that draws the check into the closed ring.
     */
    private ValueAnimator createLoadingSuccessAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        animator.addListener(mLoadingAnimatorListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                calculateDstPath(animation.getAnimatedFraction());


                invalidateSelf();
            }
        });
        return animator;
    }

    /**
     * Same as the success animator; only the path set on mPathMeasure differs.
     */
    private ValueAnimator createLoadingFailAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        animator.addListener(mLoadingAnimatorListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                calculateDstPath(animation.getAnimatedFraction());
                invalidateSelf();
            }
        });
        return animator;
    }

    /**
     * One instance is shared by all animators, so each callback branches on the current state
     * rather than on which animator fired.
     */
    private Animator.AnimatorListener createAnimatorListener() {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (mListener != null) {
                    mListener.onLoad(mLoadingState, LoadListener.ANIMATE_START, false);
                }
                // Applies a result parked by updateLoadingState so the spin heads for its anchor.
                if (mLoadingState == LOAD_RUNNING) {
                    if (mPendingState == LOAD_SUCCESS || mPendingState == LOAD_FAILED) {
                        mLoadingState = mPendingState;
                        mAnchorAngle = mPendingState == LOAD_SUCCESS ? 200 : -90;
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The dot appears only once the fail line is complete.
                if (mLoadingState == LOAD_FAILED) {
                    mDrawDot = true;
                    invalidateSelf();
                }
                if (mListener != null) {
                    // An endless spin can only end by being stopped, and is reported as
                    // LOAD_RUNNING, not finished; a mark animation ending, even by cancel, reports
                    // isFinished true.
                    if (mLoadingIsRunning) {
                        mListener.onLoad(LOAD_RUNNING, LoadListener.ANIMATE_END, false);
                    } else {
                        mListener.onLoad(mLoadingState, LoadListener.ANIMATE_END, mLoadingState != LOAD_RUNNING);
                    }

                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (mListener != null) {
                    mListener.onLoad(mLoadingState, LoadListener.ANIMATE_CANCEL, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

                if (mLoadingState == LOAD_RUNNING) {
                    // Flips the base so each cycle starts where the last ended: -90 + 540 = 450,
                    // the same angle as 90, and 90 + 540 = 630, the same as -90.
                    mDegreeOffset = Math.abs(mDegreeOffset - 90) < 10 ? -90 : 90;

                    if (mPendingState == LOAD_SUCCESS || mPendingState == LOAD_FAILED) {
                        mLoadingState = mPendingState;
                        mAnchorAngle = mPendingState == LOAD_SUCCESS ? 200 : -90;
                    }
                } else if (mLoadingState == LOAD_SUCCESS) {
                    // Success keeps 90-based cycles so its catch branch can match. Once the tail
                    // is pinned, the new base is the last head angle, so with decVal back at 0 the
                    // head resumes where it stopped and the sweep keeps growing across the repeat.
                    if (Math.abs(mDegreeOffset + 90) < 10) {
                        mDegreeOffset = 90;
                    } else if (Math.abs(mStartDegree - mAnchorAngle) <= 0.5f) {
                        mDegreeOffset = mEndDegree;
                    } else {
                        mDegreeOffset = -90;
                    }
                } else if (mLoadingState == LOAD_FAILED) {
                    // Mirror of the success case, keeping -90-based cycles for the failure catch.
                    if (Math.abs(mDegreeOffset - 90) < 10) {
                        mDegreeOffset = -90;
                    } else if (Math.abs(mStartDegree - mAnchorAngle) <= 0.5f) {
                        mDegreeOffset = mEndDegree;
                    } else {
                        mDegreeOffset = 90;
                    }
                }
                if (mListener != null) {
                    mListener.onLoad(mLoadingState, LoadListener.ANIMATE_REPEAT, false);
                }
            }
        };
    }

    /**
     * Converts dp to px with the system display density, adding 0.5 before truncating to round to
     * nearest.
     */
    private int dp2px(int dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    /**
     * Takes effect on the next spin animator created.
     */
    public void setLoadingDuration(long duration) {
        mLoadingDuration = duration;
    }


    /**
     * Applied to the paint at once and kept as the width reset() restores.
     */
    public void setPaintWidth(int px) {
        mStokeWidth = px;
        mPaint.setStrokeWidth(mStokeWidth);
    }

    /**
     * Any state other than success or failure sets the spinning colour, which the paint picks up
     * on the next spinning frame or reset().
     */
    public void setPaintColor(int stateType, @ColorInt int color) {
        if (stateType == LOAD_SUCCESS) {
            mLoadSuccessColor = color;
        } else if (stateType == LOAD_FAILED) {
            mLoadFailColor = color;
        } else {
            mLoadingColor = color;
        }
    }


    public void setLoadListener(LoadListener listener) {
        mListener = listener;
    }


    public interface LoadListener {
        int ANIMATE_START = 1;
        int ANIMATE_END = 2;
        int ANIMATE_CANCEL = 3;
        int ANIMATE_REPEAT = 4;

        /**
         * type is a LOAD_* state and state one of the ANIMATE_* codes; isFinished is true only at
         * the end of a success or fail mark animation.
         */
        void onLoad(int type, int state, boolean isFinished);
    }

}
