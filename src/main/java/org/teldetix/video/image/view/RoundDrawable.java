package org.teldetix.video.image.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap as a circle (round true) or as a rectangle, with a border of the given colour and
 * width (0: no border).
 */
public class RoundDrawable extends Drawable {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int borderWidth;
    private final boolean round;

    public RoundDrawable(Bitmap bitmap, int borderColor, int borderWidth, boolean round) {
        this.bitmap = bitmap;
        this.borderWidth = Math.max(0, borderWidth);
        this.round = round;
        if (bitmap != null) {
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF bounds = new RectF(getBounds());
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        float sx = bounds.width() / bitmap.getWidth();
        float sy = bounds.height() / bitmap.getHeight();
        canvas.scale(sx, sy);
        RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (round) {
            canvas.drawOval(bitmapRect, paint);
        } else {
            canvas.drawRect(bitmapRect, paint);
        }
        canvas.restore();
        if (borderWidth > 0) {
            float inset = borderWidth / 2f;
            RectF borderRect = new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
            if (round) {
                canvas.drawOval(borderRect, borderPaint);
            } else {
                canvas.drawRect(borderRect, borderPaint);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
