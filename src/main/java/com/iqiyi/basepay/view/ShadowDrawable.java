/*
 * Draws a rounded rectangle filled with a linear gradient over a slightly smaller rounded
 * rectangle whose paint casts a drop shadow. setShade and setBack only store values. initPaint
 * copies the shadow values into the shadow paint, so it must run after setShade. The rects and the
 * gradient shader are rebuilt lazily in draw, and only after onBoundsChange has marked them dirty,
 * so the fill colors are read at that point.
 */
package com.iqiyi.basepay.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShadowDrawable extends Drawable {
    //阴影渲染
    private Paint mShaderPaint = new Paint();
    private final RectF mShaderRect = new RectF();

    private Paint mPaint = new Paint();
    private final RectF mRect = new RectF();
    private ColorFilter mColorFilter;
    private boolean mGradientIsDirty;

    private int mShadowColor = Color.TRANSPARENT;
    private float mShadowRadius = 0;
    private int mShadowY;
    private float mRadius = 0;

    private int mStartColor = Color.TRANSPARENT;
    private int mEndColor = Color.TRANSPARENT;

    /**
     * Rebuilds both rects and the shader only when dirty. With bounds (0,0,100,60), shadow radius
     * 10 and offset 4, mRect is (10,6,90,46): it is shrunk to leave room for the blur and shifted
     * up by the offset. The shadow rect is inset one pixel to (11,7,89,45). Returns false when
     * mRect is empty, for example when the radius is at least half the width.
     */
    private boolean ensureValidRect() {
        if (mGradientIsDirty) {
            mGradientIsDirty = false;

            Rect bounds = getBounds();
            float rectLeft = bounds.left + mShadowRadius;
            float rectRight = bounds.right - mShadowRadius;
            float rectTop = bounds.top + mShadowRadius - mShadowY;
            float rectBottom = bounds.bottom - mShadowRadius - mShadowY;
            mRect.set(rectLeft, rectTop, rectRight, rectBottom);

            float gradientLeft = rectLeft + 1;
            float gradientRight = rectRight - 1;
            float gradientTop = rectTop + 1;
            float gradientbottom = rectBottom - 1;

            mShaderRect.set(gradientLeft, gradientTop, gradientRight, gradientbottom);
            // The gradient runs from the rect's top-left corner to its bottom-right corner, and
            // CLAMP repeats the end colors beyond it.
            mPaint.setShader((new LinearGradient(rectLeft, rectTop, rectRight, rectBottom, mStartColor, mEndColor, Shader.TileMode.CLAMP)));
        }

        return !mRect.isEmpty();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!ensureValidRect()) {
            return;
        }
        // The shadow shape is drawn first, so the gradient shape is painted over it.
        canvas.drawRoundRect(mShaderRect, mRadius, mRadius, mShaderPaint);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mColorFilter = colorFilter;
        mShaderPaint.setColorFilter(colorFilter);
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Nullable
    @Override
    public ColorFilter getColorFilter() {
        return this.mColorFilter;
    }

    public void initPaint() {
        mShaderPaint.setAntiAlias(true);
        mShaderPaint.setDither(true);
        mShaderPaint.setStrokeWidth(0);
        // Reads the shadow fields as they are now, so a later setShade has no effect until
        // initPaint runs again.
        mShaderPaint.setShadowLayer(mShadowRadius, 0, mShadowY, mShadowColor);

        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(0);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Makes the next draw recompute the rects and the shader for the new size.
        mGradientIsDirty = true;
    }

    public void setShade(int color, int y, int radius) {
        mShadowY = y;
        mShadowRadius = radius;
        mShadowColor = color;
    }

    public void setBack(int startColor, int endColor, int radius) {
        mStartColor = startColor;
        mEndColor = endColor;
        mRadius = radius;
    }
}
