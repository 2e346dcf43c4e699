/*
 * Draws a bitmap clipped to a rounded rectangle the size of the view, with a corner radius of 20
 * px by default. Until setBitmap supplies a bitmap, or while the radius is zero or less, it draws
 * as a plain image view.
 */
package com.velreren.jalronia.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {
    private float radius = 20.0f;

    private Bitmap bitmap;

    private Paint paint;

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null == bitmap || radius <= 0) {
            super.onDraw(canvas);
            return;
        }

        canvas.drawARGB(0, 0, 0, 0);

        RectF outerRect = new RectF(0, 0, getWidth(), getHeight());
        // The offscreen layer makes SRC_IN composite the bitmap only against the rounded
        // rectangle, not against whatever is already on the canvas.
        int saveCount = canvas.saveLayer(outerRect, null);
        canvas.drawRoundRect(outerRect, radius, radius, paint);

        // SRC_IN keeps bitmap pixels only where the rounded rectangle was drawn, cutting off the
        // corners; the bitmap is drawn unscaled at 0,0.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.clipRect(outerRect);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // Reset so the next onDraw draws its rounded rectangle with the normal mode.
        paint.setXfermode(null);
        canvas.restoreToCount(saveCount);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }
}
