/*
 * Draws two bitmaps: the current one center-cropped into fixed bounds, and the previous one
 * center-cropped into a movable clip rect on top of it. setClipBounds moves that rect and
 * recomputes the previous bitmap's matrix, updateBitmap pushes the current bitmap to previous, and
 * setShowPrevious hides the top layer.
 */
package ui.zoom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 当前位图按居中裁剪铺满 bounds，前一张位图在可变的裁剪区域内叠加绘制
 */

public class ZoomBitmapDrawable extends Drawable{
    private Paint paint;
    private Rect bounds;
    private Bitmap previousBitmap;
    private Bitmap currentBitmap;
    /**
     * Matrix for previousBitmap; it is recomputed only in setClipBounds, so it stays identity
     * until the first call.
     */
    private Matrix bimapMatrix = new Matrix();
    private boolean showPrevious = true;
    private Matrix currentMatrix;
    private Rect clipBounds;

    public ZoomBitmapDrawable(Bitmap previousBitmap,Bitmap currentBitmap,Rect bounds){
        this.previousBitmap = previousBitmap;
        this.currentBitmap = currentBitmap;
        paint = new Paint();
        paint.setAntiAlias(true);
        this.bounds = bounds;
        currentMatrix = new Matrix();
        computeCenterCropMatrix(currentMatrix,currentBitmap.getWidth(),currentBitmap.getHeight(),bounds);
    }

    private void computeCenterCropMatrix(Matrix matrix, int width, int height, Rect rect) {
        // Compares aspect ratios by cross-multiplying. The scale makes the bitmap cover the rect
        // and the spare dimension is centered. Example: a 200x100 bitmap into a 100x100 rect gives
        // 20000 > 10000, scale 1 and deltaX -50, so the middle 100 columns show.
        boolean maxWidth = width * rect.height() > height * rect.width();
        float scale;
        float deltaX = 0.0f;
        float deltaY = 0.0f;
        if (maxWidth) {
            scale = rect.height() / (float) height;
            deltaX = (rect.width() - scale *  width) * 0.5f;
        } else {
            scale = rect.width() / (float)width;
            deltaY = (rect.height() - scale * height) * 0.5f;
        }
        matrix.setScale(scale,scale);
        matrix.postTranslate(Math.round(deltaX) + rect.left , Math.round(deltaY) + rect.top);
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public void setClipBounds(Rect clipBounds) {
        this.clipBounds = clipBounds;
        // Needs a non-null previousBitmap; the rect is stored by reference, not copied.
        computeCenterCropMatrix(bimapMatrix,previousBitmap.getWidth(),previousBitmap.getHeight(),clipBounds);
        invalidateSelf();
    }

    public void updateBitmap(Bitmap bitmap){
        showPrevious = true;
        // bimapMatrix still fits the old previous bitmap until the next setClipBounds.
        previousBitmap = currentBitmap;
        currentBitmap = bitmap;
        currentMatrix = new Matrix();
        computeCenterCropMatrix(currentMatrix,currentBitmap.getWidth(),currentBitmap.getHeight(),bounds);
        invalidateSelf();
    }

    
    @Override
    public void draw(Canvas canvas) {
        // The current bitmap is drawn first and the previous one on top; with no clipBounds set,
        // the previous one is drawn unclipped.
        if(null != currentBitmap && bounds != null){
            canvas.save();
            canvas.clipRect(bounds);
            canvas.drawBitmap(currentBitmap, currentMatrix,paint);
            canvas.restore();
        }
        if(showPrevious){
            canvas.save();
            if(clipBounds != null){
                canvas.clipRect(clipBounds);
            }
            if(previousBitmap != null)
                canvas.drawBitmap(previousBitmap, bimapMatrix, paint);
            canvas.restore();
        }
    }

    public void setShowPrevious(boolean showPrevious){
        this.showPrevious = showPrevious;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


    /**
     * Intrinsic size comes from the constructor's bounds, not from setBounds.
     */
    @Override
    public int getIntrinsicHeight() {
        return bounds.height();
    }

    @Override
    public int getIntrinsicWidth() {
        return bounds.width();
    }
}
