/*
 * Draws a rounded rectangle filled with a diagonal linear gradient, laid over a slightly smaller
 * rounded rectangle whose paint carries a shadow layer, so only the blurred shadow edge shows
 * around the fill. The setters only store the colours, corner radius and shadow values.
 * setupPaints must then be called to copy the shadow values into the shadow paint. The rectangles
 * and the gradient shader are rebuilt lazily in draw, only after the bounds have changed. They
 * therefore use the colours held at that moment.
 */
package com.iqiyi.pay.qrcode.zalrivel.views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import io.DensityUtils;

import org.velreren.context.QyContext;

/**
 * 带渐变和带阴影的圆角矩形
 */
public class GradientShadowDrawable extends Drawable {

    private Paint shadowPaint;
    private Paint fillPaint;
    private int shadowColor;
    private int shadowDy;
    private float shadowRadius;
    private float cornerRadius;
    private int gradientStartColor;
    private int gradientEndColor;

    private final RectF shadowRect;
    private final RectF fillRect;

    private boolean boundsDirty;
    private ColorFilter colorFilter;

    public GradientShadowDrawable() {
        this.shadowPaint = new Paint();
        this.shadowRect = new RectF();
        this.fillPaint = new Paint();
        this.fillRect = new RectF();
        this.shadowColor = 0;
        this.cornerRadius = 0.0F;
        this.gradientStartColor = 0;
        this.gradientEndColor = 0;
    }

    /**
     * Insets the fill by shadowRadius on every side and lifts it by shadowDy, leaving room for the
     * blur and the downward offset. For example, bounds 0,0,100,60 with radius 8 and dy 4 give a
     * fill of 8,4,92,48. It returns false for an empty fill, which makes draw skip both shapes.
     */
    private boolean updateRects() {
        if (this.boundsDirty) {
            this.boundsDirty = false;
            Rect bounds = this.getBounds();
            float left = (float) bounds.left + this.shadowRadius;
            float right = (float) bounds.right - this.shadowRadius;
            float top = (float) bounds.top + this.shadowRadius - (float) this.shadowDy;
            float bottom = (float) bounds.bottom - this.shadowRadius - (float) this.shadowDy;
            this.fillRect.set(left, top, right, bottom);

            // The shadow shape is 1dp smaller than the fill, so the fill hides its body and only
            // the blurred edge shows.
            float padding = DensityUtils.dpToPx(QyContext.getAppContext(), 1.0F);
            this.shadowRect.set(left + padding, top + padding, right - padding, bottom - padding);

            // The gradient runs from the fill's top-left corner to its bottom-right corner; CLAMP
            // holds the end colours beyond it.
            Shader shader = new LinearGradient(left, top, right, bottom, this.gradientStartColor, this.gradientEndColor, Shader.TileMode.CLAMP);
            this.fillPaint.setShader(shader);
        }

        return !this.fillRect.isEmpty();
    }

    public void setupPaints() {
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setDither(true);
        this.shadowPaint.setStrokeWidth(0.0F);
        // The shadow layer takes the values held at this call, so setShadow must come first.
        this.shadowPaint.setShadowLayer(this.shadowRadius, 0.0F, (float) this.shadowDy, this.shadowColor);

        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setDither(true);
        this.fillPaint.setStrokeWidth(0.0F);
    }

    public void setGradientColors(int startColor, int endColor, int cornerRadius) {
        this.gradientStartColor = startColor;
        this.gradientEndColor = endColor;
        this.cornerRadius = (float) cornerRadius;
    }

    public void setShadow(int shadowColor, int shadowDy, int shadowRadius) {
        this.shadowDy = shadowDy;
        this.shadowRadius = (float) shadowRadius;
        this.shadowColor = shadowColor;
    }

    public void draw(Canvas canvas) {
        if (this.updateRects()) {
            // The shadow is drawn first so the fill paints over it.
            canvas.drawRoundRect(this.shadowRect, this.cornerRadius, this.cornerRadius, this.shadowPaint);
            canvas.drawRoundRect(this.fillRect, this.cornerRadius, this.cornerRadius, this.fillPaint);
        }
    }

    public void setAlpha(int alpha) {
    }

    public ColorFilter getColorFilter() {
        return this.colorFilter;
    }

    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Marks the rects stale so the next draw recomputes them and the shader from the new
        // bounds.
        this.boundsDirty = true;
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        this.shadowPaint.setColorFilter(colorFilter);
        this.fillPaint.setColorFilter(colorFilter);
    }

    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

}
