/*
 * Draws a rounded speech-bubble background behind its children, with an optional arrow on one
 * side, and scales itself up from zero the first time it draws. onSizeChanged and onMeasure record
 * width and height. buildPath traces the outline clockwise from the top-left corner and inserts
 * the arrow on the chosen side, centred plus an offset and clamped clear of the corners. onDraw
 * rebuilds the path, then fills and outlines it. The caller's padding is kept separately and
 * reapplied with arrowHeight added on the arrow side, so children stay off the arrow.
 */
package com.velreren.mixui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MixBubbleRelativeLayout extends RelativeLayout {
    private int fillColor = 0xB8333333;
    private int strokeColor = 0x51FFFFFF;

    /**
     * The 50 here is replaced by 8dp in initDimensions during construction.
     */
    private int cornerRadius = 50;//圆角
    private int arrowHeight;//箭头突出的高度
    private int arrowRadius;//箭头上角的圆角半径
    /**
     * Orientation values 0 to 3 match the constants below. Any other value skips every arrow
     * branch in buildPath, uses plain padding in applyPadding and leaves the animation pivot
     * untouched.
     */
    private int arrowOrientation = 4;//箭头方向，4 为无箭头
    private int arrowStyle = 1;
    private float arrowOffset = 0f;//箭头位置偏移（px）
    /**
     * Written by buildPath only for the active side; startAnimation reads them as the scale pivot.
     */
    private float arrowX;//箭头顶点X位置
    private float arrowY;//箭头顶点Y位置
    /**
     * The caller's padding before the arrow allowance; applyPadding adds arrowHeight on the arrow
     * side when passing it to super.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    /**
     * buildPath returns early while either value is 0 or less, so nothing is traced before the
     * first measure or size change.
     */
    private float width, height;

    private float strokeWidth = 10.0f;
    /**
     * Enforced by onMeasure only on axes measured AT_MOST.
     */
    private int minWidth;//预设的最小值
    private int minHeight;//预设的最小值

    /**
     * Non-null from the first draw onward, which stops the entrance animation from replaying.
     */
    private AnimatorSet animatorSet;
    private static final int ABOVE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 3;

    private Paint fillPaint = null;
    private Paint strokePaint = null;

    private final Path path = new Path();

    public MixBubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixBubbleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints(context, attrs);
    }

    private void initPaints(Context context, AttributeSet attrs) {
        // Transparent so that only the drawn path shows as the background.
        setBackgroundColor(Color.TRANSPARENT);
        // Must run before applyPadding below, because that reads arrowHeight and the stored
        // padding fields.
        initDimensions(context);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.BUTT);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(fillColor);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setDither(true);

        // Orientation is still the default no-arrow value here, so this applies the XML padding
        // unchanged.
        applyPadding();

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(1);
        strokePaint.setColor(strokeColor);
    }

    private void initDimensions(Context context) {
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();

        // dpToPx adds 0.5 and the int cast truncates, which rounds: 7dp at density 3 gives 21.5,
        // stored as 21.
        arrowHeight = (int) dpToPx(context, 7);
        arrowRadius = (int) dpToPx(context, 3);
        cornerRadius = (int) dpToPx(context, 8);

        minWidth = (int) dpToPx(context, 50);
        minHeight = (int) dpToPx(context, 39);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        buildPath();
    }

    private void buildPath() {
        if (width <= 0 || height <= 0) {
            return;
        }

        int leftX = 0;
        int topY = 0;
        int rightX = (int) width;
        int bottomY = (int) height;

        // Shrinks the body rectangle by arrowHeight on the arrow side so the arrow fits inside the
        // view bounds. For example, with ABOVE, height 100 and arrowHeight 21, the body spans y 21
        // to 100 and the arrow tip reaches y 0.
        switch (arrowOrientation) {
            case ABOVE:
                topY = arrowHeight;
                break;

            case LEFT:
                leftX = arrowHeight;
                break;

            case RIGHT:
                rightX -= arrowHeight;
                break;

            case BOTTOM:
                bottomY -= arrowHeight;
                break;
        }

        path.reset();

        // Each corner is a quadratic curve whose control point is the rectangle corner, running
        // from cornerRadius below it to cornerRadius beside it.
        path.moveTo(leftX, topY + cornerRadius);
        path.quadTo(leftX, topY, leftX + cornerRadius, topY);

        if (arrowOrientation == ABOVE) {
            arrowX = width / 2;
            arrowX = clampX(arrowX);
            // The arrow base is 2*arrowHeight wide on the edge and its tip is rounded by
            // arrowRadius. With arrowX 100, arrowHeight 21, arrowRadius 9 and topY 21, the base
            // runs from x 79 to 121. The sides rise to (91,9) and (109,9), and a curve through a
            // control point at (100,0) joins them.
            path.lineTo(arrowX - arrowHeight, topY);
            path.lineTo(arrowX - arrowRadius, topY - arrowHeight + arrowRadius);
            path.quadTo(arrowX, topY - arrowHeight, arrowX + arrowRadius, topY - arrowHeight + arrowRadius);
            path.lineTo(arrowX + arrowHeight, topY);
            path.lineTo(rightX - cornerRadius, topY);
        } else {
            path.lineTo(rightX - cornerRadius, topY);
        }

        path.quadTo(rightX, topY, rightX, topY + cornerRadius);

        if (arrowOrientation == RIGHT) {
            arrowY = height / 2;
            arrowY = clampY(arrowY);
            path.lineTo(rightX, arrowY - arrowHeight);
            path.lineTo(rightX + arrowHeight - arrowRadius, arrowY - arrowRadius);
            path.quadTo(rightX + arrowHeight, arrowY, rightX + arrowHeight - arrowRadius, arrowY + arrowRadius);
            path.lineTo(rightX, arrowY + arrowHeight);
            path.lineTo(rightX, bottomY - cornerRadius);
        } else {
            path.lineTo(rightX, bottomY - cornerRadius);
        }

        path.quadTo(rightX, bottomY, rightX - cornerRadius, bottomY);

        // The bottom arrow is traced right to left because the outline runs clockwise.
        if (arrowOrientation == BOTTOM) {
            arrowX = width / 2;
            arrowX = clampX(arrowX);
            path.lineTo(arrowX + arrowHeight, bottomY);
            path.lineTo(arrowX + arrowRadius, bottomY + arrowHeight - arrowRadius);
            path.quadTo(arrowX, bottomY + arrowHeight, arrowX - arrowRadius, bottomY + arrowHeight - arrowRadius);
            path.lineTo(arrowX - arrowHeight, bottomY);
            path.lineTo(leftX + cornerRadius, bottomY);
        } else {
            path.lineTo(leftX + cornerRadius, bottomY);
        }

        path.quadTo(leftX, bottomY, leftX, bottomY - cornerRadius);

        // The left arrow comes last; close() then joins its upper base point back to the starting
        // point below the top-left corner.
        if (arrowOrientation == LEFT) {
            arrowY = height / 2;
            arrowY = clampY(arrowY);
            path.lineTo(leftX, arrowY + arrowHeight);
            path.lineTo(leftX - arrowHeight + arrowRadius, arrowY + arrowRadius);
            path.quadTo(leftX - arrowHeight, arrowY, leftX - arrowHeight + arrowRadius, arrowY - arrowRadius);
            path.lineTo(leftX, arrowY - arrowHeight);
        }

        path.close();
    }

    /**
     * Adds the offset, then keeps the tip at least cornerRadius+arrowHeight from either edge so
     * the arrow base never cuts into a corner curve. For example, with width 200, corner 24 and
     * arrow 21 the limit is 45; centre 100 with offset -80 gives 20, clamped to 45. If width is
     * below twice the limit, the first branch wins.
     */
    private float clampX(float f) {
        f += arrowOffset;

        float minVal = cornerRadius + arrowHeight;

        if (f < minVal) {
            return minVal;
        } else if (f > width - minVal) {
            return width - minVal;
        } else {
            return f;
        }
    }

    /**
     * Same clamping as clampX, measured against height for side arrows.
     */
    private float clampY(float f) {
        f += arrowOffset;

        float minVal = cornerRadius + arrowHeight;

        if (f < minVal) {
            return minVal;
        } else if (f > height - minVal) {
            return height - minVal;
        } else {
            return f;
        }
    }

    /**
     * Minimum sizes apply only to axes measured AT_MOST; EXACTLY and UNSPECIFIED keep the size
     * super measured. The final width and height are stored so buildPath has a size even before
     * onSizeChanged runs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heigntMode = MeasureSpec.getMode(heightMeasureSpec);

        int specWidth = Math.max(getMeasuredWidth(), minWidth);
        int specHeight = Math.max(getMeasuredHeight(), minHeight);

        if (widthMode == MeasureSpec.AT_MOST && heigntMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(specWidth, specHeight);
        } else if (widthMode == MeasureSpec.AT_MOST)
            setMeasuredDimension(specWidth, getMeasuredHeight());
        else if (heigntMode == MeasureSpec.AT_MOST)
            setMeasuredDimension(getMeasuredWidth(), specHeight);

        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Rebuilt on every draw, so changes from setters that do not rebuild (offset, height,
        // orientation) show up on the next draw. These setters do not call invalidate themselves.
        buildPath();

        // Fill first, then the 1px outline, so the stroke sits on top of the fill edge.
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);

        startAnimation();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingRight = right;
        paddingTop = top;
        paddingBottom = bottom;
        applyPadding();
    }

    private void applyPadding() {
        switch (arrowOrientation) {
            case ABOVE:
                super.setPadding(paddingLeft, paddingTop + arrowHeight, paddingRight, paddingBottom);
                break;
            case LEFT:
                super.setPadding(paddingLeft + arrowHeight, paddingTop, paddingRight, paddingBottom);
                break;
            case RIGHT:
                super.setPadding(paddingLeft, paddingTop, paddingRight + arrowHeight, paddingBottom);
                break;
            case BOTTOM:
                super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + arrowHeight);
                break;
            default:
                super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    public static float dpToPx(Context context, float dp) {
        // The added 0.5 rounds the result once a caller truncates it to int.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        strokePaint.setColor(color);
    }

    public void setPaintColor(int color) {
        fillColor = color;
        fillPaint.setColor(color);
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    public void setArrowHeight(int height) {
        // Padding is not reapplied here; the larger allowance takes effect only on the next
        // setPadding or setArrowOrientation.
        arrowHeight = height;
    }

    public int getArrowOrientation() {
        return arrowOrientation;
    }

    public float getArrowOffset() {
        return arrowOffset;
    }

    public void setArrowOffset(float arrowOffset) {
        this.arrowOffset = arrowOffset;
    }

    public void setArrowOrientation(int arrowOrientation) {
        // Reapplies padding at once; the path and arrow follow on the next draw.
        this.arrowOrientation = arrowOrientation;
        applyPadding();
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        buildPath();
    }

    public void setArrowStyle(int style) {
        if (style != this.arrowStyle) {
            this.arrowStyle = style;
            buildPath();
        }
    }

    private void startAnimation() {
        if (animatorSet != null) {
            return;
        }

        // The pivot sits on the arrow edge, level with the arrow, so the bubble grows out of its
        // arrow. For a no-arrow orientation the pivot is not changed and the view's default pivot
        // is used.
        switch (arrowOrientation) {
            case ABOVE:
                setPivotX(arrowX);
                setPivotY(0f);
                break;
            case LEFT:
                setPivotX(0f);
                setPivotY(arrowY);
                break;
            case RIGHT:
                setPivotX(width);
                setPivotY(arrowY);
                break;
            case BOTTOM:
                setPivotX(arrowX);
                setPivotY(height);
                break;
        }

        // Both axes animate from 0 to 1 together, using the Animator default duration and
        // interpolator.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
    }
}
