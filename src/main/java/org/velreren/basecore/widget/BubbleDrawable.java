/*
 * Draws a pill-shaped gradient bubble with a soft drop shadow, and by default a small solid square
 * behind its lower-right end. The pill is inset from the bounds by the shadow radius on every
 * side, plus the shadow offset at top and bottom, so the shadow fits inside the bounds. Geometry
 * and the gradient shader are rebuilt lazily inside draw, whenever a bounds change or a gradient
 * color setter has raised the dirty flag. Other setters act on the paints directly.
 */
package org.velreren.basecore.widget;

import android.graphics.Canvas;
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

import com.velreren.baselib.utils.ui.UIUtils;

/**
 * 画一个圆角矩形,填充为默认渐变色,四周带阴影
 */
public class BubbleDrawable extends Drawable {
    private static final int DEFAULT_START_COLOR = 0xFFC35AFF;
    private static final int DEFAULT_END_COLOR = 0xFF7828FC;
    private static final int DEFAULT_SHADOW_COLOR = 0x33C159FF;
    private static final int DEFAULT_RECT_COLOR = 0xFF832FFC;

    private float mRadius;

    private final RectF mRect = new RectF();
    private final RectF mRectRect = new RectF();

    private ColorFilter mColorFilter;

    private Paint mPaint = new Paint();
    private Paint mRectPaint = new Paint();

    private int mStartColor = DEFAULT_START_COLOR;
    private int mEndColor = DEFAULT_END_COLOR;
    private int mRectColor = DEFAULT_RECT_COLOR;
    private int mShadowColor = DEFAULT_SHADOW_COLOR;
    private boolean mShouldDrawRect = true;

    private int mShadowY = UIUtils.dip2px(3f);
    private float mShadowRadius = UIUtils.dip2px(6f);
    private final float mRectPadding = UIUtils.dip2px(1f);

    /**
     * Starts false and mRect starts empty, so draw paints nothing until onBoundsChange or a
     * gradient color setter marks it.
     */
    private boolean mGradientIsDirty; // 是否需要更新绘制

    public BubbleDrawable() {
        initPaint();
    }

    /**
     * 检查绘制的矩形是否有效,如果有效返回true
     */
    private boolean ensureValidRect() {
        if (mGradientIsDirty) {
            mGradientIsDirty = false;

            final Rect bounds = getBounds();

            float left = bounds.left + mShadowRadius;
            float right = bounds.right - mShadowRadius;
            float top = bounds.top + mShadowRadius + mShadowY;
            float bottom = bounds.bottom - mShadowRadius - mShadowY;

            mRect.set(left, top, right, bottom);

            // Half the height makes both ends full semicircles. Example: bounds 0,0,200,100 with a
            // shadow radius of 18 px and an offset of 9 px give the rect 18,27,182,73 and a radius
            // of 23.
            mRadius = (bottom - top) / 2f;

            float rectSize = mRadius - mRectPadding;

            // The square's left edge lies on the centre of the right arc and its bottom on the
            // pill's bottom. Continuing the example with 3 px padding gives rectSize 20 and the
            // square 159,53,179,73, so only its lower-right part pokes out past the arc.
            mRectRect.set(right - mRadius, bottom - rectSize,
                    right - mRadius + rectSize, bottom);

            Shader shader = new LinearGradient
                    (left, top, right, bottom, mStartColor, mEndColor, Shader.TileMode.CLAMP);
            mPaint.setShader(shader);
        }

        // Bounds too small for the insets leave the rect empty, and draw then skips. For example,
        // a height under 54 px with the example's 18 px radius and 9 px offset does this.
        return !mRect.isEmpty();
    }

    private void initPaint() {
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        mPaint.setStrokeWidth(0);

        // The shadow offset is vertical only, taken from the fields.
        mPaint.setShadowLayer(mShadowRadius, 0f, mShadowY, mShadowColor);

        mRectPaint.setAntiAlias(true);
        mRectPaint.setDither(true);
        mRectPaint.setStrokeWidth(0);
        mRectPaint.setColor(mRectColor);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!ensureValidRect()) return;

        if (mShouldDrawRect) {
            // Drawn first so that the pill covers the overlapping part.
            canvas.drawRect(mRectRect, mRectPaint);
        }

        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        // 不允许修改透明度
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mColorFilter = colorFilter;
        mPaint.setColorFilter(colorFilter);
        mRectPaint.setColorFilter(colorFilter);
    }

    @Nullable
    @Override
    public ColorFilter getColorFilter() {
        return mColorFilter;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    public int getEndColor() {
        return mEndColor;
    }

    public int getRectColor() {
        return mRectColor;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public int getStartColor() {
        return mStartColor;
    }

    public boolean isShouldDrawRect() {
        return mShouldDrawRect;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mGradientIsDirty = true;
    }

    public void setEndColor(int endColor) {
        if (mEndColor == endColor) {
            return;
        }

        mEndColor = endColor;
        mGradientIsDirty = true;
        invalidateSelf();
    }

    public void setRectColor(int rectColor) {
        if (mRectColor == rectColor) {
            return;
        }

        mRectColor = rectColor;
        // initPaint also reapplies the shadow layer from mShadowRadius, mShadowY and mShadowColor,
        // which replaces any radius or offsets passed to setShadowColor.
        initPaint();
        invalidateSelf();
    }

    public void setShadowColor(int shadowColor, float shadowRadius, float dx, float dy) {
        // Only the color is compared, so a call that changes just the radius or offsets returns
        // without effect. The three lengths are converted from dp to px.
        if (mShadowColor == shadowColor) {
            return;
        }
        mShadowColor = shadowColor;
        mPaint.clearShadowLayer();
        mPaint.setShadowLayer(UIUtils.dip2px(shadowRadius), UIUtils.dip2px(dx), UIUtils.dip2px(dy), mShadowColor);
        invalidateSelf();
    }

    public void setShadowRadius(float shadowRadius) {
        // This value is picked up only when the rect is next rebuilt or initPaint runs, and no
        // redraw is requested.
        mShadowRadius = shadowRadius;
    }

    public void setShadowY(int shadowY) {
        mShadowY = shadowY;
    }

    public void setShouldDrawRect(boolean shouldDrawRect) {
        mShouldDrawRect = shouldDrawRect;
    }

    public void setStartColor(int startColor) {
        if (mStartColor == startColor) {
            return;
        }

        mStartColor = startColor;
        mGradientIsDirty = true;
        invalidateSelf();
    }
}
