/*
 * Draws a filled circle ringed by a border, with optional text centred on it, sized from styled
 * attributes. The constructor reads the radius, border width, text size and three colors once, and
 * init copies them into three paints, so drawing always uses those fixed values. onMeasure makes
 * the view square and, unless the width is exact, just large enough for the circle plus its
 * border. onDraw places everything relative to a centre at radius plus border width from the
 * top-left corner.
 */
package com.velreren.card.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RoundBorderView extends View {

    private String mText;

    /**
     * All defaults are zero, so a view without these attributes has zero radius and sizes and
     * transparent colors. It measures to 0 by 0 unless it is given an exact width.
     */
    private static final int DEFAULT_COLOR = 0x00000000;
    private static final int DEFAULT_SIZE = 0x00000000;
    private static final int DEFAULT_BORDER_WIDTH = 0x00000000;
    private static final int DEFAULT_RADIUS = 0x00000000;

    private int mRadius;
    private int mTextSize;
    private int mTextColor;
    private int mCircleColor;
    private int mBorderColor;
    private int mBorderWidth;

    private final Paint circlePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint textPaint = new Paint();

    private Rect mRect = new Rect();

    public RoundBorderView(Context context) {
        this(context, null, 0);
    }

    public RoundBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Styleable ids are resolved by name through the host resource tool.
        ResourcesToolForPlugin mResourceTool = ContextUtils.getHostResourceTool(context);
        TypedArray array = context.getTheme()
                .obtainStyledAttributes(
                        attrs,
                        mResourceTool.getResourceForStyleables("RoundBorderView"),
                        defStyleAttr, 0);
        mText = array.getString(mResourceTool.getResourceForStyleable("RoundBorderView_rbv_text"));
        mRadius = array.getDimensionPixelSize(mResourceTool.getResourceForStyleable("RoundBorderView_rbv_radius"), DEFAULT_RADIUS);
        mTextSize = array.getDimensionPixelSize(mResourceTool.getResourceForStyleable("RoundBorderView_rbv_textSize"), DEFAULT_SIZE);
        mTextColor = array.getColor(mResourceTool.getResourceForStyleable("RoundBorderView_rbv_textColor"), DEFAULT_COLOR);
        mCircleColor = array.getColor(mResourceTool.getResourceForStyleable("RoundBorderView_rbv_circleColor"), DEFAULT_COLOR);
        mBorderColor = array.getColor(mResourceTool.getResourceForStyleable("RoundBorderView_rbv_borderColor"), DEFAULT_COLOR);
        mBorderWidth = array.getDimensionPixelSize(mResourceTool.getResourceForStyleable("RoundBorderView_rbv_borderWidth"), DEFAULT_BORDER_WIDTH);

        array.recycle();
        init();
    }

    private void init() {
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(mCircleColor);
        circlePaint.setAntiAlias(true);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(mBorderColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(mBorderWidth);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(mTextColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(mTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With the centre at radius plus border, the outer edge of the ring touches the left and
        // top sides of the view.
        final float x = mRadius + mBorderWidth;
        final float y = x;

        // A stroke is centred on its path, so a path radius of mRadius plus half the border makes
        // the ring cover mRadius to mRadius plus mBorderWidth. With radius 20 and border 4, the
        // centre is at 24, the path radius is 22, the ring spans 20 to 24 and the view measures
        // 48.
        canvas.drawCircle(x, y, (float) mRadius + (mBorderWidth >> 1), borderPaint);
        // Drawn after the ring, so the fill paints over any overlap at the ring's inner edge.
        canvas.drawCircle(x, y, mRadius, circlePaint);

        mRect.setEmpty();
        if (mText != null) {
            textPaint.getTextBounds(mText, 0, mText.length(), mRect);
            // The paint's alignment centres the text horizontally. Adding half the text's bound
            // height to the centre lowers the baseline so the glyphs sit roughly around the
            // centre.
            canvas.drawText(mText, x, y + (mRect.height() >> 1), textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width;
        final int height;
        // Any mode other than EXACTLY, AT_MOST included, uses the content diameter and ignores the
        // offered size.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = (mRadius + mBorderWidth) << 1;
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        // The height always copies the width, so the height spec is never consulted.
        height = width;
        setMeasuredDimension(width, height);
    }

    /**
     * Only stores the text, which shows on the next draw; this method does not request one.
     */
    public void setText(String text) {
        this.mText = text;
    }
}
