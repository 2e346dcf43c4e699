/*
 * Draws a PK panel for two sides: a popularity label and count at each top corner, two bent lines
 * under them, a ring split into a right and a left arc sized by the two counts, "VS" at the ring's
 * center and a participant total below it. Frames are driven by MSG_KEY_RING messages. With a
 * plain View each message only invalidates the view. With a SurfaceView a private HandlerThread
 * locks the holder's canvas and calls startDraw itself. changeCount rebuilds the arc state with
 * zero sweep, and each later frame grows the right arc, then the left, by SPEED degrees and queues
 * the next frame until both are complete. A caught drawing exception sets forceFinished, which
 * makes the remaining steps return early.
 */
package com.velreren.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.text.DecimalFormat;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 刷跑人pk 角标圆环绘制工具
 */
public class RunManPKViewDrawer {

    private final String TEXT_VS = "VS";
    private final String TEXT_HOT = "人气值";
    private final String TEXT_IN = "人参与";

    private Context mContext;
    private ResourcesToolForPlugin mResourcesTool;

    private View mView;

    private Handler mHandler;
    /**
     * Degrees added to an arc's sweep per frame; an arc of 250 degrees finishes in 17 frames (16
     * steps of 15, then 10).
     */
    private int SPEED = 15;
    /**
     * Gap in degrees left after each arc's end, so the two arcs never touch.
     */
    private int DIVIDE = 2;
    /**
     * When both arcs are wider than this many degrees, getStartAngle starts the right arc at a
     * fixed 272 degrees.
     */
    private int MIN_ANGLE = 90;
    /**
     * Ring stroke width in dp; the stroke is centered on the ring's circle, so it reaches 5 dp
     * past mRadius on each side.
     */
    private int RING_BODER_WIDTH = 10;
    /**
     * Lowest left arc width in degrees when both counts are positive; the same amount is also kept
     * free for the right arc at the top end.
     */
    private int MIN_SIDE_ANGLE = 2;
    private final int MSG_KEY_RING = 100;

    private final int TOP_TEXT_MARGIN = 10;
    private final int HORIZONTAL_MARGIN = 0;
    private final int TOP_LINE_MARGIN = 5;
    private final int TOP_TEXT_H_MARGIN = 5;

    private final int TOP_TEXT_SIZE_SP = 13;
    private final int VS_TEXT_SIZE_SP = 45;
    private final int TOTAL_TEXT_SIZE_SP = 13;

    private int COLOR_RING_LEFT = 0;
    private int COLOR_RING_RIGHT = 0;
    private int COLOR_LINE = 0;
    private int COLOR_TEXT_TOP_HOT = 0;
    private int COLOR_TEXT_TOP_COUNT_LEFT = 0;
    private int COLOR_TEXT_TOP_COUNT_RIGHT = 0;
    private int COLOR_TEXT_VS = 0;
    private int COLOR_TEXT_TOTAL = 0;

    private SurfaceHolder mSurfaceHolder;
    /**
     * True for the View constructor: frames are then requested by invalidate instead of being
     * drawn on the drawing thread.
     */
    private boolean drawOnUIThread = false;
    /**
     * Set by any caught drawing exception, or by stopDraw on the UI path; draw steps return early
     * while it holds, and both startDraw methods clear it.
     */
    private boolean forceFinished = false;
    /**
     * Set when stopDraw quits the drawing thread's looper, so startDraw(SurfaceHolder) knows to
     * start a new thread.
     */
    private boolean mLooperQuit = false;

    //左右两部分人数
    private int mCountLeft;
    private int mCountRight;
    /**
     * Shown by drawTextTotal; only stored when a left or right count changes.
     */
    private int mUserJoinCount;
    //画笔信息
    private Paint mRingPaint;
    private TextPaint mTextPaint;
    private Paint mLinePaint;

    private int mViewHeight;
    private int mViewWidth;

    //圆环半径和中心点
    private int mRadius;
    /**
     * Ring center in pixels, x then y; computed once in startDraw and also used as the baseline
     * for the center texts.
     */
    private float[] mCenter;
    /**
     * Square bounds of the ring, built once when the first arc is drawn.
     */
    private RectF mRectF;

    /**
     * Y of the horizontal line segments, cached after the first frame.
     */
    private int mTopLineBaseY;

    private DrawRingState mLeftState;
    private DrawRingState mRightState;

    /**
     * Selects the background drawing thread; frames start only after startDraw(SurfaceHolder)
     * supplies the holder. initContext must run first because colors and dp sizes read mContext,
     * and initColor must run before initPaint because the line paint reads COLOR_LINE.
     */
    public RunManPKViewDrawer(SurfaceView surfaceView, int placeholder) {
        mView = surfaceView;

        initContext();
        initHandler(false);
        initColor();
        initPaint();
        initState();
    }

    /**
     * The handler runs on the calling thread's looper and each frame only invalidates the view, so
     * the view's drawing has to call startDraw(Canvas) for anything to appear.
     */
    public RunManPKViewDrawer(View view) {
        mView = view;
        initContext();
        initHandler(true);
        initColor();
        initPaint();
        initState();
    }

    /**
     * With both counts still zero the arcs are built as two near-equal halves (179 and 177
     * degrees) already at full sweep, so the first frame shows them without animation.
     */
    private void initState() {
        mRightState = new DrawRingState();
        mLeftState = new DrawRingState();
        buildDrawRingState(true);
    }

    //构建绘制圆环的数据
    private void buildDrawRingState(boolean shouldAnim) {
        // The right arc takes what remains of the circle after the left arc and two DIVIDE gaps; a
        // left angle of 0 gives it the full 360.
        int leftAngle = getLeftAngle();
        int rightAngle = leftAngle == 0 ? 360 : 360 - DIVIDE * 2 - leftAngle;

        int rightStartAngle = getStartAngle(leftAngle, rightAngle);
        mRightState.start = rightStartAngle;
        mRightState.end = rightStartAngle + rightAngle;
        // Passing true stores the full sweep, so shouldAgain sees the arc as done and nothing
        // animates; passing false starts from 0, so frames grow it.
        mRightState.sweep = shouldAnim ? mRightState.end - mRightState.start : 0;
        mRightState.valid = true;

        // Angles may pass 360 and drawArc wraps them: equal counts give the right arc 272 to 450
        // and the left arc 452 to 630.
        int leftStartAngle = mRightState.end + DIVIDE;
        mLeftState.start = leftStartAngle;
        mLeftState.end = leftStartAngle + leftAngle;
        mLeftState.sweep = shouldAnim ? mLeftState.end - mLeftState.start : 0;
        // With a zero sweep the left arc stays hidden until the right arc's last step sets valid
        // in drawRing.
        mLeftState.valid = shouldAnim;
    }

    private int getStartAngle(int leftAngle, int rightAngle) {
        // When both arcs are wide, the right arc begins just past the top (270 plus the gap), so
        // the split points sit near the top and the bottom.
        if (leftAngle > MIN_ANGLE && rightAngle > MIN_ANGLE) {
            return 272;
        }

        int startRightAngle;
        // Otherwise the smaller arc is centered on an upper diagonal. A 56-degree right arc starts
        // at 315 - 28 + 1 = 288 and ends at 344. A 56-degree left arc makes the right arc start at
        // 225 + 28 + 1 = 254, which puts the left arc at 556 to 612, that is 196 to 252.
        if (leftAngle >= rightAngle) {
            startRightAngle = 315 - rightAngle / 2;
        } else {
            startRightAngle = 225 + leftAngle / 2;
        }

        return startRightAngle + DIVIDE / 2;
    }

    private int getLeftAngle() {
        // With a non-positive left count, some right people give 0, so the right arc fills the
        // circle; both sides empty give 179, which splits the circle evenly.
        if (mCountLeft <= 0) {
            return mCountRight > 0 ? 0 : 180 - DIVIDE / 2;
        }

        // With only left people, 360 makes the left arc cover the whole circle.
        if (mCountRight <= 0) {
            return 360;
        }

        // Share of the 356 degrees left after both gaps, truncated: 30 against 70 gives 0.3 * 356
        // = 106.8, so 106.
        int leftAngle = (int) ((float) mCountLeft / (mCountLeft + (float) mCountRight) * (360 - DIVIDE * 2));

        // Clamp so each side keeps at least MIN_SIDE_ANGLE: 999 against 1 gives 355, which exceeds
        // 356 - 2, so the left arc becomes 353 and the right arc 3.
        if (leftAngle < MIN_SIDE_ANGLE) {
            leftAngle = MIN_SIDE_ANGLE;
        } else if (leftAngle + MIN_SIDE_ANGLE > 360 - DIVIDE * 2) {
            leftAngle = leftAngle - MIN_SIDE_ANGLE;
        }

        return leftAngle;
    }

    private void initHandler(boolean drawOnUIThread) {
        this.drawOnUIThread = drawOnUIThread;
        if (drawOnUIThread) {
            this.mHandler = new MyHandler();
        } else {
            //如果不在UI线程绘制，单开一个线程来维护消息队列
            HandlerThread handlerThread = new HandlerThread("drawing");
            handlerThread.setPriority(Thread.NORM_PRIORITY);
            // The thread must be started before getLooper can return its looper.
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            this.mHandler = new MyHandler(looper);
        }
    }

    private class MyHandler extends Handler {

        /**
         * Binds to the looper of the thread that creates the drawer.
         */
        public MyHandler() {
        }

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_KEY_RING) {
                // UI path: the view redraws later through its own drawing. Surface path: the frame
                // is drawn right here on the drawing thread, and drawRing posts the canvas.
                if (drawOnUIThread && mView != null) {
                    mView.invalidate();
                } else if (mSurfaceHolder != null) {
                    try {
                        Canvas canvas = mSurfaceHolder.lockCanvas();
                        if (canvas != null) {
                            startDraw(canvas);
                        }
                    } catch (Exception e) {
                        // No further frame is queued after a failed lock, so the animation loop
                        // ends here.
                        forceFinished = true;
                    }
                }
            }
        }
    }

    /**
     * 更新绘图信息
     *
     * @param countLeft  左边人数
     * @param countRight 右边人数
     */
    public void changeCount(int countLeft, int countRight, int userCount) {
        //没有数据变化，不重新绘图
        if (countLeft == mCountLeft && countRight == mCountRight) {
            return;
        }

        // Only a change of the left or right count reaches this point, so a new userCount on its
        // own is dropped.
        mCountLeft = countLeft;
        mCountRight = countRight;
        mUserJoinCount = userCount;

        // Drops any queued frame and queues none, so the rebuilt arcs first appear when startDraw
        // next runs.
        mHandler.removeMessages(MSG_KEY_RING);
        if (mRightState == null) {
            mRightState = new DrawRingState();
        }
        if (mLeftState == null) {
            mLeftState = new DrawRingState();
        }
        // Zero sweeps: the right arc grows from nothing first, then the left.
        buildDrawRingState(false);
    }

    /**
     * 绘制逻辑
     *
     * @param canvas 画布
     */
    public void startDraw(Canvas canvas) {
        // A pending frame is dropped because drawRing queues the next one itself when needed.
        mHandler.removeMessages(MSG_KEY_RING);
        forceFinished = false;
        mViewWidth = mView.getWidth();
        mViewHeight = mView.getHeight();

        // Layout values are computed once and kept: the line sits at label height plus 10 dp plus
        // 5 dp, which is 5 dp below the labels' baseline.
        if (mTopLineBaseY <= 0) {
            mTopLineBaseY = getTopTextHeight() + dpToPx(TOP_TEXT_MARGIN) + dpToPx(TOP_LINE_MARGIN);
        }
        // The radius is fixed in dp, while the center's x comes from the width read on this first
        // frame.
        if (mRadius <= 0) {
            mRadius = getRadius();
            mCenter = getCenter();
        }

        // Text uses mCenter computed above. drawRing must run last because it posts the surface
        // canvas and queues the next frame.
        drawText(canvas);
        drawLine(canvas);
        drawRing(canvas);
    }

    /**
     * 结束绘图
     */
    public void stopDraw() {
        // The UI path sets forceFinished, which the next startDraw(Canvas) clears again. The
        // surface path ends the drawing thread, and startDraw(SurfaceHolder) later starts a fresh
        // one.
        mHandler.removeMessages(MSG_KEY_RING);
        if (drawOnUIThread) {
            forceFinished = true;
        } else {
            mHandler.getLooper().quit();
            mLooperQuit = true;
        }
    }

    private void initPaint() {
        mRingPaint = initRingPaint();
        mTextPaint = initTextPaint();
        mLinePaint = initLinePaint();
    }

    private TextPaint initTextPaint() {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        return paint;
    }

    private Paint initLinePaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(COLOR_LINE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        return paint;
    }

    private Paint initRingPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(dpToPx(RING_BODER_WIDTH));
        return paint;
    }

    private void initContext() {
        // Colors and dp conversions below resolve through this context and resource tool.
        mContext = ContextUtils.getOriginalContext(mView.getContext());
        mResourcesTool = ContextUtils.getHostResourceTool(mContext);
    }

    private void drawText(Canvas canvas) {
        drawTopText(canvas, false);
        drawTopText(canvas, true);
        drawTextTotal(canvas);
        drawTextVS(canvas);
    }

    private void drawTextTotal(Canvas canvas) {
        mTextPaint.setTextSize(spToPx(TOTAL_TEXT_SIZE_SP));
        mTextPaint.setColor(COLOR_TEXT_TOTAL);
        String text;
        // Above 100000 the total is shown in units of 10000 with one decimal: 123456 gives
        // 12.3456, formatted as "12.3", then "万" and the suffix. A total of exactly 100000 is
        // printed in full.
        if (mUserJoinCount > 100000) {
            DecimalFormat format = new DecimalFormat(".#");
            text = format.format((float) mUserJoinCount / 10000) + "万" + TEXT_IN;
        } else {
            text = mUserJoinCount + TEXT_IN;
        }
        drawText(text, canvas, false);
    }

    private void drawText(String text, Canvas canvas, boolean isBold) {
        if (forceFinished) {
            return;
        }

        Rect textRect = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), textRect);
        // The text is centered horizontally on its measured bounds. Its baseline is the ring
        // center, or 25 dp lower for the non-bold total line.
        int x = mViewWidth / 2 - textRect.width() / 2;
        int y = (int) mCenter[1];
        if (!isBold) {
            y += dpToPx(25);
        }
        try {
            canvas.drawText(text, x, y, mTextPaint);
        } catch (Exception e) {
            forceFinished = true;
        }
    }

    private void drawTextVS(Canvas canvas) {
        mTextPaint.setTextSize(spToPx(VS_TEXT_SIZE_SP));
        mTextPaint.setColor(COLOR_TEXT_VS);
        // The bold italic typeface stays on the shared text paint, so later text from this drawer
        // is drawn with it too.
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        mTextPaint.setTypeface(typeface);
        drawText(TEXT_VS, canvas, true);
    }

    private void drawTopText(Canvas canvas, boolean rightFlag) {
        if (forceFinished) {
            return;
        }
        mTextPaint.setTextSize(spToPx(TOP_TEXT_SIZE_SP));
        mTextPaint.setColor(COLOR_TEXT_TOP_HOT);
        String countString = getCountFormatString(rightFlag);

        // The left group starts 5 dp from the left edge. The right group is shifted left by the
        // label width, the count width and 5 dp, so with the 3 dp gap before the count it ends 2
        // dp from the right edge.
        int startX = dpToPx(TOP_TEXT_H_MARGIN);
        Rect rect = new Rect();
        mTextPaint.getTextBounds(countString, 0, countString.length(), rect);
        int countRectWidth = rect.width();
        mTextPaint.getTextBounds(TEXT_HOT, 0, TEXT_HOT.length(), rect);
        int hotRectWidth = rect.width();
        // The height comes from the label's bounds, since rect was last filled with TEXT_HOT; the
        // baseline sits that far below a 10 dp top margin.
        int textHeight = rect.height();

        int y = dpToPx(TOP_TEXT_MARGIN) + textHeight;
        int x;

        if (rightFlag) {
            startX = mViewWidth - hotRectWidth - countRectWidth - dpToPx(TOP_TEXT_H_MARGIN);
        }

        x = startX + hotRectWidth + dpToPx(3);

        try {
            canvas.drawText(TEXT_HOT, startX, y, mTextPaint);
        } catch (Exception e) {
            forceFinished = true;
            return;
        }
        // The label uses a shared color; only the number takes its side's color.
        mTextPaint.setColor(rightFlag ? COLOR_TEXT_TOP_COUNT_RIGHT : COLOR_TEXT_TOP_COUNT_LEFT);
        try {
            canvas.drawText(countString, x, y, mTextPaint);
        } catch (Exception e) {
            forceFinished = true;
        }
    }

    private String getCountFormatString(boolean rightFlag) {
        String formatString;
        int count = rightFlag ? mCountRight : mCountLeft;
        // Above 1000 the count gets grouping separators from the default locale, so 12345 becomes
        // 12,345; a count of exactly 1000 stays plain.
        if (count > 1000) {
            DecimalFormat format = new DecimalFormat("###,###");
            formatString = format.format(count);
        } else {
            formatString = String.valueOf(count);
        }

        return formatString;
    }

    private int getTopTextHeight() {
        // Sets the top text size so the measured height matches what drawTopText measures.
        mTextPaint.setTextSize(spToPx(TOP_TEXT_SIZE_SP));
        Rect rect = new Rect();
        mTextPaint.getTextBounds(TEXT_HOT, 0, TEXT_HOT.length(), rect);
        return rect.height();
    }

    private void drawLine(Canvas canvas) {
        drawLine(canvas, getLeftLinePoints());
        drawLine(canvas, getRightLinePoints());
    }

    private void drawLine(Canvas canvas, float[] pts) {
        if (forceFinished) {
            return;
        }
        try {
            // Two segments per side: one horizontal from the edge, then a diagonal down toward the
            // ring.
            canvas.drawLine(pts[0], pts[1], pts[2], pts[3], mLinePaint);
            canvas.drawLine(pts[2], pts[3], pts[4], pts[5], mLinePaint);
        } catch (Exception e) {
            forceFinished = true;
        }
    }

    private float[] getCenter() {
        // The ring's top sits 15 dp below the line: y is the line's Y plus 15 dp plus the radius.
        return new float[]{mViewWidth / 2f, mRadius + dpToPx(15) + mTopLineBaseY};
    }

    private float[] getRightLinePoints() {
        float[] points = new float[6];
        points[0] = mViewWidth - HORIZONTAL_MARGIN;
        points[1] = mTopLineBaseY;
        // The center's y minus the line's Y equals the radius plus 15 dp, so the horizontal
        // segment stops that far right of the center's x. The diagonal then moves 25 dp inward and
        // 25 dp down, at 45 degrees.
        points[2] = mViewWidth / 2f + (mCenter[1] - points[1]);
        points[3] = points[1];
        points[4] = points[2] - dpToPx(25);
        points[5] = points[3] + dpToPx(25);

        return points;
    }

    private float[] getLeftLinePoints() {
        float[] points = new float[6];
        points[0] = HORIZONTAL_MARGIN;
        points[1] = mTopLineBaseY;
        // Mirror of the right side: the segment stops the same distance left of the center, and
        // the diagonal goes right and down.
        points[2] = mViewWidth / 2f - (mCenter[1] - points[1]);
        points[3] = points[1];
        points[4] = points[2] + dpToPx(25);
        points[5] = points[3] + dpToPx(25);

        return points;
    }

    private void drawRing(Canvas canvas) {
        if (mRightState == null || mLeftState == null) {
            return;
        }
        drawRing(canvas, mRightState, true);
        drawRing(canvas, mLeftState, false);

        // The surface path posts the frame before the next one is queued; with a View the system
        // owns the canvas.
        if (!drawOnUIThread && mSurfaceHolder != null) {
            try {
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            } catch (Exception e) {
                forceFinished = true;
            }
        }
        // The next frame is queued 10 ms later while either arc is still growing.
        if (shouldAgain()) {
            drawRingInLoop();
        }
    }

    private void drawRingInLoop() {
        drawRingInLoop(10);
    }

    //循环绘制
    private void drawRingInLoop(int delay) {
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_KEY_RING;
        if (delay > 0) {
            mHandler.sendMessageDelayed(msg, delay);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    private boolean shouldAgain() {
        // An arc is unfinished while it is valid and its drawn sweep is below its width; the
        // hidden left arc does not count until it is enabled.
        boolean rightFlag = mRightState.valid && mRightState.end - mRightState.start > mRightState.sweep;
        boolean leftFlag = mLeftState.valid && mLeftState.end - mLeftState.start > mLeftState.sweep;

        return rightFlag || leftFlag;
    }

    private void drawRing(Canvas canvas, DrawRingState drawState, boolean reverse) {
        if (!drawState.valid || forceFinished) {
            return;
        }

        // Each call adds SPEED degrees, or just the remainder on the last step. A completed arc
        // adds 0 and is redrawn whole, because every frame redraws everything.
        int sweep = SPEED;
        int left = drawState.end - drawState.start - drawState.sweep;
        if (left <= SPEED) {
            sweep = left;
            // The right arc's last step enables the left arc, which starts in the same frame
            // because it is drawn next.
            if (reverse) {
                mLeftState.valid = true;
            }
        }
        drawState.sweep += sweep;
        if (mRectF == null) {
            mRectF = getRingRectF();
        }
        mRingPaint.setColor(reverse ? COLOR_RING_RIGHT : COLOR_RING_LEFT);

        try {
            // The sweep is the total so far, so each frame draws the arc from its start, not just
            // the new slice.
            canvas.drawArc(mRectF, drawState.start, drawState.sweep, false, mRingPaint);
        } catch (Exception e) {
            forceFinished = true;
        }
    }

    private RectF getRingRectF() {
        RectF rectF = new RectF();
        rectF.left = mCenter[0] - mRadius;
        rectF.top = mCenter[1] - mRadius;
        rectF.right = mCenter[0] + mRadius;
        rectF.bottom = mCenter[1] + mRadius;
        return rectF;
    }

    private int getRadius() {
        // Fixed size, independent of the view: 210 dp / 3 minus 10 dp, about 60 dp, with each dp
        // value truncated to whole pixels.
        return dpToPx(210) / 3 - dpToPx(10);
    }

    /**
     * An arc in drawArc degrees, clockwise from 3 o'clock. start and end can exceed 360, sweep is
     * how much is drawn so far, and valid decides whether drawRing draws it at all.
     */
    private class DrawRingState {
        public int start;
        public int end;
        public boolean valid;
        public int sweep;
    }

    private int getColor(String colorKey) {
        // Looks up a color by resource name through the host's resource tool and reads it from
        // this context's resources.
        return mContext.getResources().getColor(mResourcesTool.getResourceIdForColor(colorKey));
    }

    private void initColor() {
        COLOR_LINE = getColor("run_man_pk_top_line");
        COLOR_RING_LEFT = getColor("run_man_pk_left_ring");
        COLOR_RING_RIGHT = getColor("run_man_pk_right_ring");
        COLOR_TEXT_TOP_COUNT_LEFT = getColor("run_man_pk_top_left_count_text");
        COLOR_TEXT_TOP_COUNT_RIGHT = getColor("run_man_pk_top_right_count_text");
        COLOR_TEXT_TOP_HOT = getColor("run_man_pk_top_hot_text");
        COLOR_TEXT_TOTAL = getColor("run_man_pk_total_text");
        COLOR_TEXT_VS = getColor("run_man_pk_vs_text");
    }

    private int dpToPx(int dpValue) {
        // The result is truncated to whole pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }

    private int spToPx(int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Surface entry point: after a stopDraw the old looper is gone, so a new drawing thread is
     * made before the first frame is sent without delay.
     */
    public void startDraw(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mLooperQuit) {
            initHandler(false);
            mLooperQuit = false;
        }
        forceFinished = false;
        drawRingInLoop(0);
    }
}
