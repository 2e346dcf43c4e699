/*
 * Draws a thin bottom rule with a raised triangular nib at its horizontal centre, as four line
 * segments from bottom-left to bottom-right. Line width, nib height, nib angle and color come from
 * XML attributes, resolved through the plugin's host resource tool. Each onMeasure call recomputes
 * five x,y points from the measured size, and optionally from padding, and stores them in fields.
 * onDraw then joins the points in order with a paint that is built on the first draw. Nothing is
 * drawn until a measure pass has filled every point.
 */
package com.velreren.card.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class NibIndicatorLine extends View {

    protected Paint mPaint;
    /**
     * Each point is a two-element array holding x then y in view pixels, and it is replaced on
     * every measure.
     */
    protected float[] mStartPoint;  //左下点,线段的起始点
    protected float[] mLeftTurnPoint;   //第一个折点
    protected float[] mTopPoint;    //顶点
    protected float[] mRightTurnPoint;  //第二个折点
    protected float[] mEndPoint;    //线段的末尾点

    /**
     * Stays fully transparent when the view is built without attributes, because initAttr returns
     * before it applies its own default color.
     */
    protected int mLineColor = 0x00000000;
    protected int mLineWidth = 4;
    /**
     * Held in radians. It is the angle between the vertical and each slope of the nib, so its
     * tangent times a vertical distance gives the horizontal run.
     */
    protected double mNibAngle = convert(45f);
    protected int mNibHeight = 5;
    /**
     * Read only in onMeasure; when true, every point is inset by the matching padding.
     */
    protected boolean mPaddingable = false;

    public NibIndicatorLine(Context context) {
        this(context, null);
    }

    public NibIndicatorLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NibIndicatorLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NibIndicatorLine(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttr(context, attrs);
    }

    /**
     * Packs five points into one ten-element array as x0, y0, x1, y1 and so on. Point i lands at
     * slots 2i and 2i+1, so each input must hold at least two values.
     */
    private float[] collectPoints(int[] start, int[] leftTurn, int[] top, int[] rightTurn, int[] end) {
        float[] target = new float[2 * 5];
        target = copyPoint(target, start, 0);
        target = copyPoint(target, leftTurn, 1);
        target = copyPoint(target, top, 2);
        target = copyPoint(target, rightTurn, 3);
        target = copyPoint(target, end, 4);

        return target;
    }

    /**
     * Converts degrees to radians; for example, 45 gives PI/4.
     */
    private static double convert(float angle) {
        return Math.PI * angle / 180.0;
    }

    private float[] copyPoint(float[] target, int[] point, int index) {
        target[2 * index] = point[0];
        target[2 * index + 1] = point[1];
        return target;
    }

    /**
     * Bottom-right corner, raised by mLineWidth so that the end shares the baseline y of the start
     * point.
     */
    private float[] getEndPoint(boolean includePadding) {
        int endX, endY;

        if (includePadding) {
            endX = getMeasuredWidth() - getPaddingRight();
            endY = getMeasuredHeight() - getPaddingBottom();
        } else {
            endX = getMeasuredWidth();
            endY = getMeasuredHeight();
        }

        return new float[]{
                endX, endY - mLineWidth
        };
    }

    /**
     * The x is the top x minus tan(angle) times the distance from the peak to the bottom edge. The
     * y is copied from leftPoint, which onMeasure passes as the start point, so the turn sits on
     * the baseline. With height 20, width 100, nib 5, line width 4, 45 degrees and no padding, the
     * peak is (50, 11), the run is 20 - 11 = 9 and the turn is (41, 16). The inner cast truncates
     * the run before the subtraction.
     */
    private float[] getLeftTurnPoint(float[] topPoint, float[] leftPoint, boolean includePadding) {
        int startX, startY;
        int panHeight;

        if (includePadding) {
            panHeight = getMeasuredHeight() - getPaddingBottom();
            startX = (int) (topPoint[0] - (int) (Math.tan(mNibAngle) * (panHeight - topPoint[1])));
            startY = (int) leftPoint[1];
        } else {
            panHeight = getMeasuredHeight();
            startX = (int) (topPoint[0] - (int) (Math.tan(mNibAngle) * (panHeight - topPoint[1])));
            startY = (int) leftPoint[1];
        }

        return new float[]{
                startX, startY
        };
    }

    /**
     * Mirrors getLeftTurnPoint by adding the same run to the top x, which gives (59, 16) in that
     * example.
     */
    private float[] getRightTurnPoint(float[] topPoint, float[] leftPoint, boolean includePadding) {
        int startX, startY;
        int panHeight;

        if (includePadding) {
            panHeight = getMeasuredHeight() - getPaddingBottom();
            startX = (int) (topPoint[0] + (int) (Math.tan(mNibAngle) * (panHeight - topPoint[1])));
            startY = (int) leftPoint[1];
        } else {
            panHeight = getMeasuredHeight();
            startX = (int) (topPoint[0] + (int) (Math.tan(mNibAngle) * (panHeight - topPoint[1])));
            startY = (int) leftPoint[1];
        }

        return new float[]{
                startX, startY
        };
    }

    /**
     * Bottom-left corner, lifted by mLineWidth so that the stroke does not run past the bottom
     * edge.
     */
    private float[] getStartPoint(boolean includePadding) {
        int startX, startY;

        if (includePadding) {
            startX = getPaddingLeft();
            startY = getMeasuredHeight() - getPaddingBottom() - mLineWidth;
        } else {
            startX = 0;
            startY = getMeasuredHeight() - mLineWidth;
        }

        return new float[]{
                startX, startY
        };
    }

    /**
     * The nib height is clamped to the space available so the peak never goes above the top. Both
     * branches also subtract mLineWidth. With a height of 20, a nib of 5, a width of 4 and no
     * padding, both branches give y 11.
     */
    private float[] getTopPoint(boolean includePadding) {
        int startX, startY;

        if (includePadding) {
            int panHeight = getMeasuredHeight();
            int availableHeight = panHeight - getPaddingTop() - getPaddingBottom();
            int nibHeight = availableHeight > mNibHeight ? mNibHeight : availableHeight;
            panHeight = panHeight - getPaddingBottom() - nibHeight - mLineWidth;
            startY = panHeight;
        } else {
            int panHeight = getMeasuredHeight();
            int nibHeight = panHeight > mNibHeight ? mNibHeight : panHeight;
            panHeight = panHeight - nibHeight - mLineWidth;
            startY = panHeight;
        }
        // The peak always sits at half the full measured width, whether or not padding is used.
        startX = getMeasuredWidth() / 2;

        return new float[]{
                startX, startY
        };
    }

    /**
     * With null attrs, every field keeps its declared default. Styleable ids are looked up by name
     * through the host resource tool, while the attributes are read from the original context.
     */
    private void initAttr(Context context, AttributeSet attrs) {
        if (attrs == null) return;

        Context ctx = ContextUtils.getOriginalContext(context);
        ResourcesToolForPlugin mResourceTool = ContextUtils.getHostResourceTool(context);
        TypedArray a = ctx.obtainStyledAttributes(
                attrs,
                mResourceTool.getResourceForStyleables("NibIndicatorLine")
        );

        if (a != null) {
            mLineWidth = a.getDimensionPixelSize(mResourceTool.getResourceForStyleable("NibIndicatorLine_nib_line_width"), 4);
            // The angle attribute is an integer in degrees and is converted here to radians.
            mNibAngle = convert(a.getInteger(mResourceTool.getResourceForStyleable("NibIndicatorLine_nib_angle"), 45));
            mLineColor = a.getColor(mResourceTool.getResourceForStyleable("NibIndicatorLine_nib_line_color"), Color.parseColor("#d4b27e"));
            mNibHeight = a.getDimensionPixelSize(mResourceTool.getResourceForStyleable("NibIndicatorLine_nib_height"), 5);
            a.recycle();
        }
    }

    /**
     * Called from onDraw only while mPaint is null. The paint keeps the width and color current at
     * that moment, so later field changes show only if mPaint is reset to null.
     */
    protected void initPaint() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setColor(mLineColor);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPaint == null) initPaint();

        if (mStartPoint != null
                && mLeftTurnPoint != null
                && mTopPoint != null
                && mRightTurnPoint != null
                && mEndPoint != null) {
            canvas.drawLine(mStartPoint[0], mStartPoint[1], mLeftTurnPoint[0], mLeftTurnPoint[1], mPaint);
            canvas.drawLine(mLeftTurnPoint[0], mLeftTurnPoint[1], mTopPoint[0], mTopPoint[1], mPaint);
            // The third segment starts half a line width left of and below the peak, not at the
            // peak where the second segment ends.
            canvas.drawLine(mTopPoint[0] - (mLineWidth / 2f), mTopPoint[1] + (mLineWidth / 2f), mRightTurnPoint[0], mRightTurnPoint[1], mPaint);
            canvas.drawLine(mRightTurnPoint[0], mRightTurnPoint[1], mEndPoint[0], mEndPoint[1], mPaint);
        }
    }

    /**
     * Top and start are computed first because both turn points take them as inputs; in the
     * reverse order those reads would get stale or null arrays.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mTopPoint = getTopPoint(mPaddingable);
        mStartPoint = getStartPoint(mPaddingable);
        mEndPoint = getEndPoint(mPaddingable);
        mLeftTurnPoint = getLeftTurnPoint(mTopPoint, mStartPoint, mPaddingable);
        mRightTurnPoint = getRightTurnPoint(mTopPoint, mStartPoint, mPaddingable);
    }
}
