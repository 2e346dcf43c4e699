/*
 * Abstract drawing strategy to which DanmakuRenderer delegates the measuring, cached drawing and
 * full drawing of danmaku items. Subclasses supply the three abstract methods. The base class
 * keeps a scale value in threshold, set by the constructor and by setScale, and forwards item
 * releases to an optional DrawerCallback.
 */
package app.danmaku.cache;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import danmaku.model.BaseDanmaku;
import danmaku.model.DrawCanvas;

public abstract class DanmakuDrawer {

    protected float threshold = 1;

    protected DlanCallback listener;
    protected DrawerCallback renderer;


    public DanmakuDrawer(float scale) {
        threshold = scale;
    }

    public void prepare(BaseDanmaku item) {
    }



    public abstract void measureItem(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public void releaseItem(BaseDanmaku item) {
        // Does nothing when no callback has been set with setRenderer.
        if (renderer != null) renderer.onItemRelease(item);
    }

    public abstract boolean tryDrawCached(BaseDanmaku item, DrawCanvas<Canvas> drawCanvas, float left, float top, Paint fillPaint,TextPaint textPaint);


    public abstract void drawItem(BaseDanmaku item, DrawCanvas<Canvas> drawCanvas, float left, float top, boolean hasStroke, DanmakuRenderer.PaintConfig paints);



    public void setRenderer(DrawerCallback renderer) {
        this.renderer = renderer;
    }

    public void setListener(DlanCallback listener) {
        this.listener = listener;
    }


    /**
     * DanmakuRenderer passes its current line width here, so threshold follows that value after
     * construction.
     */
    public void setScale(float line_width) {
        this.threshold = line_width;
    }

    public static abstract class DrawerCallback {

        public abstract void onItemUpdate(BaseDanmaku item, boolean from_worker);

        public abstract void onItemRelease(BaseDanmaku item);




    }
}
