package app.danmaku.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * One item drawn ahead into a bitmap: the bitmap, a canvas target drawing into it, and, for
 * hardware-accelerated views, the view size and offset it was drawn for.
 */
public class DrawingCache {
    public Bitmap bitmap;
    public final CanvasTarget canvas = new CanvasTarget();
    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
    public float offsetX;
    public float offsetY;

    void attach(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        canvas.setCanvas(new Canvas(bitmap));
    }

    public void update(int viewWidth, int viewHeight, float offsetX, float offsetY) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        width = height = 0;
    }
}
