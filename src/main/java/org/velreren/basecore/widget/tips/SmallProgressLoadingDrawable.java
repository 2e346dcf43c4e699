/*
 * Draws a circular progress indicator whose look is driven by ValueAnimators. While loading it
 * shows an endless spinning arc. When a result arrives, the arc closes into a full circle and then
 * hands over to a short animator that draws a check mark for success, or a vertical stroke plus a
 * dot for failure. Each animator's update calls calculateDstPath, which rebuilds the shared
 * mDstPath from the fraction and the current state; draw() only strokes that path with the shared
 * Paint. onBoundsChange must run first: it builds the rect and the result paths, sets mIsReady and
 * starts the spin. One listener, shared by all animators, rotates the lap offset on each repeat,
 * applies a result queued while idle, reveals the failure dot and forwards events to the optional
 * LoadListener.
 */
package org.velreren.basecore.widget.tips;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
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

/**
 * Desc: 带动画效果的加载进度条Drawable, 三种状态:加载中(LOAD_RUNNING), 加载成功(LOAD_SUCCESS), 加载失败(LOAD_FAILED),
 * 默认状态:LOAD_IDLE,动画:加载中(绕圈), 加载成功(√),加载失败(!)
 */
public class SmallProgressLoadingDrawable extends Drawable implements Animatable {

    private static final String TAG = "ProgressLoadingDrawable";

    //画笔宽度
    private int mStokeWidth = dp2px(3);
    //加载颜色
    private static final int DEFAULT_LOADING_COLOR = 0xFF77F27E;
    /**
     * Same value as the loading default, so with no custom colours draw() swaps in its fixed
     * alternate success colour once the check mark is drawn.
     */
    private static final int DEFAULT_LOAD_SUCCESS_COLOR = 0xFF77F27E;
    //加载失败的颜色
    private static final int DEFAULT_LOAD_FAIL_COLOR = 0xFFFFA800;
    /**
     * The loading colour reaches the paint only in the constructor and reset(); it is also the
     * start colour of the blend when the arc turns into a result.
     */
    private int mLoadingColor = DEFAULT_LOADING_COLOR;
    private int mLoadSuccessColor = DEFAULT_LOAD_SUCCESS_COLOR;
    private int mLoadFailColor = DEFAULT_LOAD_FAIL_COLOR;
    /**
     * In calculateDstPath the accelerating curve moves the arc's tail and the decelerating curve
     * its head, so the head leads early in a lap and the tail catches up late.
     */
    private static final Interpolator ACC_INTERPOLATOR = new AccelerateInterpolator();
    private static final Interpolator DEC_INTERPOLATOR = new DecelerateInterpolator();
    //动画更新起始角度
    private float mStartDegree = 0;
    //动画更新结束角度
    private float mEndDegree = 0;
    //伪偏移量,模拟外部旋转动画
    private float mDegreeOffset = -90;
    /**
     * True while the endless spin animator drives the path, including the phase after a result is
     * set, when the arc closes into a circle; false once a result animator takes over or after
     * reset().
     */
    private boolean mLoadingIsRunning = false;
    /**
     * Set by the listener when the failure animator ends, so the dot under the stroke appears only
     * after the stroke is fully drawn.
     */
    private boolean mDrawDot = false;
    //切换到结果样式时圆弧起点对齐的锚点角度
    private int mAnchorAngle = 200;
    /**
     * Inset in dp taken off the smaller side in onBoundsChange; draw() also adds it as a pixel
     * count to the failure dot's y.
     */
    private static final int PADDING = 10;
    /**
     * These values also serve as the colour type for setPaintColor and as the fromeState passed to
     * LoadListener.
     */
    public static final int LOAD_RUNNING = 0;
    public static final int LOAD_SUCCESS = 1;
    public static final int LOAD_FAILED = 2;
    public static final int LOAD_IDLE = 3;
    private int mLoadingState = LOAD_IDLE;
    /**
     * Result requested while idle; the spin starts first and the repeat listener switches to this
     * state at the end of the first lap.
     */
    private int mPendingState = LOAD_IDLE;

    /**
     * Receives every event of the shared animator listener; fromeState is mLoadingState at the
     * moment of the event.
     */
    public interface LoadListener {
        int ANIMATE_START = 1;
        int ANIMATE_END = 2;
        int ANIMATE_CANCLE = 3;
        int ANIMATE_REPEAT = 4;

        /**
         * 加载进度回调
         *
         * @param fromeState   加载的起始状态
         * @param animateState 动画的执行进度
         * @param dataReady    数据是否准备好
         */
        void onLoad(int fromeState, int animateState, boolean dataReady);
    }

    /**
     * Becomes true only in onBoundsChange, after the rect and result paths exist; start() and
     * resetAnimator do nothing before that.
     */
    private boolean mIsReady = false;
    /**
     * The one animator currently owned; it is replaced on each state change and set to null by
     * reset().
     */
    private ValueAnimator mLoadingAnimator;
    private Paint mPaint;
    private RectF mRectF;
    /**
     * Measures whichever result path resetAnimator hands it, so the result animators can draw a
     * growing segment of that path.
     */
    private PathMeasure mPathMeasure;
    private Path mSuccessPath;
    private Path mFailPath;
    /**
     * Rebuilt from scratch on every animation frame and stroked as-is by draw().
     */
    private Path mDstPath;
    private LoadListener mListener;
    /**
     * The round cap gives the arc rounded ends and makes drawPoint render the failure dot as a
     * circle. The shared listener is created here because every animator attaches it.
     */
    public SmallProgressLoadingDrawable() {
        mPaint = new Paint();
        mPaint.setColor(mLoadingColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStokeWidth);
        mPaint.setAntiAlias(true);
        mPathMeasure = new PathMeasure();
        mDstPath = new Path();
        mLoadingAnimatorListener = createAnimatorListener();
    }

    /**
     * Builds all geometry for the new bounds and restarts the spin. Example: 48x48 px at density 2
     * gives dp2px(10)=20, drawWidth 28 and a radius of 14, so mRectF spans 10..38 on both axes
     * around the centre 24,24.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        int width = bounds.width();
        int height = bounds.height();
        int offsetX = width / 2;
        int offsetY = height / 2;
        int drawWidth = Math.min(width, height) - dp2px(PADDING);
        int paddingPx = drawWidth / 2;
        // A running or finished animator holds angles and state for the old rect, so the drawable
        // is reset to idle before the new rect and paths are built and the spin is started again.
        stop();
        mRectF = new RectF(offsetX - paddingPx, offsetY - paddingPx, offsetX + paddingPx, offsetY + paddingPx);
        //加载成功路径
        mSuccessPath = new Path();
        // Check mark: the left end lies on the circle at 20° above the horizontal, pushed 15 px
        // further left and up. The bottom vertex is a quarter radius below the centre. The right
        // end lies at 50° above the horizontal, pushed 15 px right and up.
        mSuccessPath.moveTo((float) (mRectF.centerX() - paddingPx * Math.cos(Math.PI / 9) - 15), (float) (mRectF.centerY() - paddingPx * Math.sin(Math.PI / 9) - 15));
        mSuccessPath.lineTo(mRectF.centerX(), mRectF.centerY() + paddingPx / 4f);
        mSuccessPath.lineTo((float) (mRectF.centerX() + paddingPx * Math.cos(5 * Math.PI / 18) + 15), (float) (mRectF.centerY() - paddingPx * Math.sin(5 * Math.PI / 18) - 15));
        //加载失败路径
        mFailPath = new Path();
        // The failure stroke runs down from the top of the circle to a quarter radius below the
        // centre, leaving room for the dot drawn later.
        mFailPath.moveTo(mRectF.centerX(), mRectF.centerY() - paddingPx);
        mFailPath.lineTo(mRectF.centerX(), mRectF.centerY() + paddingPx / 4f);
        mIsReady = true;
        // The stop() above cleared mLoadingIsRunning, so this starts a fresh lap; the offset is
        // -90°, the top of the circle in canvas angles.
        resetAnimator(LOAD_RUNNING);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Adds anti-alias and bitmap filtering to every paint drawn on this canvas and clears no
        // flags.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        switch (mLoadingState) {
            case LOAD_RUNNING:
                canvas.drawPath(mDstPath, mPaint);
                break;
            case LOAD_SUCCESS:
                // While the spin is still closing into a circle, the paint keeps the blended
                // colour set in calculateDstPath; only the check-mark phase switches to the
                // success colour.
                if (!mLoadingIsRunning) {
                    //先执行完加载状态的动画播放完
                    mPaint.setColor(mLoadSuccessColor);
                    // With the default success colour, a fixed alternate shade is used for the
                    // check mark instead.
                    if (mLoadSuccessColor == DEFAULT_LOADING_COLOR) {
                        mPaint.setColor(0xFF23D41E);
                    }
                }
                canvas.drawPath(mDstPath, mPaint);
                break;
            case LOAD_FAILED:
                if (!mLoadingIsRunning) {
                    mPaint.setColor(mLoadFailColor);
                    if (mLoadFailColor == DEFAULT_LOAD_FAIL_COLOR) {
                        mPaint.setColor(0xFFFF7E00);
                    }
                    canvas.drawPath(mDstPath, mPaint);
                    // The 1.2x stroke makes the round-capped point a heavier dot; the wider stroke
                    // stays on the paint until reset() or setPaintWidth runs.
                    if (mDrawDot) {
                        mPaint.setStrokeWidth(mStokeWidth * 1.2f);
                        // The dot's y is the centre plus 0.55 radius plus 10 px, below the
                        // stroke's lower end at the centre plus 0.25 radius.
                        canvas.drawPoint(mRectF.centerX(), mRectF.centerY() + mRectF.width() * 1.1f / 4 + PADDING, mPaint);
                    }
                } else {
                    canvas.drawPath(mDstPath, mPaint);
                }
                break;
            default:
                break;
        }
    }


    /**
     * One lap of the spin lasts 800 ms, with the fraction running linearly from 0 to 1 and
     * repeating forever, so it ends only through cancel(). Each repeat fires the listener that
     * rotates mDegreeOffset.
     */
    private ValueAnimator createLoadingRunningAnimator() {
        ValueAnimator loadingAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        loadingAnimator.setDuration(800);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.addListener(mLoadingAnimatorListener);
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                calculateDstPath(fraction);
                invalidateSelf();
            }
        });
        return loadingAnimator;
    }

    /**
     * 创建成功动画
     *
     * @return 成功动画
     */
    private ValueAnimator createLoadingSuccessAnimator() {
        // Runs once for 200 ms after the arc has closed; its updates draw a growing segment of the
        // check mark through mPathMeasure, and its end reports dataReady true.
        ValueAnimator successAnimator = ValueAnimator.ofFloat(0f, 1.f);
        successAnimator.setRepeatCount(0);
        successAnimator.setInterpolator(new LinearInterpolator());
        successAnimator.setDuration(200);
        successAnimator.addListener(mLoadingAnimatorListener);
        successAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                calculateDstPath(fraction);
                invalidateSelf();
            }
        });
        return successAnimator;
    }

    /**
     * 创建失败动画
     *
     * @return 失败的动画
     */
    private ValueAnimator createLoadingFailAnimator() {
        // Same one-shot 200 ms shape as the success animator; its end also sets mDrawDot through
        // the listener.
        ValueAnimator failAnimator = ValueAnimator.ofFloat(0f, 1.f);
        failAnimator.setRepeatCount(0);
        failAnimator.setInterpolator(new LinearInterpolator());
        failAnimator.setDuration(200);
        failAnimator.addListener(mLoadingAnimatorListener);
        failAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                calculateDstPath(fraction);
                invalidateSelf();
            }
        });
        return failAnimator;
    }

    /**
     * 动画回调
     */
    private Animator.AnimatorListener mLoadingAnimatorListener;

    /**
     * Each callback forwards to mListener with the state current at that moment. cancel() on a
     * running ValueAnimator also triggers onAnimationEnd, so a cancelled spin reports both cancel
     * and end.
     */
    private Animator.AnimatorListener createAnimatorListener() {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListener != null) {
                    mListener.onLoad(mLoadingState, LoadListener.ANIMATE_START, false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reveals the failure dot once the stroke is complete; the explicit redraw is
                // needed because no further update frames follow.
                if (mLoadingState == LOAD_FAILED) {
                    mDrawDot = true;
                    invalidateSelf();
                }
                if (mListener != null) {
                    // dataReady is true for every end outside LOAD_RUNNING, which includes a spin
                    // cancelled while switching to a result.
                    mListener.onLoad(mLoadingState, LoadListener.ANIMATE_END, mLoadingState != LOAD_RUNNING);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mListener != null) {
                    mListener.onLoad(mLoadingState, LoadListener.ANIMATE_CANCLE, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each lap moves both ends of the arc by 540°, one and a half turns. A lap from
                // -90° ends at 450°, the same as 90°, and a lap from 90° ends at 630°, the same as
                // -90°. Toggling the offset lets the next lap start where the last one stopped.
                if (mLoadingState == LOAD_RUNNING) {
                    mDegreeOffset = Math.abs(mDegreeOffset - 90) < 10 ? -90 : 90;
                    //移动到终点后重新计算插值
                    if (mPendingState == LOAD_SUCCESS || mPendingState == LOAD_FAILED) {
                        // A result queued while idle takes effect only at a lap boundary, using
                        // the same anchor angles as updateLoadingState.
                        mLoadingState = mPendingState;
                        mAnchorAngle = mPendingState == LOAD_SUCCESS ? 200 : -90;
                    }
                } else if (mLoadingState == LOAD_SUCCESS) {
                    //加载成功时如果结束角度是-90度,直接跳到90度
                    if (Math.abs(mDegreeOffset + 90) < 10) {
                        mDegreeOffset = 90;
                        //接近拖尾位置,样式为较短圆弧
                    } else if (Math.abs(mStartDegree - mAnchorAngle) <= 0.5f) {
                        // Once the tail is pinned to the anchor, the next lap starts from the
                        // current head. The head keeps growing without a jump, because at f = 0
                        // the new head equals the old one.
                        mDegreeOffset = mEndDegree;
                    } else {
                        mDegreeOffset = -90;
                    }
                } else if (mLoadingState == LOAD_FAILED) {
                    //加载失败时如果结束角度是90度,直接跳到-90度
                    if (Math.abs(mDegreeOffset - 90) < 10) {
                        // For offsets of ±90° this is the same toggle as in a running lap. An
                        // offset moved elsewhere by anchoring falls back to 90° here, and to -90°
                        // in the success branch.
                        mDegreeOffset = -90;
                        //接近拖尾位置,样式为较短圆弧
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
     * Rounds half up by adding 0.5 before truncation, using the system display density. For
     * example, 3 dp at density 2.75 gives 8.25 + 0.5, truncated to 8.
     */
    private int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }

    /**
     * Returns every field that a lap or result changes to its start value, so the next spin begins
     * at -90° with the loading colour and base stroke width. Clearing mPendingState also drops any
     * queued result.
     */
    private void reset() {
        mLoadingState = LOAD_IDLE;
        mPendingState = LOAD_IDLE;
        mLoadingAnimator = null;
        mLoadingIsRunning = false;
        mDrawDot = false;
        mAnchorAngle = 200;
        mDegreeOffset = -90;
        mPaint.setColor(mLoadingColor);
        mPaint.setStrokeWidth(mStokeWidth);
    }

    /**
     * @param state 加载状态
     */
    private void resetAnimator(int state) {
        // Before onBoundsChange there is no rect or path to animate, so the request is dropped and
        // mLoadingState is left unchanged.
        if (!mIsReady) {
            return;
        }
        // Keeps an active spin going instead of restarting it, which would make the arc jump back.
        if (mLoadingIsRunning && state == LOAD_RUNNING) {
            return;
        }
        if (mLoadingAnimator != null) {
            // Removing the update listeners stops the cancelled animator from calling
            // calculateDstPath again. This also runs when resetAnimator is called from inside that
            // animator's own update.
            mLoadingAnimator.cancel();
            mLoadingAnimator.removeAllUpdateListeners();
        }
        if (state == LOAD_RUNNING) {
            mLoadingAnimator = createLoadingRunningAnimator();
            mLoadingAnimator.start();
            mLoadingIsRunning = true;
        } else if (state == LOAD_SUCCESS) {
            mLoadingIsRunning = false;
            mLoadingAnimator = createLoadingSuccessAnimator();
            // Set before start(), since every update of this animator reads the measured path.
            mPathMeasure.setPath(mSuccessPath, false);
            mLoadingAnimator.start();
        } else if (state == LOAD_FAILED) {
            mLoadingIsRunning = false;
            // Cancelling the spin above can run onAnimationEnd while the state is already
            // LOAD_FAILED, which sets mDrawDot. Clearing it here keeps the dot hidden until the
            // failure animator ends.
            mDrawDot = false;
            mLoadingAnimator = createLoadingFailAnimator();
            mPathMeasure.setPath(mFailPath, false);
            mLoadingAnimator.start();
        }
        // Assigned last, so the old animator's cancel and end callbacks see mLoadingState as it
        // was before this call.
        mLoadingState = state;
    }


    /**
     * 根据动画插值计算当前进度对应的路径
     *
     * @param fraction 当前动画值
     */
    private void calculateDstPath(float fraction) {
        //修改比例更新切线对应的坐标点
        float accFraction = ACC_INTERPOLATOR.getInterpolation(fraction);
        // The default curves give acc = f² and dec = 1 - (1 - f)²; at f = 0.5 they are 0.25 and
        // 0.75.
        float deFraction = DEC_INTERPOLATOR.getInterpolation(fraction);
        // Cleared so that each frame draws only the newly computed arc or segment.
        mDstPath.reset();
        //如果是加载状态
        if (mLoadingState == LOAD_RUNNING) {
            // The sweep is (dec - acc) × 540 = 1080·f·(1 - f). It is zero at both ends of a lap
            // and 270° at f = 0.5, where the arc runs from offset + 135° to offset + 405°.
            mStartDegree = mDegreeOffset + accFraction * 540;
            mEndDegree = mDegreeOffset + deFraction * 540;
            mDstPath.addArc(this.mRectF, mStartDegree, mEndDegree - mStartDegree);
            //加载成功或者失败的路径
        } else if (mLoadingState == LOAD_SUCCESS) {
            //播放本轮动画后直接显示成功样式
            if (!mLoadingIsRunning) {
                // Draws the segment from 0.25·f·L to 0.85·dec·L of the check mark: it starts empty
                // and ends as the part between 25% and 85% of the path's length.
                float pathLength = mPathMeasure.getLength();
                mPathMeasure.getSegment(fraction * pathLength * 0.25f, deFraction * pathLength * 0.85f, mDstPath, true);
                //加载状态
            } else {
                // Uses the previous frame's ends. These come near a full turn only after the tail
                // is pinned at the anchor while the head keeps advancing.
                float animaDegree = mEndDegree - mStartDegree;
                //够合并为一个正圆
                if (Math.abs(animaDegree - 360) <= 10 || (mEndDegree - mStartDegree) >= 360) {
                    mDstPath.addArc(this.mRectF, mStartDegree, 359.9f);
                    // Closing the circle hands over to the check-mark animator; resetAnimator
                    // cancels this very spin from inside its own update and clears
                    // mLoadingIsRunning.
                    resetAnimator(LOAD_SUCCESS);
                    //圆弧完成,需要移动到对应插值
                } else if (Math.abs(mStartDegree % 360 - mAnchorAngle) <= 2) {
                    // Pins the tail at the anchor (200° for success) so only the head moves, while
                    // the colour blends from the loading colour to the result colour along dec.
                    // Java's % keeps the sign, so once pinned, start % 360 equals the anchor and
                    // this branch stays selected.
                    this.mStartDegree = mAnchorAngle;
                    this.mEndDegree = mDegreeOffset + deFraction * 540;
                    //加载成功状态
                    int loadColor = (int) new ArgbEvaluator().evaluate(deFraction, mLoadingColor, mLoadSuccessColor);
                    mPaint.setColor(loadColor);
                    mDstPath.addArc(this.mRectF, mStartDegree, mEndDegree - mStartDegree);
                } else {
                    //滑动操作
                    if (!(Math.abs(mDegreeOffset - 90) <= 10 && (mDegreeOffset + accFraction * 540) % 360 - mAnchorAngle <= 10 && (mDegreeOffset + accFraction * 540) % 360 - mAnchorAngle >= 0)) {
                        this.mStartDegree = mDegreeOffset + accFraction * 540;
                        this.mEndDegree = mDegreeOffset + deFraction * 540;
                        mDstPath.addArc(this.mRectF, mStartDegree, mEndDegree - mStartDegree);
                    } else {
                        //到达贡献节点,修正偏移量
                        this.mStartDegree = mDegreeOffset + accFraction * 540;
                        this.mEndDegree = mDegreeOffset + deFraction * 540;
                        mDstPath.addArc(this.mRectF, mStartDegree, mEndDegree - mStartDegree);
                        // Draws this frame unchanged, then shifts the offset and head back by the
                        // overshoot so the tail sits exactly on the anchor for the next frame.
                        // Example: offset 90° and a tail at 205° with anchor 200° give offset 85°,
                        // the head 5° lower and the tail at 200°.
                        mDegreeOffset = mDegreeOffset + mAnchorAngle - mStartDegree;
                        mEndDegree = mEndDegree + mAnchorAngle - mStartDegree;
                        mStartDegree = mAnchorAngle;
                    }
                }
            }
        } else if (mLoadingState == LOAD_FAILED) {
            if (!mLoadingIsRunning) {
                float pathLength = mPathMeasure.getLength();
                // Draws the segment from 0.3·f·L to dec·L of the downward stroke: it grows from
                // the top and ends as the lower 70% of the line.
                mPathMeasure.getSegment(fraction * pathLength * 0.3f, deFraction * pathLength, mDstPath, true);
            } else {
                float animaDegree = mEndDegree - mStartDegree;
                if (Math.abs(animaDegree - 360) <= 10 || (mEndDegree - mStartDegree) >= 360) {
                    mDstPath.addArc(this.mRectF, mStartDegree, 359.9f);
                    resetAnimator(LOAD_FAILED);
                    //圆弧完成,需要移动到对应插值
                } else if (Math.abs(mStartDegree % 360 - mAnchorAngle) <= 2) {//处理滑动
                    // For failure the anchor is -90°. A lap with offset -90° has its tail at -90°
                    // when f = 0, and -90 % 360 stays -90 in Java, so the tail is pinned from that
                    // lap's first frame while the head runs on.
                    this.mStartDegree = mAnchorAngle;
                    this.mEndDegree = mDegreeOffset + deFraction * 540;
                    int loadColor = (int) new ArgbEvaluator().evaluate(deFraction, mLoadingColor, mLoadFailColor);
                    mPaint.setColor(loadColor);
                    mDstPath.addArc(this.mRectF, mStartDegree, mEndDegree - mStartDegree);
                } else {
                    // Mirrors the success snap window, but requires a lap that started near -90°.
                    if (!(Math.abs(mDegreeOffset + 90) <= 10 && (mDegreeOffset + accFraction * 540) % 360 - mAnchorAngle <= 10 && (mDegreeOffset + accFraction * 540) % 360 - mAnchorAngle >= 0)) {
                        this.mStartDegree = mDegreeOffset + accFraction * 540;
                        this.mEndDegree = mDegreeOffset + deFraction * 540;
                        mDstPath.addArc(this.mRectF, mStartDegree, mEndDegree - mStartDegree);
                    } else {
                        //到达贡献节点,修正偏移量
                        this.mStartDegree = mDegreeOffset + accFraction * 540;
                        this.mEndDegree = mDegreeOffset + deFraction * 540;
                        mDstPath.addArc(this.mRectF, mStartDegree, mEndDegree - mStartDegree);
                        mDegreeOffset = mDegreeOffset + mAnchorAngle - mStartDegree;
                        mEndDegree = mEndDegree + mAnchorAngle - mStartDegree;
                        mStartDegree = mAnchorAngle;
                    }
                }
            }
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // Applies to both the arc and the dot, as they share one paint.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Everything outside the thin strokes stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (!mIsReady) {
            return;
        }
        // Behaves like a fresh spin request; a spin already running is left as is.
        resetAnimator(LOAD_RUNNING);
    }

    /**
     * 更新状态
     *
     * @param loadState 加载状态,参考{@link #LOAD_FAILED} {@link #LOAD_IDLE},{@link #LOAD_RUNNING} {@link #LOAD_SUCCESS}
     */
    public void updateLoadingState(int loadState) {
        // Transitions depend on the current state. While spinning, a result only flips
        // mLoadingState, and the running animator carries the arc into that result. While idle, a
        // result first starts the spin and is queued in mPendingState until the first lap ends. In
        // a result state any call stops everything and returns to idle, so a new spin needs a
        // second call.
        switch (mLoadingState) {
            case LOAD_RUNNING:
                //加载中时,切换到结果状态并设置对应的锚点角度
                if (loadState == LOAD_SUCCESS) {
                    // mLoadingIsRunning stays true, so calculateDstPath takes the closing-arc
                    // branch on the next frame.
                    mLoadingState = LOAD_SUCCESS;
                    mAnchorAngle = 200;
                } else if (loadState == LOAD_FAILED) {
                    mLoadingState = LOAD_FAILED;
                    mAnchorAngle = -90;
                }
                break;
            case LOAD_IDLE://初始状态
                if (loadState == LOAD_RUNNING) {
                    // Set before resetAnimator, so the state is LOAD_RUNNING even when no animator
                    // can start yet; onBoundsChange starts the spin later.
                    mLoadingState = loadState;
                    resetAnimator(loadState);
                } else if (loadState == LOAD_SUCCESS) {
                    resetAnimator(LOAD_RUNNING);
                    // If bounds are not yet set, no animator exists, so the stop() in
                    // onBoundsChange leaves this queued value in place and it applies after the
                    // first lap there.
                    mPendingState = LOAD_SUCCESS;
                } else if (loadState == LOAD_FAILED) {
                    resetAnimator(LOAD_RUNNING);
                    mPendingState = LOAD_FAILED;
                }
                break;
            default:
                // Ignores loadState: any call while a result is shown clears back to idle.
                stop();
                break;
        }
    }

    @Override
    public void stop() {
        // With no animator there is nothing to stop and the fields are left as they are; otherwise
        // the drawable returns to idle.
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
            mLoadingAnimator.removeAllUpdateListeners();
            reset();
        }
    }

    @Override
    public boolean isRunning() {
        // True for the spin and for a result animator while it plays; false once it ends or after
        // stop().
        return mLoadingAnimator != null && mLoadingAnimator.isRunning();
    }

    public void setLoadListener(LoadListener listener) {
        mListener = listener;
    }

    /**
     * 设置画笔颜色
     *
     * @param colorType 颜色类型,有{@link #LOAD_SUCCESS} {@link #LOAD_RUNNING}和{@link #LOAD_FAILED}
     * @param color     RGB颜色
     */
    public void setPaintColor(int colorType, @ColorInt int color) {
        // Any other type, LOAD_IDLE included, sets the loading colour, which the paint picks up at
        // the next reset().
        if (colorType == LOAD_SUCCESS) {
            mLoadSuccessColor = color;
        } else if (colorType == LOAD_FAILED) {
            mLoadFailColor = color;
        } else {
            mLoadingColor = color;
        }
    }

    public void setPaintWidth(int width) {
        // Takes raw pixels, unlike the dp default; this value is also what reset() restores after
        // the failure dot's wider stroke.
        mStokeWidth = width;
        mPaint.setStrokeWidth(mStokeWidth);
    }

}
