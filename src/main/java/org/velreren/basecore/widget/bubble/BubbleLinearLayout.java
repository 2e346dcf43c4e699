/*
 * A LinearLayout that paints its own background as a speech bubble: a rounded rectangle with a
 * triangular arrow on one edge, filled with a solid color or a two-color linear gradient, with a
 * faint gradient overlay drawn in a fixed rectangle. Attributes are read once in init, which also
 * builds the arrow path and enlarges the padding on the arrow's side so children stay clear of it.
 * onMeasure enforces a minimum size, onSizeChanged may pin the arrow to an end when it would sit
 * too close to a corner, and onDraw places the prebuilt arrow from the current size and gravity
 * before drawing the bubble and then the overlay.
 */
package org.velreren.basecore.widget.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.d.prn;

import org.velreren.widget.R;

public class BubbleLinearLayout extends LinearLayout {
    /**
     * MIDDLE is the only style that always produces the symmetric triangle; the others become
     * one-sided shapes, and which side depends on the direction (see isStartArrowStyle and
     * isEndArrowStyle).
     */
    private static final int ARROW_STYLE_START = 0;
    private static final int ARROW_STYLE_MIDDLE = 1;
    private static final int ARROW_STYLE_END = 2;
    private static final int ARROW_STYLE_SMOOTH = 3;
    private static final int ARROW_STYLE_NONE = 4;

    private static final int ARROW_DIRECTION_TOP = 0;
    private static final int ARROW_DIRECTION_LEFT = 1;
    private static final int ARROW_DIRECTION_RIGHT = 2;
    private static final int ARROW_DIRECTION_BOTTOM = 3;

    private static final int GRADIENT_HORIZONTAL = 0;
    private static final int GRADIENT_VERTICAL = 1;

    /**
     * Padding without the arrow's room; updatePadding adds arrowHeight to the one side the arrow
     * occupies and applies the sum.
     */
    private int basePaddingTop, basePaddingBottom, basePaddingLeft, basePaddingRight;
    private int arrowStyle = ARROW_STYLE_MIDDLE;
    private int arrowHeight;
    private int arrowOrientation = ARROW_DIRECTION_TOP;
    private int gravity = Gravity.CENTER;
    /**
     * Meaning depends on gravity: distance from the start edge, from the centre, or from the end
     * edge, as resolved in getBubbleOffset.
     */
    private float arrowOffset = 0;
    private int cornerRadius;

    private int gradientOrientation = GRADIENT_HORIZONTAL;
    private int mStartColor = 0xFF435570;
    private int mEndColor = 0xFF435570;

    private float strokeWidth = 2.0f;
    /**
     * Last known view size, taken from onMeasure and onSizeChanged and used by onDraw to place the
     * arrow.
     */
    private float mWidth, mHeight;
    private int minWidth, minHeight, minPadding;
    /**
     * Reassigned by computeArrowMatrix on every draw to the view bounds minus arrowHeight on the
     * arrow's side.
     */
    private RectF bubbleRect;
    private Paint bubblePaint = null;
    private Paint maskPaint = null;
    private final Path mPath = new Path();
    private final Path arrowPath = new Path();
    /**
     * When set, getGapWidth makes onMeasure add arrowHeight to the size along the arrow's axis.
     */
    private boolean fillGapByArrowHeight = false;
    private PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private PorterDuffXfermode srcAtopXfermode = new PorterDuffXfermode(
            PorterDuff.Mode.SRC_ATOP);

    private Boolean enableDrawMask = true;
    private int maskWidth = prn.dip2px(getContext(), 60f);
    private int maskHeight = prn.dip2px(getContext(), 50f);
    private int maskShift = prn.dip2px(getContext(), 10f);
    /**
     * Stored by reference: setMaskRect keeps the caller's Rect and getMaskRect hands back this
     * same object, so edits to it move the overlay on the next draw.
     */
    private Rect maskRect = new Rect(0, 0, maskWidth * 2, prn.dip2px(getContext(), 90f));

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * SRC_ATOP draws the overlay only where pixels already exist; since onDraw runs before
     * children are drawn, that is the bubble just painted, so the transparent area around it stays
     * untouched.
     */
    private void drawMask(Canvas canvas) {
        if (canvas == null || !getEnableDrawMask()) {
            return;
        }

        canvas.save();
        maskPaint.setXfermode(srcAtopXfermode);
        canvas.drawRect(maskRect.left, maskRect.top, maskRect.right, maskRect.bottom, maskPaint);
        canvas.restore();
    }

    /**
     * arrowPath is built with its tip at the origin and its body along positive x, so a rotation
     * turns it to face the chosen edge and a translation moves the tip to the offset along that
     * edge. Example, TOP with width 200 and offset 100: rotating 90 degrees sends the body
     * downward and the tip lands at (100, 0), while bubbleRect starts arrowHeight below the top.
     * The offset is capped at the view size.
     */
    private Matrix computeArrowMatrix(float width, float height) {
        float offsetX = 0, offsetY = 0;
        float maxOffset = getBubbleOffset();
        final Matrix matrix = new Matrix();
        // Origin arrow points to left.
        switch (arrowOrientation) {
            case ARROW_DIRECTION_TOP:
                offsetX = Math.min(maxOffset, width);
                matrix.postRotate(90);
                bubbleRect = new RectF(0, arrowHeight, width, height);
                break;
            case ARROW_DIRECTION_LEFT:
                offsetY = Math.min(maxOffset, height);
                bubbleRect = new RectF(arrowHeight, 0, width, height);
                break;
            case ARROW_DIRECTION_RIGHT:
                offsetX = width;
                offsetY = Math.min(maxOffset, height);
                matrix.postRotate(180);
                bubbleRect = new RectF(0, 0, width - arrowHeight, height);
                break;
            case ARROW_DIRECTION_BOTTOM:
                offsetX = Math.min(maxOffset, width);
                offsetY = height;
                matrix.postRotate(270);
                bubbleRect = new RectF(0, 0, width, height - arrowHeight);
                break;
            default:
                break;
        }

        matrix.postTranslate(offsetX, offsetY);
        return matrix;
    }

    /**
     * Updates the stored colors and orientation, then rebuilds the shader from the current
     * measured size.
     */
    private void setGradient(int startColor, int endColor, int type) {
        this.mStartColor = startColor;
        this.mEndColor = endColor;
        gradientOrientation = type;
        updateShader();
    }

    /**
     * The arrow is drawn first, then the rounded rectangle's area is cleared and the rectangle
     * drawn again. Clearing removes the part of the arrow's base that reaches into the rectangle,
     * so with translucent colors the overlap is covered once instead of blending twice into a
     * darker seam.
     */
    private void drawBubble(Canvas canvas, Matrix matrix) {
        if (canvas == null) {
            return;
        }

        // rewind keeps the path's storage; addPath appends a transformed copy, leaving arrowPath
        // in its local frame for the next draw.
        mPath.rewind();
        mPath.addPath(arrowPath, matrix);

        canvas.save();
        canvas.drawPath(mPath, bubblePaint);
        bubblePaint.setXfermode(clearXfermode);
        canvas.drawRoundRect(bubbleRect, cornerRadius, cornerRadius, bubblePaint);
        // Must be reset before the final draw, otherwise the rectangle would be erased instead of
        // painted; save and restore do not undo Paint changes.
        bubblePaint.setXfermode(null);
        canvas.restore();
        canvas.drawRoundRect(bubbleRect, cornerRadius, cornerRadius, bubblePaint);
    }

    /**
     * Equal colors give a solid fill and need no size. Different colors need a measured size, so a
     * call before measurement (as from init) changes nothing and onSizeChanged calls again later.
     * Example, horizontal at 300 x 100: the gradient runs from (0, 50) to (300, 50), clamping
     * beyond the ends.
     */
    private void updateShader() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (mStartColor == mEndColor) {
            bubblePaint.setShader(null);
            bubblePaint.setColor(mStartColor);
        } else if (width > 0 && height > 0) {
            LinearGradient gradient;
            if (gradientOrientation == GRADIENT_HORIZONTAL) {
                gradient = new LinearGradient(
                        0, height / 2,
                        width, height / 2,
                        mStartColor, mEndColor, Shader.TileMode.CLAMP);
            } else {
                gradient = new LinearGradient(
                        width / 2, 0,
                        width / 2, height,
                        mStartColor, mEndColor, Shader.TileMode.CLAMP);
            }
            bubblePaint.setShader(gradient);
        }
    }

    private void initMaskPaint() {
        Shader mask;
        // A diagonal gradient from just above the top-left corner to (maskWidth, maskHeight);
        // CLAMP extends the end colors over the rest of maskRect.
        mask = new LinearGradient(0, -maskShift, maskWidth, maskHeight,
                0xFF00E038,
                0x00384359,
                Shader.TileMode.CLAMP);
        maskPaint = new Paint();
        // The paint's alpha scales the shader's output, leaving the overlay faint.
        maskPaint.setAlpha(15);
        maskPaint.setShader(mask);
    }

    /**
     * Only the side facing the arrow gains arrowHeight; an unknown direction applies the base
     * padding unchanged.
     */
    private void updatePadding() {
        int left, top, right, bottom;

        switch (arrowOrientation) {
            case ARROW_DIRECTION_TOP:
                top = basePaddingTop + arrowHeight;
                bottom = basePaddingBottom;
                left = basePaddingLeft;
                right = basePaddingRight;
                break;
            case ARROW_DIRECTION_LEFT:
                left = basePaddingLeft + arrowHeight;
                top = basePaddingTop;
                bottom = basePaddingBottom;
                right = basePaddingRight;
                break;
            case ARROW_DIRECTION_RIGHT:
                left = basePaddingLeft;
                top = basePaddingTop;
                bottom = basePaddingBottom;
                right = basePaddingRight + arrowHeight;
                break;
            case ARROW_DIRECTION_BOTTOM:
                left = basePaddingLeft;
                top = basePaddingTop;
                right = basePaddingRight;
                bottom = basePaddingBottom + arrowHeight;
                break;
            default:
                left = basePaddingLeft;
                top = basePaddingTop;
                right = basePaddingRight;
                bottom = basePaddingBottom;
                break;
        }

        // Calls super so the overridden setPadding does not overwrite the base values with the
        // enlarged ones.
        super.setPadding(left, top, right, bottom);
    }

    // Builds the arrow path.
    private void updateArrowPath() {
        arrowPath.reset();

        // 20 is a raw pixel count, not converted from dp, added so the base reaches into the
        // bubble rectangle; the clearing step in drawBubble removes that overlap.
        final int halfLength = 20;
        final int length = arrowHeight + halfLength;

        // Example with arrowHeight 15: length is 35, a one-sided arrow spans 35 * 5 / 3 = 58 on
        // one side of its tip, and a symmetric one spans 35 * 6 / 7 = 30 on each side.
        if (isStartArrowStyle()) {
            final int width = length * 5 / 3;

            arrowPath.moveTo(0, 0);
            arrowPath.lineTo(length, -width);
            arrowPath.lineTo(length, 0);
        } else if (isEndArrowStyle()) {
            final int width = length * 5 / 3;

            arrowPath.moveTo(0, 0);
            arrowPath.lineTo(length, width);
            arrowPath.lineTo(length, 0);
        } else {
            final int width = length * 6 / 7;

            arrowPath.moveTo(1, 0);
            arrowPath.lineTo(length, -width);
            arrowPath.lineTo(length, width);
        }

        arrowPath.close();
    }

    // Whether the arrow is drawn as a one-sided triangle on its negative side.
    private boolean isStartArrowStyle() {
        // RIGHT and BOTTOM swap the style groups used by TOP and LEFT to offset the mirroring from
        // the 180 and 270 degree rotations in computeArrowMatrix. For TOP, rotating 90 degrees
        // sends the START base corner (length, -width) to (width, length), so the triangle spreads
        // right of its tip; BOTTOM with START uses the END path, which rotating 270 degrees also
        // spreads to the right.
        switch (arrowOrientation) {
            case ARROW_DIRECTION_TOP: {
                return arrowStyle == ARROW_STYLE_START || arrowStyle == ARROW_STYLE_SMOOTH;
            }
            case ARROW_DIRECTION_LEFT: {
                return arrowStyle == ARROW_STYLE_SMOOTH || arrowStyle == ARROW_STYLE_START;
            }
            case ARROW_DIRECTION_RIGHT: {
                return arrowStyle == ARROW_STYLE_NONE || arrowStyle == ARROW_STYLE_END;
            }
            case ARROW_DIRECTION_BOTTOM: {
                return arrowStyle == ARROW_STYLE_END || arrowStyle == ARROW_STYLE_NONE;
            }
            default:
                return false;
        }
    }

    // Whether the arrow is drawn as a one-sided triangle on its positive side.
    private boolean isEndArrowStyle() {
        switch (arrowOrientation) {
            case ARROW_DIRECTION_TOP: {
                return arrowStyle == ARROW_STYLE_END || arrowStyle == ARROW_STYLE_NONE;
            }
            case ARROW_DIRECTION_LEFT: {
                return arrowStyle == ARROW_STYLE_NONE || arrowStyle == ARROW_STYLE_END;
            }
            case ARROW_DIRECTION_RIGHT: {
                return arrowStyle == ARROW_STYLE_SMOOTH || arrowStyle == ARROW_STYLE_START;
            }
            case ARROW_DIRECTION_BOTTOM: {
                return arrowStyle == ARROW_STYLE_START || arrowStyle == ARROW_STYLE_SMOOTH;
            }
            default:
                return false;
        }
    }

    // Whether the arrow sits on the top or bottom edge, so its offset runs horizontally.
    private boolean isHorizontalArrow() {
        return arrowOrientation == ARROW_DIRECTION_TOP || arrowOrientation == ARROW_DIRECTION_BOTTOM;
    }

    // Whether the arrow sits on the left or right edge, so its offset runs vertically.
    private boolean isVerticalArrow() {
        return arrowOrientation == ARROW_DIRECTION_LEFT || arrowOrientation == ARROW_DIRECTION_RIGHT;
    }

    /**
     * Adding 0.5 makes the callers' int cast round to nearest: 7.5 dp at density 3 gives 22.5 +
     * 0.5 = 23.
     */
    public static float dipToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    private int getGapWidth() {
        if (fillGapByArrowHeight) return arrowHeight;
        return 0;
    }

    /**
     * Captures the padding the super constructor already applied from XML before arrow room is
     * added; init later raises each side to at least minPadding.
     */
    private void initDimens(Context context) {
        basePaddingTop = getPaddingTop();
        basePaddingBottom = getPaddingBottom();
        basePaddingLeft = getPaddingLeft();
        basePaddingRight = getPaddingRight();

        arrowHeight = (int) dipToPx(context, 7.5f);
        cornerRadius = (int) dipToPx(context, 4);
        minWidth = (int) dipToPx(context, 50);
        minHeight = (int) dipToPx(context, 35);
        minPadding = (int) dipToPx(context, 4);
    }

    private void init(Context context, AttributeSet attrs) {
        // Runs first so the dp defaults exist as fallbacks for the attribute reads below.
        initDimens(context);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleLinearLayout);
            arrowStyle = a.getInt(R.styleable.BubbleLinearLayout_bll_arrow_style,
                    ARROW_STYLE_MIDDLE);
            arrowHeight = a.getDimensionPixelSize(R.styleable.BubbleLinearLayout_bll_arrow_height,
                    arrowHeight);
            arrowOrientation = a.getInt(R.styleable.BubbleLinearLayout_bll_arrow_orientation,
                    ARROW_DIRECTION_TOP);

            gravity = a.getInt(R.styleable.BubbleLinearLayout_bll_gravity, Gravity.CENTER);
            arrowOffset = a.getDimensionPixelSize(R.styleable.BubbleLinearLayout_bll_arrow_offset, 0);
            cornerRadius = a.getDimensionPixelSize(R.styleable.BubbleLinearLayout_bll_corner_radius,
                    cornerRadius);

            mStartColor = a.getColor(R.styleable.BubbleLinearLayout_bll_start_color, mStartColor);
            mEndColor = a.getColor(R.styleable.BubbleLinearLayout_bll_end_color, mEndColor);
            fillGapByArrowHeight = a.getBoolean(R.styleable.BubbleLinearLayout_bll_fill_gap, false);

            a.recycle();
        }

        bubblePaint = new Paint();
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setStrokeCap(Paint.Cap.BUTT);
        bubblePaint.setAntiAlias(true);
        bubblePaint.setStrokeWidth(strokeWidth);
        bubblePaint.setStrokeJoin(Paint.Join.ROUND);
        CornerPathEffect effect = new CornerPathEffect(prn.dip2px(context, 2f));
        bubblePaint.setPathEffect(effect);

        // Before measurement this only takes effect when both colors are equal.
        updateShader();

        // colorful mask
        initMaskPaint();

        // A software layer gives the view its own offscreen buffer, so the CLEAR mode in
        // drawBubble erases to transparent inside it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, bubblePaint);

        updateArrowPath();

        // Gives the layout a background drawable, which a ViewGroup needs for onDraw to be called.
        setBackgroundColor(Color.TRANSPARENT);
        setClipChildren(false);

        // Floors applied after updateArrowPath so every side keeps at least 4 dp before the
        // arrow's room is added.
        basePaddingTop = Math.max(minPadding, basePaddingTop);
        basePaddingBottom = Math.max(minPadding, basePaddingBottom);
        basePaddingLeft = Math.max(minPadding, basePaddingLeft);
        basePaddingRight = Math.max(minPadding, basePaddingRight);

        updatePadding();
    }

    /**
     * Always horizontal; a vertical gradient is only reachable through setGradient.
     */
    public void setGradientColors(int startColor, int endColor) {
        setGradient(startColor, endColor, GRADIENT_HORIZONTAL);
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    public int getArrowOrientation() {
        return arrowOrientation;
    }

    /**
     * Returns where the arrow tip sits along its edge, from the measured size, so it is 0-based
     * garbage before measurement. Example, top arrow with width 200 and arrowOffset 30: LEFT gives
     * 30, CENTER_HORIZONTAL gives 130, RIGHT gives 170. A RIGHT or BOTTOM result is capped at the
     * size for negative offsets, while LEFT and TOP are floored at 0.
     */
    public float getBubbleOffset() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float offset = width / 2f;

        if (isHorizontalArrow()) {
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.LEFT:
                    offset = Math.max(0, arrowOffset);
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    offset += arrowOffset;
                    break;
                case Gravity.RIGHT:
                    offset = Math.min(width, width - arrowOffset);
                    break;
                default:
                    break;
            }
        } else if (isVerticalArrow()) {
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    offset = Math.max(0, arrowOffset);
                    break;
                case Gravity.CENTER_VERTICAL:
                    offset = height / 2f + arrowOffset;
                    break;
                case Gravity.BOTTOM:
                    offset = Math.min(height, height - arrowOffset);
                    break;
                default:
                    offset = height / 2f;
                    break;
            }
        }

        return offset;
    }

    public Boolean getEnableDrawMask() {
        return enableDrawMask;
    }

    public Rect getMaskRect() {
        return maskRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Computing the matrix on every draw also refreshes bubbleRect, which drawBubble needs,
        // and the overlay comes after the bubble so SRC_ATOP has something to draw onto.
        drawBubble(canvas, computeArrowMatrix(mWidth, mHeight));
        drawMask(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures children with the padding already enlarged for the arrow; the code below
        // only enlarges the result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int width, height;

        // A side arrow adds the gap to width, a top or bottom arrow to height. Example at density
        // 2 with a top arrow, fill gap on, arrowHeight 15 and children measuring 40 x 20: minimums
        // of 100 x 70 give 100 x 85.
        if (arrowOrientation == ARROW_DIRECTION_RIGHT ||
                arrowOrientation == ARROW_DIRECTION_LEFT) {
            width = Math.max(measuredWidth, minWidth) + getGapWidth();
            height = Math.max(measuredHeight, minHeight);
        } else {
            width = Math.max(measuredWidth, minWidth);
            height = Math.max(measuredHeight, minHeight) + getGapWidth();
        }

        // Only an AT_MOST dimension takes the enlarged value and the other takes its spec size; if
        // neither is AT_MOST, super's result stands.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(width, height);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(width, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, height);
        }

        this.mWidth = getMeasuredWidth();
        this.mHeight = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // An arrow within arrowHeight of a corner is pinned to that end with offset 0 and a
        // one-sided style. Example, width 200 and arrowHeight 15: offset 10 becomes START at LEFT,
        // and offset 190 (at least 185) becomes END at RIGHT. The new gravity persists across
        // later size changes.
        super.onSizeChanged(w, h, oldw, oldh);

        float offset = getBubbleOffset();

        if (offset <= arrowHeight) {
            setArrowStyle(ARROW_STYLE_START);
            gravity = isHorizontalArrow() ? Gravity.LEFT : Gravity.TOP;
            setGravityAndOffset(gravity, 0);
        } else if (offset >= (isHorizontalArrow() ? w : h) - arrowHeight) {
            setArrowStyle(ARROW_STYLE_END);
            gravity = isHorizontalArrow() ? Gravity.RIGHT : Gravity.BOTTOM;
            setGravityAndOffset(gravity, 0);
        }

        // Rebuilt here because a gradient's endpoints depend on the new size.
        updateShader();

        mWidth = w;
        mHeight = h;
    }

    /**
     * Only stores the values; they take effect when onDraw next calls getBubbleOffset.
     */
    public void setGravityAndOffset(int gravity, float offset) {
        this.gravity = gravity;
        this.arrowOffset = offset;
    }

    /**
     * Neither path nor padding is rebuilt here; they pick up the new height only when
     * setArrowStyle changes the style or setArrowOrientation or setPadding runs.
     */
    public void setArrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
    }

    /**
     * Re-spreads padding to the new arrow side; the arrow path is rebuilt only when setArrowStyle
     * changes the style.
     */
    public void setArrowOrientation(int arrowOrientation) {
        this.arrowOrientation = arrowOrientation;
        updatePadding();
    }

    public void setArrowStyle(int arrowStyle) {
        // The path is rebuilt only on an actual change, so repeated calls from onSizeChanged cost
        // nothing.
        if (arrowStyle != this.arrowStyle) {
            this.arrowStyle = arrowStyle;
            updateArrowPath();
        }
    }

    public void setEnableDrawMask(Boolean enableDrawMask) {
        this.enableDrawMask = enableDrawMask;
    }

    public void setFillGapByArrowHeight(boolean fillGapByArrowHeight) {
        this.fillGapByArrowHeight = fillGapByArrowHeight;
    }

    public void setMaskRect(Rect rect) {
        this.maskRect = rect;
    }

    /**
     * Stores the caller's values as base padding and reapplies them with arrow room; unlike init,
     * no minPadding floor applies here.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        basePaddingLeft = left;
        basePaddingRight = right;
        basePaddingTop = top;
        basePaddingBottom = bottom;
        updatePadding();
    }

    /**
     * Equal start and end colors take updateShader's solid-color branch, which works even before
     * measurement.
     */
    public void setPaintColor(int color) {
        setGradientColors(color, color);
    }

}
