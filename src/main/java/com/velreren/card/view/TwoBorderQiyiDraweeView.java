/*
 * An image view that draws two concentric ring borders on top of its content. Colours and stroke
 * widths come from styleable attributes looked up through the host resource tool. Padding is set
 * to the sum of both widths, so the image sits inside the rings, and each width setter keeps that
 * padding in step. `onDraw` draws the base content first and then the inner and outer circles.
 */
package com.velreren.card.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class TwoBorderQiyiDraweeView extends QiyiDraweeView {

    /**
     * Attribute defaults are 0 for every colour and width, so an unset ring is drawn with no
     * visible stroke.
     */
    private int mInnerColor;
    private int mInnerWidth;
    private int mOuterColor;
    private int mOuterWidth;

    private final Paint mInnerPaint = new Paint();
    private final Paint mOuterPaint = new Paint();

    public TwoBorderQiyiDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoBorderQiyiDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ResourcesToolForPlugin rtfp = ContextUtils.getHostResourceTool(context);
        TypedArray t = context.getTheme().obtainStyledAttributes(attrs, rtfp.getResourceForStyleables("TwoBorderQiyiDraweeView"), defStyleAttr, 0);

        mInnerColor = t.getColor(rtfp.getResourceForStyleable("TwoBorderQiyiDraweeView_innerColor"), 0);
        mInnerWidth = t.getDimensionPixelSize(rtfp.getResourceForStyleable("TwoBorderQiyiDraweeView_innerWidth"), 0);

        mOuterColor = t.getColor(rtfp.getResourceForStyleable("TwoBorderQiyiDraweeView_outerColor"), 0);
        mOuterWidth = t.getDimensionPixelSize(rtfp.getResourceForStyleable("TwoBorderQiyiDraweeView_outerWidth"), 0);

        // The `TypedArray` must be recycled only after every attribute has been read from it.
        t.recycle();

        initPaint();
        int padding = mInnerWidth+mOuterWidth;
        setPadding(padding, padding, padding, padding);
    }

    private void initPaint() {
        mInnerPaint.setStyle(Paint.Style.STROKE);
        mInnerPaint.setAntiAlias(true);
        mInnerPaint.setColor(mInnerColor);
        mInnerPaint.setStrokeWidth(mInnerWidth);
        mOuterPaint.setStyle(Paint.Style.STROKE);
        mOuterPaint.setAntiAlias(true);
        mOuterPaint.setColor(mOuterColor);
        mOuterPaint.setStrokeWidth(mOuterWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both radii are derived from the width alone, so in a view taller than it is wide the
        // rings do not reach the top and bottom edges.
        final int w = getWidth();
        final int h = getHeight();
        final int halfW = w >> 1;
        final int halfH = h >> 1;
        // strokes are centered on the radius, so offset each ring by half its width
        final int innerRadius = halfW - mOuterWidth - (mInnerWidth >> 1);
        // Example: w=100, outer=4, inner=6 gives halfW=50 and outerRadius=48, covering 46..50.
        // innerRadius is 50-4-3=43, covering 40..46, so the two rings meet without overlapping.
        final int outerRadius = halfW - (mOuterWidth >> 1);

        canvas.drawCircle(halfW, halfH, innerRadius, mInnerPaint);
        canvas.drawCircle(halfW, halfH, outerRadius, mOuterPaint);
    }

    public void setInnerColor(int innerColor) {
        this.mInnerColor = innerColor;
        mInnerPaint.setColor(this.mInnerColor);
    }

    /**
     * The new width goes into the paint and the padding; the rings are redrawn on the next draw
     * pass.
     */
    public void setInnerWidth(int innerWidth) {
        this.mInnerWidth = innerWidth;
        mInnerPaint.setStrokeWidth(this.mInnerWidth);
        int padding = mInnerWidth+mOuterWidth;
        setPadding(padding, padding, padding, padding);
    }

    public void setOuterColor(int outerColor) {
        this.mOuterColor = outerColor;
        mOuterPaint.setColor(this.mOuterColor);
    }

    public void setOuterWidth(int outerWidth) {
        this.mOuterWidth = outerWidth;
        mOuterPaint.setStrokeWidth(this.mOuterWidth);
        int padding = mInnerWidth+mOuterWidth;
        setPadding(padding, padding, padding, padding);
    }
}
