/*
 * Draws two bitmaps stacked. The background bitmap is scaled to fill mOriginRect and clipped to
 * it. The foreground bitmap sits on top, scaled to fill mDrawRect and clipped to that rect.
 * Callers move the foreground rect through setDrawRect, so animating that rect shrinks or moves
 * the old image while the background shows beneath it. setNewBitmap turns the current background
 * into the foreground and installs a new background, so the same drawable can run the next change.
 * The intrinsic size comes from mOriginRect.
 */
package com.velreren.animation.layer.scale_background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ExpandScaleDrawable extends Drawable {

    private Rect mOriginRect;
    private Bitmap mBitmap;
    private Bitmap mOriginBitmap;
    private Matrix mMatrix=new Matrix();
    private Paint mPaint;
    private Rect mDrawRect;

    public void setShowForegroundBitmap(boolean showForegroundBitmap) {
        this.showForegroundBitmap = showForegroundBitmap;
        invalidateSelf();
    }

    private boolean showForegroundBitmap=true;

    public ExpandScaleDrawable(Bitmap bitmap, Bitmap originBitmap, Rect originRect) {
        this.mBitmap = bitmap;
        this.mOriginBitmap = originBitmap;
        mPaint=new Paint();
        mPaint.setAntiAlias(true);
        this.mOriginRect=originRect;
        this.mOriginMatrix=new Matrix();
        // originBitmap must be non-null, since its size is read here to build the background
        // transform.
        scaleMatrix(mOriginMatrix,originBitmap.getWidth(),originBitmap.getHeight(),originRect);
    }

    public void setDrawRect(Rect bounds){
        this.mDrawRect=bounds;
        scaleMatrix(mMatrix,mBitmap.getWidth(),mBitmap.getHeight(),bounds);
        invalidateSelf();
    }

    /**
     * The old background becomes the foreground, and the foreground is shown again. mMatrix is not
     * recomputed here, so the foreground keeps its previous transform until the next setDrawRect
     * call.
     */
    public void setNewBitmap(Bitmap newBitmap) {
        showForegroundBitmap = true;
        mBitmap = mOriginBitmap;
        mOriginBitmap = newBitmap;
        mOriginMatrix = new Matrix();
        scaleMatrix(mOriginMatrix, mOriginBitmap.getWidth(), mOriginBitmap.getHeight(), mOriginRect);
        invalidateSelf();
    }

    /**
     * Builds a centre-crop transform: the bitmap is scaled uniformly to cover bounds, and the
     * overflow on one axis is split evenly on both sides. Example: a 200x100 bitmap into a 100x100
     * rect gives scale 1 and dx = (100 - 200) / 2 = -50, so the bitmap starts 50 px left of bounds
     * and clipRect trims it.
     */
    private void scaleMatrix(Matrix matrix,int width,int height,Rect bounds){
        float dx;
        float dy;
        float scale;

        // Compares the bitmap's aspect ratio with the bounds' ratio by cross-multiplying instead
        // of dividing; a relatively wider bitmap is scaled by height.
        if (width * bounds.height() > bounds.width() * height) {
            scale = (float) bounds.height() / (float) height;
            dx = (bounds.width() - width * scale) * 0.5f;
            dy = 0.f;
        } else {
            scale = (float) bounds.width() / (float) width;
            dx = 0.f;
            dy = (bounds.height() - height * scale) * 0.5f;
        }
        matrix.setScale(scale,scale);
        // Offsets are rounded to whole pixels, then shifted to the bounds' origin.
        matrix.postTranslate(Math.round(dx)+bounds.left, Math.round(dy)+bounds.top);
    }

    private Matrix mOriginMatrix;
    @Override
    public void draw(@NonNull Canvas canvas) {
        // The background is drawn first so the foreground paints over it.
        if (mOriginBitmap!=null&&mOriginRect!=null){
            canvas.save();
            canvas.clipRect(mOriginRect);
            canvas.drawBitmap(mOriginBitmap,mOriginMatrix,mPaint);
            canvas.restore();
        }
        if (showForegroundBitmap){
            canvas.save();
            // Before the first setDrawRect, the foreground is drawn unclipped with the identity
            // matrix that mMatrix starts as.
            if (mDrawRect!=null){
                canvas.clipRect(mDrawRect);
            }

            if (mBitmap!=null){
                canvas.drawBitmap(mBitmap,mMatrix,mPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // Relies on mOriginRect, which the constructor sets.
        return mOriginRect.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return mOriginRect.width();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
          mPaint.setColorFilter(colorFilter);
    }

    public Bitmap getOriginBitmap(){
        return mOriginBitmap;
    }
}
